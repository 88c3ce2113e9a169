/*
 * Registers itself for activity lifecycle callbacks and starts the first ad load at construction.
 * Lifecycle events drive the rest: onActivityStopped records whether a configuration change caused
 * the stop, and onActivityStarted reads the started-activity count and that flag to decide whether
 * to call showAdIfAvailable. The cached ad in mAppOpenAd and the mIsLoading flag together keep at
 * most one ad cached or in flight.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when the app comes to the foreground: an activity of the app
 * starts while none of its activities was started. Moving between the app's own screens, or
 * turning the device, shows none. A shown ad is used once and a new one is loaded after it closes.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Used as the context for every ad load and as the owner of the lifecycle registration.
     */
    private final Application mApplication;
    private AppOpenAd mAppOpenAd;
    private boolean mIsLoading;
    private boolean mIsShowing;
    /**
     * Started but not yet stopped activities; zero means none of the app's screens is visible.
     */
    private int mStartedActivities;
    /**
     * Set at each stop and cleared at each start, so a rotation's stop/start pair, with the count
     * going from 1 to 0 to 1, shows no ad.
     */
    private boolean mChangingConfigurations;

    public AppOpenManager(Application application) {
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        // A second call while a load is running, or while an ad is cached, does nothing. A failed
        // load only clears the flag, so the next call retries.
        if (mAppOpenAd != null || mIsLoading) {
            return;
        }
        mIsLoading = true;
        AppOpenAd.load(mApplication, UltimateStickerPack_Const.APP_OPEN_AD_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        mIsLoading = false;
                        mAppOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mIsLoading = false;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // With nothing to show, a load is started so that a later foreground finds an ad ready.
        if (mIsShowing || mAppOpenAd == null) {
            fetchAd();
            return;
        }
        mAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mIsShowing = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                mIsShowing = true;
            }
        });
        AppOpenAd ad = mAppOpenAd;
        // The field is cleared before show, so the same ad cannot be shown twice and fetchAd,
        // which returns while the field is set, can load a replacement when this ad is dismissed.
        mAppOpenAd = null;
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the count from before this start. Coming back from the
        // background the count is 0, so the ad shows and the count becomes 1; a second screen
        // opening over it sees 1 and shows nothing.
        if (mStartedActivities++ == 0 && !mChangingConfigurations) {
            showAdIfAvailable(activity);
        }
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        mChangingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
