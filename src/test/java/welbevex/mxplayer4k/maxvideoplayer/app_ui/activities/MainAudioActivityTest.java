/*
 * Drives the app's audio screen end to end under Robolectric. Files are created in a temporary
 * folder and scanned into a stub media provider. The main screen's drawer then opens the audio
 * list, and a tap on a row is followed through to the intent and queue the video player receives.
 * A second test reads the dynamic shortcuts that exist once the application is up, and checks that
 * each one resolves to, and opens, the screen it is labelled for.
 */
package welbevex.mxplayer4k.maxvideoplayer.app_ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welbevex.mxplayer4k.maxvideoplayer.HostLooper.idle;
import static welbevex.mxplayer4k.maxvideoplayer.HostLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicestubs.MediaStoreProvider;
import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MainActivity;
import welbevex.mxplayer4k.maxvideoplayer.fragment.AllVideosFragment;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.video_player.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class MainAudioActivityTest {
    /**
     * A fresh folder per test, so each scan sees only the files that test creates.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void drawerAllAudioListsTheAudioFilesByTitleAndATapPlaysTheTappedOneFirst() throws Exception {
        File music = folder.newFolder("Music");
        // Three audio files named out of title order, plus a video and a text file; the assertions
        // below expect only the three audio files to be listed.
        for (String name : new String[]{"b_song.mp3", "a_tune.wav", "c_voice.ogg", "clip.mp4", "notes.txt"}) {
            assertTrue(new File(music, name).createNewFile());
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        UltimateStickerPack_MainActivity main = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class).setup().get();
        idle();

        // Drawer entry 1 does not swap a fragment but starts a separate activity, which is built
        // here from the recorded intent.
        main.onNavigationDrawerItemSelected(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MainAudioActivity.class.getName(), open.getComponent().getClassName());
        MainAudioActivity page = Robolectric.buildActivity(MainAudioActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.list);
        Adapter adapter = list.getAdapter();
        // The list fills asynchronously, so the host looper runs until rows arrive before the
        // count is checked.
        idleUntil(() -> adapter.getCount() > 0);
        assertEquals(3, adapter.getCount());
        String[] titles = {"a_tune", "b_song", "c_voice"};
        for (int i = 0; i < titles.length; i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            assertEquals(titles[i], row.getString(row.getColumnIndexOrThrow("title")));
        }

        // Position 1 is b_song, the middle of the sorted list a_tune, b_song, c_voice.
        list.performItemClick(null, 1, adapter.getItemId(1));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The whole list goes to the player along with the tapped index, not just the tapped file.
        List<Track> tracks = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(3, tracks.size());
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));

        // Only create is run, which is enough to build the queue view without starting playback.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).create().get();
        Adapter queue = ((AdapterView<?>) player.findViewById(R.id.hlv)).getAdapter();
        // The queue starts at the tapped track and wraps around: from [a_tune, b_song, c_voice] at
        // index 1 it becomes b_song, c_voice, a_tune.
        assertEquals(new File(music, "b_song.mp3").getAbsolutePath(), ((Track) queue.getItem(0)).getPath());
        assertEquals("c_voice", ((Track) queue.getItem(1)).getTitle());
        assertEquals("a_tune", ((Track) queue.getItem(2)).getTitle());
    }

    @Test
    public void theAppsStartMakesTheAllVideoAndAllAudioShortcutsThatOpenTheirScreens() {
        // No activity is started before this read, so the shortcuts must already have been
        // published while the application was starting.
        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        Map<String, Intent> intents = new HashMap<>();
        for (ShortcutInfo shortcut : manager.getDynamicShortcuts()) {
            intents.put(shortcut.getShortLabel().toString(), shortcut.getIntent());
        }
        // Keyed by short label, and exactly two entries are expected, so a duplicate label or an
        // extra shortcut fails here.
        assertEquals(2, intents.size());

        Intent video = intents.get("All Video");
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(UltimateStickerPack_MainActivity.class.getName(), resolve(video));
        UltimateStickerPack_MainActivity main = Robolectric.buildActivity(UltimateStickerPack_MainActivity.class, video).setup().get();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof AllVideosFragment);

        Intent audio = intents.get("All Audio");
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals(MainAudioActivity.class.getName(), resolve(audio));
        Activity audioPage = Robolectric.buildActivity(MainAudioActivity.class, audio).setup().get();
        assertEquals("All Audio", ((androidx.appcompat.widget.Toolbar) audioPage.findViewById(R.id.toolbar_audio)).getTitle());
    }

    /**
     * The activity the system would start for the intent.
     */
    private static String resolve(Intent intent) {
        // resolveActivity returns null when no activity matches, and the chained field access then
        // throws, failing the test.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
