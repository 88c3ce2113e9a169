/*
 * Checks that each choice on the settings screen reaches the code that reads it. Layout, sleep and
 * portrait are read when screens are built, and auto-next and the viewer choice when a player or a
 * tap needs them. Share and rate start outside intents, and leaving restarts the app only after a
 * setting read at startup changed. The screen is always reached through the main screen's drawer,
 * and choices go through each preference's own change listener, as the framework does. Because
 * these settings live in static fields shared across tests, setUp and tearDown reset those statics
 * before each test's first assertions rely on them.
 */
package welbevex.mxplayer4k.maxvideoplayer.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welbevex.mxplayer4k.maxvideoplayer.HostLooper.idle;
import static welbevex.mxplayer4k.maxvideoplayer.HostLooper.idleUntil;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import devicestubs.MediaStoreProvider;
import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MainActivity;
import welbevex.mxplayer4k.maxvideoplayer.app_ui.activities.MainAudioActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Cleared before each test so a restart requested in an earlier test cannot make the leaving
     * test see a restart it did not cause.
     */
    @Before
    public void setUp() {
        // A static shared by this JVM's tests.
        ReflectionHelpers.setStaticField(UltimateApps_SettingsActivity.class, "isRestartApp", false);
    }

    /**
     * Writes back the static values that the opening assertions of each test take as given, so a
     * choice made in one test does not carry into the next.
     */
    @After
    public void tearDown() {
        UltimateStickerPack_BaseActivity.isBUiltInVideoViewer = true;
        UltimateStickerPack_BaseActivity.isSwitchNextVideo = true;
        UltimateStickerPack_BaseActivity.isPortraitMode = false;
        UltimateStickerPack_BaseActivity.isSleepMode = false;
        UltimateStickerPack_BaseActivity.sLayout = 1;
    }

    private static UltimateStickerPack_MainActivity startMain() throws Exception {
        UltimateStickerPack_MainActivity main = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Opens the settings screen through the drawer's Settings entry.
     */
    private static ActivityController<UltimateApps_SettingsActivity> openSettings() throws Exception {
        UltimateStickerPack_MainActivity main = startMain();
        // Drawer entry 6 starts the settings activity rather than swapping a fragment; the
        // assertion catches a changed drawer order.
        main.onNavigationDrawerItemSelected(6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UltimateApps_SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the drawer's intent so the activity sees what a real launch passes; idle then
        // lets the preference fragment attach.
        var settings = Robolectric.buildActivity(UltimateApps_SettingsActivity.class, intent).setup();
        idle();
        return settings;
    }

    /**
     * The preference fragment is a framework fragment placed in the content view, so it is looked
     * up through getFragmentManager, not the support manager.
     */
    private static PreferenceFragment fragment(ActivityController<UltimateApps_SettingsActivity> settings) {
        return (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Preference find(ActivityController<UltimateApps_SettingsActivity> s, String key) {
        return fragment(s).findPreference(key);
    }

    private static void click(ActivityController<UltimateApps_SettingsActivity> s, String key) {
        ListView list = fragment(s).getView().findViewById(android.R.id.list);
        Preference preference = find(s, key);
        // Rows are matched by identity with the Preference object, so the click reaches the row
        // the framework built for that key; the position doubles as the row id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when the key has no preference, or its preference is not shown in the list.
        throw new AssertionError(key + " is not listed");
    }

    /**
     * A user's choice: the listener is asked, then the value is stored.
     */
    private static void change(Preference preference, Object value) {
        // Skipping the store when the listener returns false mirrors a rejected change; a
        // preference without a listener throws here, so only keys with listeners can be passed.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            // Only list and check-box preferences are handled: a list value must be a String, a
            // check-box value a Boolean.
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            }
        }
    }

    private static AbsListView videoList(UltimateStickerPack_MainActivity main) {
        // The same id holds either a GridView or a ListView depending on the layout choice, hence
        // the common supertype.
        return main.findViewById(R.id.grid);
    }

    @Test
    public void layoutChoicePicksListOrGridOnTheListPages() throws Exception {
        var settings = openSettings();
        ListPreference layout = (ListPreference) find(settings, "layout");
        // Before any change the layout gives a two-column grid; each startMain builds a new main
        // screen, so the stored choice is read afresh.
        assertEquals(2, ((GridView) videoList(startMain())).getNumColumns());

        // Value 0 switches the list pages to a single-column list.
        change(layout, "0");
        assertTrue(videoList(startMain()) instanceof ListView);
    }

    @Test
    public void sleepKeepsTheMainScreenOnAndPortraitLocksTheBaseScreens() throws Exception {
        var settings = openSettings();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the flag isolates the keep-screen-on bit: 0 means it is off, the flag
        // itself means it is on.
        assertEquals(0, startMain().getWindow().getAttributes().flags & keepOn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.buildActivity(MainAudioActivity.class).setup().get().getRequestedOrientation());

        // Clicking a check-box row toggles it, so one click turns each option on from its starting
        // state.
        click(settings, "sleep_mode_off");
        click(settings, "portrait_mode_off");

        assertEquals(keepOn, startMain().getWindow().getAttributes().flags & keepOn);
        // The audio screen is built after the change to show that the portrait lock reaches
        // screens other than the main one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(MainAudioActivity.class).setup().get().getRequestedOrientation());
    }

    /**
     * A new player's end-of-track listener.
     */
    private static MediaPlayer.OnCompletionListener onEnd(Intent play) {
        // Only create runs, so the player is built and its listener set without playback; the
        // field is read reflectively because it is private.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).create().get();
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mPlayer")).getOnCompletionListener();
    }

    @Test
    public void autoNextDecidesWhetherThePlayerMovesOnAtTheEnd() throws Exception {
        var settings = openSettings();
        ArrayList<Track> tracks = new ArrayList<>();
        // One default track is enough, since the test only looks at whether a completion listener
        // was installed.
        tracks.add(new Track());
        Intent play = new Intent().putParcelableArrayListExtra("EXTRA_VIDEOS", tracks);
        assertNotNull(onEnd(play));

        change(find(settings, "switch_to_next_video"), false);

        // With auto-next off, the player leaves no completion listener at all.
        assertNull(onEnd(play));
    }

    @Test
    public void viewerChoiceSendsTheTapToAnotherApp() throws Exception {
        File clip = new File(folder.newFolder("Movies"), "clip.mp4");
        assertTrue(clip.createNewFile());
        // One clip in the scanned folder gives the stub provider a single video, which the test
        // expects under id 1.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        var settings = openSettings();

        change(find(settings, "main_video_viewer"), false);

        UltimateStickerPack_MainActivity main = startMain();
        AbsListView list = videoList(main);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // With the built-in viewer off, the tap produces a view intent for the content URI instead
        // of starting the player.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), sent.getData());
    }

    @Test
    public void shareSendsAndRateOpensTheStoreLink() throws Exception {
        var settings = openSettings();
        // Both actions are expected to use the store link built from this app's package name.
        String link = "https://market.android.com/details?id=" + settings.get().getPackageName();

        click(settings, "share_app");
        // Share wraps a send intent in a chooser; the inner intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));

        click(settings, "rate_app");
        Intent rate = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }

    @Test
    public void leavingRestartsTheAppOnlyAfterAStartupSettingChanged() throws Exception {
        var settings = openSettings();
        // These two settings are read at run time, so leaving after changing them starts nothing.
        change(find(settings, "switch_to_next_video"), false);
        change(find(settings, "main_video_viewer"), false);
        settings.pause().stop().destroy();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());

        for (String key : new String[]{"layout", "sleep_mode_off", "portrait_mode_off"}) {
            settings = openSettings();
            Preference preference = find(settings, key);
            // Each startup setting is changed on its own visit: a list preference gets value 2 and
            // a check box gets true, and the cast lets both branches share one type.
            change(preference, preference instanceof ListPreference ? "2" : (Object) true);
            settings.pause().stop().destroy();
            Intent restart = shadowOf(settings.get()).getNextStartedActivity();
            // Both flags together make the relaunch replace the old task; masking checks that both
            // are set, whatever other flags are present.
            int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // The key is the assertion message, so a failure names the setting that did not
            // trigger a restart.
            assertEquals(key, UltimateStickerPack_MainActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(key, cleared, restart.getFlags() & cleared);
        }

        // A later visit with only a run-time change: no restart.
        settings = openSettings();
        change(find(settings, "switch_to_next_video"), true);
        settings.pause().stop().destroy();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
    }
}
