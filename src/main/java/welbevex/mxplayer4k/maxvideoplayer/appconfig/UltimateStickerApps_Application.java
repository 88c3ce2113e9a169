/*
 * Application object that sets up ads, the app-open manager, push notifications, default theme
 * colors and, on API 25 and later, dynamic shortcuts. It then copies saved settings into static
 * fields on UltimateStickerPack_BaseActivity, using the same keys the settings fragment writes. It
 * also exposes itself as a process-wide singleton and keeps an in-memory favorites map from track
 * id to track type.
 */
package welbevex.mxplayer4k.maxvideoplayer.appconfig;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.onesignal.OneSignal;

import java.util.concurrent.ConcurrentHashMap;

import welbevex.mxplayer4k.maxvideoplayer.AppOpenManager;
import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Constant;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.shortcutsapps.DynamicShortcutManager;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyImageUtil;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class UltimateStickerApps_Application extends Application {

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";


    AppOpenManager appOpenManager;

    /**
     * Assigned in onCreate and again in initState; it stays null until the application's onCreate
     * has run.
     */
    private static UltimateStickerApps_Application instance;
    private MyImageUtil mMyImageUtil;

    /**
     * A ConcurrentHashMap rejects null keys and values, so a track with a null id or type throws
     * when added.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // google admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);


        // OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);

        OneSignal.pauseInAppMessages(true);
        OneSignal.setLocationShared(false);


        // Default theme values are written only when the store is not marked configured for
        // version 1, so colors the user changes later are not reset on every launch.
        if (!ThemeStore.isConfigured(this, 1)) {
            ThemeStore.editTheme(this)
                    .activityTheme(R.style.Theme_Phonograph_Light)
                    .primaryColor(getResources().getColor(R.color.colorPrimary))
                    .primaryColorDark(getResources().getColor(R.color.colorPrimary))
                    .accentColor(getResources().getColor(R.color.colorAccent))
                    .commit();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            DynamicShortcutManager dynamicShortcutManager = new DynamicShortcutManager(this);
            dynamicShortcutManager.initDynamicShortcuts();
        }

        initState();
    }

    /**
     * MultiDex is installed here because this runs before onCreate, so classes in secondary dex
     * files can load before any startup code uses them.
     */
    @Override
    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        MultiDex.install(this);
    }


    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }


    private void initState() {
        instance = this;
        mMyImageUtil = new MyImageUtil(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults apply only until the settings screen saves a value under each key.
        UltimateStickerPack_BaseActivity.isBUiltInVideoViewer = preferences.getBoolean("main_video_viewer", true);
        UltimateStickerPack_BaseActivity.isSwitchNextVideo = preferences.getBoolean("switch_to_next_video", true);
        UltimateStickerPack_BaseActivity.isPortraitMode = preferences.getBoolean("portrait_mode_off", false);
        UltimateStickerPack_BaseActivity.isSleepMode = preferences.getBoolean("sleep_mode_off", false);
        // Sort order comes from a separate global preference through MyUtils, not from the default
        // preferences used above.
        UltimateStickerPack_BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
        // The layout is stored as a string by the list preference and parsed here, so the default
        // "1" becomes layout index 1.
        UltimateStickerPack_BaseActivity.sLayout = Integer.valueOf(preferences.getString("layout", "1"));
    }


    public static UltimateStickerApps_Application getInstance() {
        return instance;
    }


    public void addToFavoriteMap(Track track) {
        // putIfAbsent keeps the first type stored for an id; adding the same id again does not
        // change its type.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }


    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String VideoId) {
        // Concatenation turns a null id into the string "null", which avoids the exception a null
        // key would cause in ConcurrentHashMap.remove.
        mFavoriteMap.remove("" + VideoId);
    }

    /**
     * Membership is checked by id only; the stored type does not matter.
     */
    public boolean isFavorite(Track track) {
        return mFavoriteMap.containsKey(track.getId());
    }


    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }


    public void addToFavoriteMap(String id, String type) {
        mFavoriteMap.putIfAbsent(id, type);
    }

    public static boolean isProVersion() {
        // Returns the DEBUG build flag, which this build sets to true.
        return BuildConfig.DEBUG;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
