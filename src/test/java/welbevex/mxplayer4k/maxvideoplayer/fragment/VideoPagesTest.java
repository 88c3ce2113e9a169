/*
 * Drives the main activity under Robolectric against a test media provider that is handed a
 * temporary folder holding four videos and one audio file, and reads each shown list back from the
 * grid's cursor adapter. setUp writes the files with chosen sizes, modification times and
 * durations before the provider scans them and the activity starts, so every test begins on the
 * default page. Loaders deliver off the main thread, so titles() polls until the list matches the
 * expected titles, and tap() clicks a row. The static built-in viewer flag is saved before each
 * test and restored after it, because one test changes it.
 */
package welbevex.mxplayer4k.maxvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import devicestubs.MediaStoreProvider;
import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MainActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

/**
 * The video pages list the media store's videos and hand a tapped one to playback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * Value of the shared static flag before the test; tearDown puts it back so turning the
     * built-in viewer off here does not carry into later tests.
     */
    private boolean mBuiltInViewer;
    private File mMovies;
    private ActivityController<UltimateStickerPack_MainActivity> mController;
    private UltimateStickerPack_MainActivity mActivity;

    @Before
    public void setUp() throws IOException {
        mBuiltInViewer = UltimateStickerPack_BaseActivity.isBUiltInVideoViewer;
        mMovies = mFolder.newFolder("Movies");
        // A second folder gives the folder page two entries besides All, and gives the menu test a
        // folder name other than Movies.
        File camera = mFolder.newFolder("Camera");
        // name, size in bytes, duration in ms, minutes after a fixed time it was added
        video(mMovies, "A_movie.mkv", 100, 20000, 1);
        video(mMovies, "b_clip.mp4", 300, 5000, 3);
        video(mMovies, "c_show.avi", 200, 10000, 0);
        video(camera, "d_home.mp4", 50, 30000, 2);
        // The audio file has the newest time, so if any page listed it, it would lead the default
        // order; every expected list below leaves it out.
        video(camera, "song.mp3", 10, 1000, 4);
        // Registers the test provider under the media authority and passes it the temporary root,
        // so the files are in place before the activity's first query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(mFolder.getRoot());
        // setup() runs create, start and resume, so the default page's loaders have started by the
        // time setUp returns, but their results can arrive later.
        mController = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        UltimateStickerPack_BaseActivity.isBUiltInVideoViewer = mBuiltInViewer;
    }

    /**
     * Writes size zero bytes, which gives the size sort distinct values, and registers the
     * duration with the shadow metadata retriever under the file's absolute path.
     */
    private static void video(File dir, String name, int size, int duration, int minutes) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // The modification time is the base plus minutes, computed in long arithmetic; minutes 3
        // gives 180000 ms past the base, so b_clip is newer than d_home (2), A_movie (1) and
        // c_show (0).
        file.setLastModified(1600000000000L + minutes * 60000L);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    /** Titles of the shown list, in its order, once they equal the expected ones or time is up. */
    private List<String> titles(String... expected) throws InterruptedException {
        return titles(false, expected);
    }

    /** The same, sorted by name, for pages that leave the order to the media store. */
    private List<String> titles(boolean sorted, String... expected) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // Up to 300 rounds of about 10 ms each, roughly three seconds; the loop stops at the first
        // read equal to the expected titles, and on timeout the last read is returned so the
        // assertion shows what was actually listed.
        for (int i = 0; i < 300 && !titles.equals(Arrays.asList(expected)); i++) {
            // Idling runs delivered loads and pending fragment work on the main thread; the sleep
            // gives background loader threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            titles.clear();
            AbsListView grid = mActivity.findViewById(R.id.grid);
            // While a page is being replaced, the grid or its adapter may not exist yet; both
            // count as an empty list and the loop tries again.
            Adapter adapter = grid == null ? null : grid.getAdapter();
            for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                Cursor cursor = (Cursor) adapter.getItem(row);
                titles.add(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
            }
            if (sorted) {
                // Natural String order puts upper-case A before lower-case b, matching the
                // expected lists used with sorted set.
                Collections.sort(titles);
            }
        }
        return titles;
    }

    private void tap(int position) {
        AbsListView grid = mActivity.findViewById(R.id.grid);
        // Clicks through the AdapterView path with the row's own id, as a finger tap would, then
        // idles so any started activity is recorded.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allVideosFollowEachSortEntry() throws Exception {
        Spinner spinner = mActivity.findViewById(R.id.spinner);
        assertEquals(4, spinner.getCount());
        // The default order is by modification time, newest first: b_clip (minute 3), d_home (2),
        // A_movie (1), c_show (0).
        assertEquals(Arrays.asList("b_clip", "d_home", "A_movie", "c_show"), titles("b_clip", "d_home", "A_movie", "c_show"));
        // Entry 1 orders by name, entry 2 by size from the largest (300, 200, 100, 50 bytes), and
        // entry 3 by duration from the longest (30000, 20000, 10000, 5000 ms).
        String[][] orders = {
                {"A_movie", "b_clip", "c_show", "d_home"},
                {"b_clip", "c_show", "A_movie", "d_home"},
                {"d_home", "A_movie", "c_show", "b_clip"}};
        for (int entry = 1; entry <= 3; entry++) {
            spinner.setSelection(entry);
            assertEquals("entry " + entry, Arrays.asList(orders[entry - 1]), titles(orders[entry - 1]));
        }
    }

    @Test
    public void folderPageListsTheChosenFolderOrAll() throws Exception {
        // Item 2 opens the folder page, whose spinner fills only after the folder query returns;
        // the loop waits for three entries, All plus the two folders.
        mActivity.onNavigationDrawerItemSelected(2);
        Spinner spinner = null;
        for (int i = 0; i < 300 && (spinner == null || spinner.getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            spinner = mActivity.findViewById(R.id.spinner);
        }
        assertEquals(3, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        assertEquals(Arrays.asList("A_movie", "b_clip", "c_show", "d_home"),
                titles(true, "A_movie", "b_clip", "c_show", "d_home"));
        // Entries 1 and 2 are searched by name because the order of the two folders is not fixed
        // here.
        for (int i = 1; i < 3; i++) {
            if ("Camera".equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        assertEquals(Collections.singletonList("d_home"), titles("d_home"));
    }

    @Test
    public void turningTheDeviceKeepsTheFolderPageAndItsList() throws Exception {
        mActivity.onNavigationDrawerItemSelected(2);
        assertEquals(4, titles(true, "A_movie", "b_clip", "c_show", "d_home").size());
        Configuration turned = new Configuration(mActivity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(turned);

        // The controller still holds the same instance, so the activity was not recreated, and the
        // folder page stays in the container.
        assertEquals(mActivity, mController.get());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoriesFragment);
        assertEquals(Arrays.asList("A_movie", "b_clip", "c_show", "d_home"),
                titles(true, "A_movie", "b_clip", "c_show", "d_home"));
    }

    @Test
    public void leavingTheFolderPageBeforeItsFoldersArriveKeepsTheAppRunning() throws Exception {
        // Moves to the search page (item 5) right after opening the folder page, so the folder
        // page is gone before its folder query can be delivered.
        mActivity.onNavigationDrawerItemSelected(2);
        mActivity.getSupportFragmentManager().executePendingTransactions();
        mActivity.onNavigationDrawerItemSelected(5);
        mActivity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(4, titles(true, "A_movie", "b_clip", "c_show", "d_home").size());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
    }

    @Test
    public void aListLeftTakesItsLoaderAlong() throws Exception {
        titles("b_clip", "d_home", "A_movie", "c_show");
        LoaderManager loaders = mActivity.getLoaderManager();
        int sorted = VideoMedia.LOADER_ID - 1;
        assertNotNull(loaders.getLoader(sorted));
        ((Spinner) mActivity.findViewById(R.id.spinner)).setSelection(1);
        titles("A_movie", "b_clip", "c_show", "d_home");
        assertNull(loaders.getLoader(sorted));
        assertNotNull(loaders.getLoader(VideoMedia.LOADER_ID - 1));

        // Item 3 is the last-watched page; its loader exists while the page is shown and is gone
        // after moving to the folder page.
        mActivity.onNavigationDrawerItemSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        int lastWatched = LastViewFragment.LOADER_ID - 1;
        assertNotNull(loaders.getLoader(lastWatched));
        mActivity.onNavigationDrawerItemSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaders.getLoader(lastWatched));
    }

    @Test
    public void searchPageListsTitlesHoldingTheQuery() throws Exception {
        mActivity.onNavigationDrawerItemSelected(5);
        assertEquals(Arrays.asList("A_movie", "b_clip", "c_show", "d_home"),
                titles(true, "A_movie", "b_clip", "c_show", "d_home"));
        EditText search = mActivity.findViewById(R.id.searchEdit);
        // The query is upper case while the title is lower case, so the page is expected to match
        // without regard to case; the empty query below brings all four back.
        search.setText("SHO");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Collections.singletonList("c_show"), titles("c_show"));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("A_movie", "b_clip", "c_show", "d_home"), titles(true, "A_movie", "b_clip", "c_show", "d_home"));
    }

    @Test
    public void tapStartsPlayerWithListAndPositionThenLastWatchedListsIt() throws Exception {
        titles("b_clip", "d_home", "A_movie", "c_show");
        // Row 2 of the default order is A_movie.
        tap(2);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the whole shown list plus the tapped position, not just the tapped
        // track.
        assertEquals(2, intent.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<Track> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(4, videos.size());
        assertEquals(new File(mMovies, "A_movie.mkv").getAbsolutePath(), videos.get(2).getPath());
        // A_movie's 20000 ms duration reaches the player as minutes and seconds, 00:20.
        assertEquals("00:20", videos.get(2).getDuration());

        mActivity.onNavigationDrawerItemSelected(3);
        assertEquals(Collections.singletonList("A_movie"), titles("A_movie"));
    }

    @Test
    public void tapWithBuiltInViewerOffHandsThePathOut() throws Exception {
        UltimateStickerPack_BaseActivity.isBUiltInVideoViewer = false;
        titles("b_clip", "d_home", "A_movie", "c_show");
        // Row 3 of the default order is c_show.
        tap(3);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data is a content URI; querying it back and reading its _data column shows
        // that it names c_show.avi.
        try (Cursor row = mActivity.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(mMovies, "c_show.avi").getAbsolutePath(), row.getString(row.getColumnIndex("_data")));
        }
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void menuButtonOpensTheMenuWithTheRowsTrack() throws Exception {
        titles("b_clip", "d_home", "A_movie", "c_show");
        AbsListView grid = mActivity.findViewById(R.id.grid);
        // Builds the view for row 1, which is d_home, and clicks its menu button without tapping
        // the row itself.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.menuButton).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(UltimateStickerPack_MenuActivity.class.getName(), intent.getComponent().getClassName());
        Track track = intent.getParcelableExtra("EXTRA_TRACK");
        assertEquals("d_home", track.getName());
        // The channel title carries the name of the folder that holds the file.
        assertEquals("Camera", track.getChannelTitle());
    }
}
