/*
 * A VideoMedia variant that lists the videos of one MediaStore bucket, named by the id given to
 * newInstance; passing the localised "all" string lists every video instead.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import welbevex.mxplayer4k.maxvideoplayer.R;

public class MediaByCategory extends VideoMedia {
    private String mCategoryId;
    private String mAllString;

    /**
     * The bucket name travels in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static MediaByCategory newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", categoryId);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set in onCreate, which runs before onCreateView, where initList starts
        // the loader that calls getCursorLoader.
        mCategoryId = getArguments().getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // A category equal to the localised "all" label means no filter; any other value must
        // equal the bucket display name exactly.
        if (!mAllString.equals(mCategoryId)) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{mCategoryId};
        }
        return new CursorLoader(getLifecycleActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
