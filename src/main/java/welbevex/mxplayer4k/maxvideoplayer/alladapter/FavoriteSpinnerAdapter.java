package welbevex.mxplayer4k.maxvideoplayer.alladapter;

import android.content.Context;

/**
 * The playlist spinner of the favourites page. PageType is the one inherited from SpinnerAdapter.
 */
public class FavoriteSpinnerAdapter extends SpinnerAdapter {

    public FavoriteSpinnerAdapter(Context context, String[] entries, PageType pageType) {
        super(context, entries, pageType);
    }
}
