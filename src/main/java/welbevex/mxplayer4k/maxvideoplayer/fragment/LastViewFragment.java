/*
 * Lists recently viewed videos. Track ids are read from the app's last-view table, newest first,
 * and the matching rows are loaded from MediaStore's external video table through a CursorLoader,
 * with VideoAdapter showing their titles. Each created view takes a new loader id from a static
 * counter, restarts the loader under it, and destroys it when the view goes.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.VideoAdapter;
import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;

public class LastViewFragment extends DataBaseFragment {
    /**
     * Static counter shared by all instances; getLoaderId hands out its current value and advances
     * it.
     */
    protected static int LOADER_ID = 590546411;
    protected AbsListView grid;
    private int mLoaderId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);

        initList();
        return rootView;
    }

    /**
     * The adapter starts with no cursor; the loader restarted with this fragment as callbacks is
     * what reaches getCursorLoader below.
     */
    protected void initList() {
        String[] from = {MediaStore.Video.Media.TITLE};
        int[] to = {R.id.title};
        adapter = new VideoAdapter(getLifecycleActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        // The id is kept in mLoaderId so onDestroyView destroys the same loader that was started
        // here.
        getLifecycleActivity().getLoaderManager().restartLoader(mLoaderId = getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                playVideos(getLifecycleActivity(), cursor, position, false);
            }
        });
    }

    /**
     * The loader lives in the activity: it goes with this view, and a new view starts its own.
     */
    @Override
    public void onDestroyView() {
        getLifecycleActivity().getLoaderManager().destroyLoader(mLoaderId);
        super.onDestroyView();
    }

    /**
     * Post-increment returns the current counter value, so successive views get 590546411, then
     * 590546412, and never share an id.
     */
    protected int getLoaderId() {
        return LOADER_ID++;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Collect the ids of recently viewed tracks, newest first
        StringBuilder idPool = new StringBuilder();

        Cursor cursor = getLifecycleActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    idPool.append(cursor.getString(cursor.getColumnIndex("track_id")));
                    // Commas go only between ids, so ids 7, 3 and 9 give "7,3,9".
                    if (!cursor.isLast()) {
                        idPool.append(",");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Selects the videos whose ids are in the pool; the loader's sort order is null, so rows
        // come in the provider's default order rather than the order of idPool.
        String whereClause = MediaStore.Video.Media._ID + " IN (" + idPool.toString() + ")";

        return new CursorLoader(getLifecycleActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, whereClause, null, null);
    }
}
