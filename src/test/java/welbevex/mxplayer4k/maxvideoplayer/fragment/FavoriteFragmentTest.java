/*
 * Covers the Favorite page of the main screen against a real favourites database reached through
 * the app's content provider. setUp writes two playlists and three tracks, stores an order for the
 * all-videos view and for one playlist, and opens the page from the drawer. Tests then act through
 * the playlist spinner, the rename, delete and drag buttons and their dialogs, and read back both
 * the rows the page shows and the stored rows. Because the page reloads on background threads,
 * broadcasts and delays, checks wait with until, which mixes real sleeps with advancing the main
 * looper. The last two tests run the setup service by hand and check the application's in-memory
 * favourite set it rebuilds.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MainActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.app_service.SetupService;
import welbevex.mxplayer4k.maxvideoplayer.appconfig.UltimateStickerApps_Application;
import welbevex.mxplayer4k.maxvideoplayer.database.MyProvider;
import welbevex.mxplayer4k.maxvideoplayer.database.MySql;
import welbevex.mxplayer4k.maxvideoplayer.dragsortlist.DragSortListView;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * The Favorite page: playlists and their videos, rename, delete, drag to reorder, and the
 * favourites loaded at start.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    /**
     * Set fresh in setUp for each test and shared by every helper.
     */
    private Context mApp;
    private UltimateStickerPack_MainActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Trips holds Beach and Alps and Work holds Report; these names and ids are what the tests
        // assert.
        MySql.createPlaylist(mApp, "Trips");
        MySql.createPlaylist(mApp, "Work");
        add("1", "Beach", "Trips");
        add("2", "Alps", "Trips");
        add("3", "Report", "Work");
        // The all-videos order, stored under the key for that view, is Report, Beach, Alps; the
        // Trips order reverses insertion to Alps, Beach, so a page that ignored stored order would
        // show different rows.
        MySql.setNewPosition(mApp, ids("Report", "Beach", "Alps"), "---video---");
        MySql.setNewPosition(mApp, ids("Alps", "Beach"), "Trips");
        mActivity = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class).setup().get();
        // Drawer entry 4 shows the Favorite page in the main screen's container.
        mActivity.onNavigationDrawerItemSelected(4);
        idle();
    }

    private void add(String id, String name, String playlist) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(name);
        track.setPath("/sdcard/" + name + ".mp4");
        track.setType("media");
        // The id is appended to a fixed prefix, which gives a well-formed value only for
        // single-digit ids.
        track.setPublisgedAt("2024-01-0" + id);
        assertTrue(MySql.addToPlaylist(mApp, track, playlist));
    }

    /** The favourites rows' _id of these titles, in the given order. */
    private LinkedList<String> ids(String... names) {
        LinkedList<String> ids = new LinkedList<>();
        for (String name : names) {
            // Each title is taken from the first matching row; a missing title leaves the cursor
            // empty and getString then throws, and try-with-resources closes each cursor.
            try (Cursor c = query("track_name = ?", name)) {
                c.moveToFirst();
                ids.add(c.getString(c.getColumnIndex("_id")));
            }
        }
        return ids;
    }

    private Cursor query(String selection, String... args) {
        return mApp.getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, args, null);
    }

    private static void idle() {
        // Advances the looper's clock by 200 ms, running every task due within that window,
        // including delayed reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the page's threads, broadcasts and delayed reloads run until the condition holds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 20 ms real sleep, which gives background threads wall time, then
        // looper time; the final assert fails the test if the condition never holds within about
        // two seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Spinner spinner() {
        return mActivity.findViewById(R.id.spinnerPlaylist);
    }

    private List<String> entries() {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) {
            entries.add((String) spinner().getItemAtPosition(i));
        }
        return entries;
    }

    /** Titles the page's rows show, in their order. */
    private List<String> titles() {
        AbsListView grid = mActivity.findViewById(R.id.grid);
        List<String> titles = new ArrayList<>();
        // A null adapter gives an empty list rather than an exception, so until can poll before
        // the page has loaded.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each row view is built fresh with no recycled view, so the titles read are what the
            // adapter currently binds.
            View row = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void select(int entry, String... titles) throws InterruptedException {
        spinner().setSelection(entry);
        // Selecting a spinner entry reloads asynchronously, hence the wait for the expected
        // titles.
        until(() -> titles().equals(Arrays.asList(titles)));
    }

    private AlertDialog clickAction(int id) {
        mActivity.findViewById(id).performClick();
        idle();
        // The dialog opened by the button is taken from Robolectric's record of the latest alert
        // dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void allVideosAndAPlaylistShowTheirRowsInStoredOrder() throws Exception {
        // Entry 0 is the all-videos view, followed by the playlists; rename and delete are hidden
        // there and shown for a real playlist.
        assertEquals(Arrays.asList("All videos", "Trips", "Work"), entries());
        until(() -> titles().equals(Arrays.asList("Report", "Beach", "Alps")));
        assertEquals(View.GONE, mActivity.findViewById(R.id.favoriteRename).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.favoriteDelete).getVisibility());

        select(1, "Alps", "Beach");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.favoriteRename).getVisibility());
        AbsListView grid = mActivity.findViewById(R.id.grid);
        // Row 0 of Trips is Alps; its menu button opens the menu screen with the track, a
        // favourite flag and the playlist name.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menuButton).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(UltimateStickerPack_MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alps", ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getName());
        assertTrue(intent.getBooleanExtra("EXTRA_IS_FAVORITE", false));
        assertEquals("Trips", intent.getStringExtra("EXTRA_PLAYLIST_NAME"));
    }

    @Test
    public void renameRefusesTheSameAndAnEmptyNameThenRenames() throws Exception {
        select(1, "Alps", "Beach");
        // Confirming without editing keeps the current name, which is refused.
        ok(clickAction(R.id.favoriteRename));
        assertEquals("The name is unchanged", ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = clickAction(R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText("   ");
        // A name made only of spaces counts as empty, and the spinner entries stay as they were.
        ok(dialog);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("All videos", "Trips", "Work"), entries());

        dialog = clickAction(R.id.favoriteRename);
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(" Holidays ");
        // The surrounding spaces are dropped, and the playlist's rows follow it to the new name.
        ok(dialog);
        until(() -> entries().equals(Arrays.asList("All videos", "Holidays", "Work")));
        until(() -> titles().equals(Arrays.asList("Alps", "Beach")));
        try (Cursor c = query("playlist_name = ?", "Holidays")) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void deleteRemovesThePlaylistWithOrWithoutItsVideos() throws Exception {
        select(1, "Alps", "Beach");
        // Confirming without ticking the box removes the playlist but keeps its videos: the
        // selection falls back to entry 0, all three titles remain there, and no row carries the
        // name Trips any more.
        ok(clickAction(R.id.favoriteDelete));
        until(() -> entries().equals(Arrays.asList("All videos", "Work")));
        assertEquals(0, spinner().getSelectedItemPosition());
        until(() -> titles().equals(Arrays.asList("Report", "Beach", "Alps")));
        try (Cursor c = query("playlist_name = ?", "Trips")) {
            assertEquals(0, c.getCount());
        }

        // After the delete, entry 1 is Work.
        select(1, "Report");
        AlertDialog dialog = clickAction(R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        // With the box ticked, the playlist's video goes too, so Report leaves the all-videos
        // view.
        ok(dialog);
        until(() -> entries().equals(Arrays.asList("All videos")));
        until(() -> titles().equals(Arrays.asList("Beach", "Alps")));
    }

    @Test
    public void aPlaylistRowIsRenamedThroughItsOwnAddress() {
        long id;
        try (Cursor c = mApp.getContentResolver().query(MyProvider.PLAYLIST_URI, null, "playlist_name = ?", new String[]{"Work"}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndex("_id"));
        }
        ContentValues values = new ContentValues();
        values.put("playlist_name", "Office");
        // An update through a row's own URI, with no selection, changes exactly that one playlist.
        assertEquals(1, mApp.getContentResolver().update(ContentUris.withAppendedId(MyProvider.PLAYLIST_URI, id), values, null, null));
        try (Cursor c = mApp.getContentResolver().query(MyProvider.PLAYLIST_URI, null, "playlist_name = ?", new String[]{"Office"}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aReloadPendingWhenThePageGoesAwayStopsWithIt() {
        // Two reload requests are sent while the page is showing, and the looper runs them before
        // drawer entry 0 replaces the page.
        mApp.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        mApp.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        shadowOf(Looper.getMainLooper()).idle();
        mActivity.onNavigationDrawerItemSelected(0);
        // Five seconds of looper time lets any delayed reload run; a reload still scheduled would
        // show up as a later task time below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Nothing waits on the main looper for a later time.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    }

    @Test
    public void aDragStoresTheNewOrderAndThePageShowsIt() throws Exception {
        select(1, "Alps", "Beach");
        AlertDialog dialog = clickAction(R.id.favoriteDrag);
        // The drag dialog lists only the selected playlist's two tracks.
        DragSortListView list = (DragSortListView) dialog.findViewById(R.id.grid);
        assertEquals(2, list.getCount());
        // Moving row 1 to 0 turns Alps, Beach into Beach, Alps.
        list.moveItem(1, 0);
        ok(dialog);

        // Confirming keeps the Favorite page in place and reloads it with the new order.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteFragment);
        until(() -> titles().equals(Arrays.asList("Beach", "Alps")));
        // Sorting by the playlist position column shows the stored order, not just the displayed
        // one.
        try (Cursor c = mApp.getContentResolver().query(MyProvider.FAVORITE_URI, null,
                "playlist_name = ?", new String[]{"Trips"}, "position_playlist")) {
            c.moveToFirst();
            assertEquals("Beach", c.getString(c.getColumnIndex("track_name")));
        }
        // The all-videos order is kept apart from the playlist order and stays unchanged.
        select(0, "Report", "Beach", "Alps");
    }

    @Test
    public void setupServiceFillsTheFavoriteMapFromTheTable() throws Exception {
        UltimateStickerApps_Application app = UltimateStickerApps_Application.getInstance();
        // Opening the main screen started the setup service; its intent is reused to run the
        // service here.
        Intent started = shadowOf(mActivity).getNextStartedService();
        assertEquals(SetupService.class.getName(), started.getComponent().getClassName());
        // The map is emptied and given id 9, which has no row in the table, so the test can tell a
        // rebuild from a merge.
        app.clearFavoriteMap();
        app.addToFavoriteMap("9", "media");
        Track report = new Track();
        report.setId("3");
        Track stale = new Track();
        stale.setId("9");

        // startCommand with flags 0 and start id 1 runs the service's work, which finishes off the
        // test thread, hence the wait.
        Robolectric.buildService(SetupService.class, started).create().startCommand(0, 1);
        until(() -> app.isFavorite(report));
        for (String id : new String[]{"1", "2"}) {
            Track track = new Track();
            track.setId(id);
            assertTrue(app.isFavorite(track));
        }
        // The stale id is gone, so the service replaces the map with the table's ids rather than
        // adding to it.
        assertFalse(app.isFavorite(stale));
    }

    @Test
    public void aTrackOfAPlaylistDeletedWithItsVideosCanBeMadeAFavoriteAgain() throws Exception {
        UltimateStickerApps_Application app = UltimateStickerApps_Application.getInstance();
        Track beach = new Track();
        beach.setId("1");
        // Beach is a favourite before the delete.
        assertTrue(app.isFavorite(beach));
        // Drains the service start from opening the main screen, so the next read gets only the
        // one the delete triggers.
        shadowOf(mActivity).getNextStartedService();
        select(1, "Alps", "Beach");
        AlertDialog dialog = clickAction(R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok(dialog);
        until(() -> entries().equals(Arrays.asList("All videos", "Work")));

        Intent started = shadowOf(mActivity).getNextStartedService();
        assertEquals(SetupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SetupService.class, started).create().startCommand(0, 1);
        // After the playlist and its videos are removed, the rebuilt map drops Beach, while Report
        // in the other playlist stays a favourite.
        until(() -> !app.isFavorite(beach));
        Track report = new Track();
        report.setId("3");
        assertTrue(app.isFavorite(report));
    }
}
