/*
 * Hosts the video app's main screen: a navigation drawer picks one of seven pages, and five of
 * them are shown as fragments in R.id.container while pages 1 and 6 start other activities. Once
 * an interstitial ad has loaded, a drawer choice only records the page in mPageAfterAd and shows
 * the ad. The ad's dismiss callback then opens that page, so the choice and the callback share
 * state through mPageAfterAd, mCurrentPageId and frag. Each choice also writes the page id to a
 * global preference, and onCreate must finish setting up the toolbar and drawer before any
 * selection arrives.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import welbevex.mxplayer4k.maxvideoplayer.app_service.SetupService;
import welbevex.mxplayer4k.maxvideoplayer.app_ui.activities.MainAudioActivity;
import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateApps_SettingsActivity;
import welbevex.mxplayer4k.maxvideoplayer.fragment.AllVideosFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.CategoriesFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.FavoriteFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.LastViewFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.SearchFragment;
import welbevex.mxplayer4k.maxvideoplayer.model.Constant;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

public class UltimateStickerPack_MainActivity extends UltimateStickerPack_BaseActivity implements NavigationDrawerCallbacks {
    private Toolbar mToolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Fragment chosen for the container; it is a field so both the ad callback and the drawer
     * handler can set it before the shared changePage call.
     */
    Fragment frag=null;
    /**
     * Null until a load succeeds, and set back to null on dismissal or load failure; a non-null
     * value makes drawer choices show the ad instead of navigating at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Last chosen page id, written to the PREF_LAST_OPSEN_PAGE global preference after each
     * selection.
     */
    private int mCurrentPageId;
    /**
     * Page index, 0 to 6, to open once the interstitial closes.
     */
    int mPageAfterAd;


    /**
     * Requests one interstitial and, on success, stores it with a callback that clears it,
     * requests the next one and opens the pending page, so ads keep reloading while loads succeed.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, UltimateStickerPack_Const.INTRESTITIAL_AD_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared first so choices made while the next ad loads take the
                                // direct path.
                                interstitialAd = null;
                                loadAd();
                                // mPageAfterAd holds the page chosen before the ad appeared.
                                // These branches repeat the direct-navigation branches in
                                // onNavigationDrawerItemSelected, so a change to one must be
                                // mirrored in the other.
                                if (mPageAfterAd == 0) {
                                    frag=new AllVideosFragment();
                                    mToolbar.setTitle("All Video");
                                }else if (mPageAfterAd == 1) {
                                    Intent in = new Intent(UltimateStickerPack_MainActivity.this, MainAudioActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                }
                                else if (mPageAfterAd == 2) {
                                    frag=new CategoriesFragment();
                                    mToolbar.setTitle("Folder");
                                }
                                else if (mPageAfterAd == 3) {
                                    frag=new LastViewFragment();
                                    mToolbar.setTitle("Last Watched");
                                }
                                else if (mPageAfterAd == 4) {
                                    frag=new FavoriteFragment();
                                    mToolbar.setTitle("Favorite");
                                }
                                else if (mPageAfterAd == 5) {
                                    frag=new SearchFragment();
                                    mToolbar.setTitle("Search");
                                }
                                else if (mPageAfterAd == 6) {
                                    Intent in = new Intent(UltimateStickerPack_MainActivity.this, UltimateApps_SettingsActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);
                                }

                                MyUtils.putGlobalPrefInt(UltimateStickerPack_MainActivity.this, Constant.PREF_LAST_OPSEN_PAGE, mCurrentPageId);
                                // For pages 1 and 6, frag is not reassigned here, so changePage
                                // receives whatever fragment frag already held.
                                changePage(frag);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // A failed show opens the chosen page and loads a new ad, as a
                                // dismissed ad does.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad stored, later choices navigate directly; no new request is
                        // made from this callback.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * The toolbar must be set before the first page sets its title, and the drawer fragment is
     * looked up only after setContentView inflates R.id.fragment_drawer.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_topdrawer);
        // Starts SetupService each time this activity is created.
        startService(new Intent(this, SetupService.class));
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Opens page 0 on launch, not the stored page; mPageAfterAd keeps its default of 0.
        mCurrentPageId=0;
        frag=new AllVideosFragment();
        mToolbar.setTitle("All Video");
        changePage(frag);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // isSleepMode comes from the base activity; when true the screen stays on while this
        // activity is visible.
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // getActionBar returns the platform action bar, separate from the support toolbar set
        // above, and it is hidden if present.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().
                findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), mToolbar);
        mNavigationDrawerFragment.closeDrawer();

        // Ads load only when isActive_Flag is set; otherwise interstitialAd stays null and every
        // choice navigates directly.
        if(UltimateStickerPack_Const.isActive_Flag){

            try {
                AdLoader adLoader = new AdLoader.Builder(this, UltimateStickerPack_Const.NATIVE_AD_PUB_ID)
                        .forNativeAd(nativeAd -> {
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.TRANSPARENT)).build();
                            TemplateView template = findViewById(R.id.my_template);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                            template.setVisibility(View.VISIBLE);

                        }).build();
                adLoader.loadAd(new AdRequest.Builder().build());

                loadAd();
            }
            catch (Exception e){

            }


        }



    }

    /**
     * Example: choosing page 3 with an ad ready sets mPageAfterAd to 3 and shows the ad, leaving
     * frag as it was, so the final changePage passes the fragment already held and
     * LastViewFragment opens from the dismiss callback. With no ad, frag becomes a new
     * LastViewFragment and is committed below.
     */
    @Override
    public void onNavigationDrawerItemSelected(int pageId) {
        // Pages 0 to 6 each set mPageAfterAd and mCurrentPageId. Any other id changes neither
        // value, and the previous page id is re-stored below.
        if (pageId == 0) {
            mCurrentPageId=pageId;
            mPageAfterAd=0;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                frag=new AllVideosFragment();
                mToolbar.setTitle("All Video");
            }

        }
        else if (pageId == 1) {
            // Pages 1 and 6 start another activity with FLAG_ACTIVITY_CLEAR_TOP instead of setting
            // frag.
            mPageAfterAd = 1;
            mCurrentPageId=pageId;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                Intent in = new Intent(UltimateStickerPack_MainActivity.this, MainAudioActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }

        }

        else if (pageId == 2) {
            mPageAfterAd=2;
            mCurrentPageId=pageId;

            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                frag=new CategoriesFragment();
                mToolbar.setTitle("Folder");
            }

        }

        else if (pageId == 3) {
            mPageAfterAd=3;
            mCurrentPageId=pageId;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                frag=new LastViewFragment();
                mToolbar.setTitle("Last Watched");
            }

        }
        else if (pageId == 4) {

            mPageAfterAd=4;
            mCurrentPageId=pageId;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                frag=new FavoriteFragment();
                mToolbar.setTitle("Favorite");
            }

        }
        else if (pageId == 5) {
            mPageAfterAd=5;
            mCurrentPageId=pageId;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                frag=new SearchFragment();
                mToolbar.setTitle("Search");
            }

        }

        else if (pageId == 6) {
            mPageAfterAd=6;
            mCurrentPageId=pageId;
            if (interstitialAd != null) {
                interstitialAd.show(UltimateStickerPack_MainActivity.this);
            }else {
                Intent in = new Intent(UltimateStickerPack_MainActivity.this, UltimateApps_SettingsActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }

        }

        // Written on every call, even when the page itself opens later from the ad callback.
        MyUtils.putGlobalPrefInt(UltimateStickerPack_MainActivity.this, Constant.PREF_LAST_OPSEN_PAGE,mCurrentPageId);
        changePage(frag);

    }


    /**
     * Swaps the container content in a replace transaction; null is ignored, so a call with no
     * chosen fragment leaves the screen as it is.
     */
    protected void changePage(Fragment newFragment) {
        if(newFragment != null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, newFragment)
                    .commit();
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise default back handling runs and finish ends
        // the activity.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else
        {
            super.onBackPressed();
            finish();
        }
    }
}
