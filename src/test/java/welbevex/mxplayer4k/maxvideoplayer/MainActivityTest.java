/*
 * Robolectric tests that launch the main activity through the package's launch intent and drive
 * its navigation drawer. They check the first page and the seven drawer entries. They check that a
 * tap swaps the container's fragment, sets the toolbar title and stores the page index in the
 * global preferences, and that back closes an open drawer before finishing. They also check where
 * a filled interstitial and an app-open ad fall around page changes and returns to the foreground.
 */
package welbevex.mxplayer4k.maxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import welbevex.mxplayer4k.maxvideoplayer.app_service.SetupService;
import welbevex.mxplayer4k.maxvideoplayer.app_ui.activities.MainAudioActivity;
import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateStickerApps_Application;
import welbevex.mxplayer4k.maxvideoplayer.fragment.AllVideosFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.CategoriesFragment;
import welbevex.mxplayer4k.maxvideoplayer.fragment.LastViewFragment;
import welbevex.mxplayer4k.maxvideoplayer.model.Constant;
import welbevex.mxplayer4k.maxvideoplayer.utils.MyUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // The fill switch is static and outlives a test, so it is turned off again after each one.
        MobileAds.setFillForTests(false);
    }

    private UltimateStickerPack_MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the launcher entry stops pointing at the main activity.
        assertEquals(UltimateStickerPack_MainActivity.class.getName(), launch.getComponent().getClassName());
        UltimateStickerPack_MainActivity activity = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class, launch).setup().get();
        // Runs the work the activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView drawerList(UltimateStickerPack_MainActivity activity) {
        // The drawer is a framework fragment, found through getFragmentManager rather than the
        // support manager that holds the pages, and its root view is the list.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
    }

    private static void tap(ListView list, int position) {
        // Builds the row's view from the adapter so the click has a real view; the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnAllVideoWithTheSevenPagesInTheDrawer() {
        UltimateStickerPack_MainActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof UltimateStickerApps_Application);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllVideosFragment);
        ListView list = drawerList(activity);
        String[] pages = {"All Video", "All Audio", "Folder", "Last Watched", "Favorite", "Search", "Settings"};
        assertEquals(pages.length, list.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], list.getAdapter().getItem(i));
        }
        // Startup also starts SetupService, the first service the shadow recorded.
        assertEquals(SetupService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerTapOpensThePageAndStoresIt() {
        UltimateStickerPack_MainActivity activity = start();

        tap(drawerList(activity), 2);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoriesFragment);
        assertEquals("Folder", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        // The -1 default shows that the tap stored index 2.
        assertEquals(2, MyUtils.getGlobalPrefInt(activity, Constant.PREF_LAST_OPSEN_PAGE, -1));
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesTheDrawer() {
        UltimateStickerPack_MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // false skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Back with the drawer open closes it and leaves the activity running; the second back,
        // with the drawer shut, finishes it.
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilledInterstitialOpensThePageOnlyAfterItIsDismissed() {
        MobileAds.setFillForTests(true);
        UltimateStickerPack_MainActivity activity = start();

        // Item 3 is clicked with no row view. Right after the click the container still holds the
        // first page, because the switch waits for the ad.
        drawerList(activity).performItemClick(null, 3, 3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllVideosFragment);
        // Running the main looper lets the queued work run, after which the page has switched.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LastViewFragment);
        assertEquals("Last Watched", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        assertEquals(3, MyUtils.getGlobalPrefInt(activity, Constant.PREF_LAST_OPSEN_PAGE, -1));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.my_template).getVisibility());
    }

    @Test
    public void anAppOpenAdShowsOnlyWhenTheAppComesBackToTheForeground() {
        MobileAds.setFillForTests(true);
        ActivityController<UltimateStickerPack_MainActivity> main =
                Robolectric.buildActivity(UltimateStickerPack_MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping All Audio shows an interstitial and starts the audio activity.
        tap(drawerList(main.get()), 1);
        assertTrue(FullScreenAd.lastShownForTests() instanceof InterstitialAd);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // These lifecycle calls follow a real hand-over to the audio activity and back, so at
        // every step at least one activity of the app is started.
        main.pause();
        ActivityController<MainAudioActivity> audio = Robolectric.buildActivity(MainAudioActivity.class, open).setup();
        main.stop();
        audio.pause();
        main.restart().resume();
        audio.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Moving between the app's own activities shows no app-open ad; the last ad is still the
        // interstitial.
        assertTrue(FullScreenAd.lastShownForTests() instanceof InterstitialAd);

        // Stopping main with no other activity started puts the app in the background, so
        // restarting it brings the app forward and shows the app-open ad.
        main.pause().stop();
        main.restart();
        assertTrue(FullScreenAd.lastShownForTests() instanceof AppOpenAd);
    }
}
