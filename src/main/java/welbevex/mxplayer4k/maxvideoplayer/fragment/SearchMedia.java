/*
 * Lists MediaStore videos whose title contains the query given to newInstance, reusing
 * VideoMedia's layout and list setup but with its own fixed loader id. A missing or empty query
 * lists every video.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.VideoAdapter;

public class SearchMedia extends VideoMedia {

    /**
     * Hides VideoMedia's counter; initList restarts this one fixed id, so a new search view
     * replaces the previous search loader instead of adding another.
     */
    protected static int LOADER_ID = 1111558908;
    private int mOrder;
    private String mQuery;


    public static SearchMedia newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are absent when the fragment is built without newInstance; mQuery then stays
        // null and getCursorLoader applies no filter.
        if (bundle != null) {
            mQuery = bundle.getString("EXTRA_QUERY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    @Override
    protected void initList() {
        String[] from = {MediaStore.Video.Media.TITLE};
        int[] to = {R.id.title};
        adapter = new VideoAdapter(getLifecycleActivity(), R.layout.row_video, null, from, to);
        grid.setAdapter(adapter);
        getLifecycleActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Cursor cursor = (Cursor) l.getItemAtPosition(position);
                playVideos(getLifecycleActivity(), cursor, position, true);
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // The query is wrapped in % on both sides so it matches anywhere in the title; for example
        // "cat" becomes "%cat%" and matches "My Cat Video", since SQLite LIKE ignores ASCII case.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            selectionArgs = new String[]{"%" + mQuery + "%"};
        }
        return new CursorLoader(getLifecycleActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
