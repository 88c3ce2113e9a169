package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner entries of a page: the sort orders, the folders or the playlists.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The page whose spinner shows these entries.
     */
    public enum PageType {
        VIDEOS, FOLDERS, FAVORITE
    }

    protected final PageType mPageType;

    public SpinnerAdapter(Context context, String[] entries, PageType pageType) {
        super(context, android.R.layout.simple_spinner_item, entries);
        mPageType = pageType;
    }
}
