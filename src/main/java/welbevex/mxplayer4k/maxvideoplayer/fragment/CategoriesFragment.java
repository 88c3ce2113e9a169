/*
 * Shows a folder spinner whose entries come from a background load of video album names, and swaps
 * in a MediaByCategory sub-page for the picked name. The load runs on the activity's platform
 * LoaderManager. Once it finishes while the fragment is attached, the spinner is built with an
 * "all" entry first, and the picked index is saved through MyUtils preferences and restored on the
 * next build.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.SpinnerAdapter;
import welbevex.mxplayer4k.maxvideoplayer.app_loader.SqlLoader;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class CategoriesFragment extends BaseFragment {

    private static final int LOADER_INIT_ID = 324955308;
    private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the latest loaded album set and stays empty until the first load delivers.
     */
    private HashSet<String> listAlbums = new HashSet<>();


    public CategoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        mSpinner = view.findViewById(R.id.spinner);
        // The loader lives on the activity's LoaderManager under LOADER_INIT_ID, so initLoader
        // reuses one already registered with that id; forceLoad then asks it to load again at
        // once.
        getLifecycleActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
        return view;
    }

    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public Loader<HashSet<String>> onCreateLoader(int i, Bundle bundle) {
            return SqlLoader.initVideosAlbums(getLifecycleActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> strings) {
            // A null result leaves the spinner without an adapter or entries, and a result that
            // comes after the fragment left its activity is dropped.
            if (strings != null && isAdded()) {
                listAlbums = strings;
                initSpinner(strings);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }
    };

    private void initSpinner(HashSet<String> strings) {
        // Position 0 is the localized "all" entry; album names follow in HashSet iteration order,
        // which is unsorted. The saved value below is an index, not a name.
        ArrayList<String> albums = new ArrayList<>();
        albums.add(getString(R.string.all));
        for (String album : strings) {
            albums.add(album);
        }
        String[] catgories = albums.toArray(new String[0]);
        mAdapter = new SpinnerAdapter(getLifecycleActivity(), catgories, SpinnerAdapter.PageType.FOLDERS);
        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the item text itself, so index 0 hands the "all" label string to the
                // sub-page rather than an album name.
                String name = (String) adapterView.getItemAtPosition(i);
                changeSubPage(MediaByCategory.newInstance(name));
                MyUtils.putPrefInt(getLifecycleActivity(), SPINNER_POSITION_CATEGORIES, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        int sortOldPos = MyUtils.getPrefInt(getLifecycleActivity(), SPINNER_POSITION_CATEGORIES, 0);
        // Falls back to the "all" entry when the saved index is past the end; for example, a saved
        // 6 with 4 albums plus "all" gives 5 entries and fails the check.
        if (sortOldPos < mAdapter.getCount()) {
            mSpinner.setSelection(sortOldPos);
        } else {
            mSpinner.setSelection(0);
        }
    }
}
