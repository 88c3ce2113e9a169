package welbevex.mxplayer4k.maxvideoplayer.utils;

import android.content.Context;

/**
 * Image helper that the application creates once and hands to the screens that ask for it.
 */
public class MyImageUtil {
    private final Context mContext;

    public MyImageUtil(Context context) {
        mContext = context.getApplicationContext();
    }
}
