/*
 * The Builder writes straight into one style object and build returns that same object, so later
 * builder calls still change a style already built. An unset colour stays null, and TemplateView
 * then leaves its background as it is.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.graphics.drawable.ColorDrawable;

/**
 * Look of the native-ad template.
 */
public class NativeTemplateStyle {
    private ColorDrawable mMainBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mMainBackgroundColor;
    }

    public static class Builder {
        private final NativeTemplateStyle mStyle = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            mStyle.mMainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public NativeTemplateStyle build() {
            return mStyle;
        }
    }
}
