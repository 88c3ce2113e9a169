package welbevex.mxplayer4k.maxvideoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the settings that the screens read at run time. The application fills them from the
 * stored preferences, and the settings screen changes them. Screens built on this class lock to
 * portrait while isPortraitMode is set.
 */
public class UltimateStickerPack_BaseActivity extends AppCompatActivity {
    public static volatile boolean isBUiltInVideoViewer = true;
    public static volatile boolean isSwitchNextVideo = true;
    public static volatile boolean isPortraitMode;
    public static volatile boolean isSleepMode;
    public static volatile int sSortOrder;
    public static volatile int sLayout = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPortraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
