/*
 * Lists every video in MediaStore's external video table, loaded through a CursorLoader that the
 * fragment supplies itself and shown by VideoAdapter. Subclasses change what is listed by
 * overriding getCursorLoader, or the setup by overriding initList. Each view takes a new loader id
 * from a static counter and destroys that loader when the view goes.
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
import android.widget.AdapterView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.VideoAdapter;

public class VideoMedia extends BaseMedia {
    /**
     * Incremented only through getLoaderId, whose code reads this field; subclasses that call it,
     * such as MediaByCategory, share the same counter.
     */
    protected static int LOADER_ID = 358538313;
    private int mLoaderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        String[] from = {MediaStore.Video.Media.TITLE};
        int[] to = {R.id.title};
        adapter = new VideoAdapter(getLifecycleActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        // Restarting under the new id makes the loader manager call back getCursorLoader, so an
        // overriding subclass query is used.
        getLifecycleActivity().getLoaderManager().restartLoader(mLoaderId = getLoaderId(), null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                playVideos(getLifecycleActivity(), cursor, position, true);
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

    private int getLoaderId() {
        return LOADER_ID++;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // No selection and a null sort order: every external video, in the provider's default
        // order.
        return new CursorLoader(getLifecycleActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
    }
}
