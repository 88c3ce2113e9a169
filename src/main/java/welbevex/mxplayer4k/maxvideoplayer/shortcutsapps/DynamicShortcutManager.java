/*
 * Builds two launcher shortcuts, one opening the main activity and one the audio activity. Each
 * has an ACTION_VIEW intent and a label from string resources, and both are installed together as
 * the app's whole dynamic shortcut set.
 */
package welbevex.mxplayer4k.maxvideoplayer.shortcutsapps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import java.util.Arrays;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MainActivity;
import welbevex.mxplayer4k.maxvideoplayer.app_ui.activities.MainAudioActivity;

/**
 * Launcher shortcuts for the All Video and All Audio pages. Needs API level 25 (N_MR1).
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class DynamicShortcutManager {
    /**
     * Used for the system service, the label strings and the intents' target component.
     */
    private final Context mContext;

    public DynamicShortcutManager(Context context) {
        mContext = context;
    }

    /**
     * Replaces the app's dynamic shortcuts with All Video and All Audio.
     */
    public void initDynamicShortcuts() {
        // Without a shortcut service the method returns and leaves any existing shortcuts as they
        // were.
        ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        // setDynamicShortcuts replaces the previous set, so calling this again keeps the same two
        // ids rather than adding copies.
        shortcutManager.setDynamicShortcuts(Arrays.asList(
                createShortcut("all_video", R.string.title_all_video, UltimateStickerPack_MainActivity.class),
                createShortcut("all_audio", R.string.title_all_audio, MainAudioActivity.class)));
    }

    /**
     * A shortcut's intent must carry an action.
     */
    private ShortcutInfo createShortcut(String id, int labelRes, Class<?> activity) {
        Intent intent = new Intent(mContext, activity).setAction(Intent.ACTION_VIEW);
        return new ShortcutInfo.Builder(mContext, id)
                .setShortLabel(mContext.getString(labelRes))
                .setIntent(intent)
                .build();
    }
}
