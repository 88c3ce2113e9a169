/*
 * getCursorLoader reads the sort index from the arguments and picks the matching SORTS entry as
 * the query order. The query has no selection.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Every external video, in the order of the chosen entries_sort entry: newest first, title,
 * largest first or longest first.
 */
public class VideosBySort extends VideoMedia {
    /**
     * Index 0 reuses the inherited sort; indexes 1 to 3 follow the order of the existing list.
     */
    private static final String[] SORTS = {
            sort,
            MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC",
            MediaStore.Video.Media.SIZE + " DESC",
            MediaStore.Video.Media.DURATION + " DESC"};

    public static VideosBySort newInstance(int sortPosition) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_SORT", sortPosition);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Without arguments the index falls back to 0, the inherited sort.
        int position = getArguments() != null ? getArguments().getInt("EXTRA_SORT") : 0;
        // An index outside the array also falls back; an index of 7 gives the inherited sort.
        String sortOrder = position >= 0 && position < SORTS.length ? SORTS[position] : sort;
        return new CursorLoader(getLifecycleActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
    }
}
