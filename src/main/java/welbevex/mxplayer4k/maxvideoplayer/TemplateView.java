/*
 * Builds one TextView as its only child; setStyles and setNativeAd only change that view and the
 * frame's background.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad's headline. The main layout keeps it gone until an ad arrives.
 */
public class TemplateView extends FrameLayout {
    private final TextView mHeadline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadline = new TextView(context);
        addView(mHeadline);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // With no colour in the style, the current background is kept instead of being cleared.
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        mHeadline.setText(nativeAd.getHeadline());
    }
}
