/*
 * Drives the video player activity under Robolectric with empty files whose durations are
 * registered with the shadow media player, and starts it with the same list and position extras
 * the list pages send. A create listener keeps the newest MediaPlayer and its shadow, so after a
 * test opens a second activity the fields point at the new player. Playback needs three steps in
 * order: start() builds the activity, surfaceCreated() brings the video surface up as the host
 * would, and idling lets preparation finish; play() does all three. Tests then drive controller
 * buttons, touch drags and the lifecycle, and check the player's source, position and state.
 */
package welbevex.mxplayer4k.maxvideoplayer.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when JUnit builds the instance, which it does for each test, and written back in
     * tearDown because one test turns auto-next off.
     */
    private final boolean mSwitchNext = UltimateStickerPack_BaseActivity.isSwitchNextVideo;
    private MediaPlayer mPlayer;
    private ShadowMediaPlayer mShadow;
    private ActivityController<VideoPlayerActivity> mController;
    private VideoPlayerActivity mActivity;

    @Before
    public void setUp() {
        // Each player the shadow creates replaces the one held, so the fields refer to the most
        // recently created player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mPlayer = player;
            mShadow = shadow;
        });
    }

    @After
    public void tearDown() {
        UltimateStickerPack_BaseActivity.isSwitchNextVideo = mSwitchNext;
        // Clearing the listener stops later tests from writing into this instance's fields.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** Video files v0, v1, ... with these durations, known to the media player, as the pages list them. */
    private ArrayList<Track> videos(int... durations) throws Exception {
        ArrayList<Track> list = new ArrayList<>();
        for (int i = 0; i < durations.length; i++) {
            // The file stays empty because the shadow player needs only the MediaInfo registered
            // for its path: the given duration and a preparation delay of 0.
            File file = folder.newFile("v" + i + ".mp4");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            Track track = new Track();
            track.setTitle("v" + i);
            track.setPath(file.getPath());
            track.setType("media");
            list.add(track);
        }
        return list;
    }

    /** Starts the player as the list pages do. */
    private void start(ArrayList<Track> videos, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                .putExtra("EXTRA_POSITION", position);
        // After setup() the player exists but does not play until the surface comes up.
        mController = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        mActivity = mController.get();
    }

    /** The host's part: the video surface comes up. */
    private void surfaceCreated() {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) mActivity.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks during surfaceCreated
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Starts the player and brings its surface up. */
    private void play(ArrayList<Track> videos, int position) {
        start(videos, position);
        surfaceCreated();
        idle();
    }

    /**
     * Checks which file is loaded, not whether it plays; the expected source is built the same way
     * videos() registered it.
     */
    private void assertPlays(String title) {
        assertEquals(DataSource.toDataSource(new File(folder.getRoot(), title + ".mp4").getPath()), mShadow.getDataSource());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoControllerView controller() {
        // Keeps the last VideoControllerView child of the surface container, or null when none is
        // attached.
        ViewGroup anchor = mActivity.findViewById(R.id.videoSurfaceContainer);
        VideoControllerView found = null;
        for (int i = 0; i < anchor.getChildCount(); i++) {
            if (anchor.getChildAt(i) instanceof VideoControllerView) {
                found = (VideoControllerView) anchor.getChildAt(i);
            }
        }
        return found;
    }

    private void click(int id) {
        controller().findViewById(id).performClick();
        idle();
    }

    /** A finger going down at the first point, through the others, and up at the last. */
    private void drag(float... xy) {
        long down = SystemClock.uptimeMillis();
        // Steps two numbers at a time and takes one step past the last pair: the first step is
        // DOWN, the extra step is UP at the last point, and each step between is MOVE. drag(200,
        // 200) sends DOWN then UP at one point, a tap; six numbers send DOWN, two MOVEs and UP.
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Clamps the extra UP step to the index of the last pair.
            int at = Math.min(i, xy.length - 2);
            // Every event shares one down time, so together they form a single gesture.
            mActivity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[at], xy[at + 1], 0));
            idle();
        }
    }

    @Test
    public void tappedVideoPlaysFirstOnceThePlayerIsPrepared() throws Exception {
        start(videos(1000, 2000, 3000, 4000, 5000), 2);
        assertFalse(mPlayer.isPlaying());

        Adapter strip = ((AdapterView<?>) mActivity.findViewById(R.id.hlv)).getAdapter();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < strip.getCount(); i++) {
            order.append(((Track) strip.getItem(i)).getTitle()).append(' ');
        }
        // The strip starts at the tapped video and wraps around: positions 2, 3, 4, then 0, 1.
        assertEquals("v2 v3 v4 v0 v1 ", order.toString());

        surfaceCreated();
        // The surface callbacks alone do not start playback; preparation completes on the next
        // idle.
        assertFalse(mPlayer.isPlaying());
        idle();
        assertPlays("v2");
        assertTrue(mPlayer.isPlaying());
        // 3000 ms is v2's registered duration.
        assertEquals(3000, mActivity.getDuration());
    }

    @Test
    public void nextAndPreviousWalkTheListAndCloseBeyondEitherEnd() throws Exception {
        ArrayList<Track> list = videos(1000, 2000, 3000);
        play(list, 0);
        // Next and previous follow the order that starts at the opening position; previous from
        // the first video and next past the last close the activity.
        click(R.id.btn_next);
        assertPlays("v1");
        assertTrue(mPlayer.isPlaying());
        click(R.id.btn_next);
        assertPlays("v2");
        click(R.id.btn_prev);
        assertPlays("v1");
        click(R.id.btn_prev);
        assertPlays("v0");
        assertFalse(mActivity.isFinishing());
        click(R.id.btn_prev);
        assertTrue(mActivity.isFinishing());

        // A fresh activity opened at position 2 orders the list v2, v0, v1, so next reaches v0 and
        // closes after v1.
        play(list, 2);
        click(R.id.btn_next);
        assertPlays("v0");
        click(R.id.btn_next);
        click(R.id.btn_next);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void finishedVideoMovesOnOnlyWhileAutoNextIsOn() throws Exception {
        ArrayList<Track> list = videos(10000, 20000);
        play(list, 0);
        // Running 500 ms past v0's 10000 ms end makes sure its completion has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertPlays("v1");
        assertTrue(mPlayer.isPlaying());

        // With auto-next off, the finished video stays loaded and stops, and the activity stays
        // open.
        UltimateStickerPack_BaseActivity.isSwitchNextVideo = false;
        play(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertPlays("v0");
        assertFalse(mPlayer.isPlaying());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void leftAndResumedTheVideoGoesOnFromWhereItWasAndClosingReleasesThePlayer() throws Exception {
        play(videos(60000), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int at = mPlayer.getCurrentPosition();
        // Leaves and returns through the whole lifecycle; the surface has to come up again before
        // playback resumes.
        mController.pause().stop().restart().resume();
        surfaceCreated();
        idle();
        assertTrue(mPlayer.isPlaying());
        assertEquals(at, mPlayer.getCurrentPosition(), 100);

        mController.pause().stop().destroy();
        // END is the shadow's state after release, so destroying the activity releases the player.
        assertEquals(ShadowMediaPlayer.State.END, mShadow.getState());
    }

    @Test
    public void missingFileShowsFileNotFoundAndCloses() throws Exception {
        ArrayList<Track> list = videos(1000);
        // The track points to a file that was never created.
        list.get(0).setPath(new File(folder.getRoot(), "gone.mp4").getPath());
        play(list, 0);
        assertEquals(mActivity.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
        assertFalse(mPlayer.isPlaying());
    }

    @Test
    public void controllerButtonsReachThePlayer() throws Exception {
        play(videos(60000, 2000, 3000), 0);
        // A tap at one point shows the controller.
        drag(200, 200);
        assertTrue(controller().isShowing());

        click(R.id.btn_pause);
        assertFalse(mPlayer.isPlaying());
        int at = mPlayer.getCurrentPosition();
        // Each fast-forward moves 10000 ms on and each rewind 10000 ms back, so two forwards and
        // one rewind leave the player 10000 ms past the paused point.
        click(R.id.btn_ffwd);
        click(R.id.btn_ffwd);
        assertEquals(at + 20000, mPlayer.getCurrentPosition());
        click(R.id.btn_rew);
        assertEquals(at + 10000, mPlayer.getCurrentPosition());
        SeekBar seekBar = controller().findViewById(R.id.mediacontroller_progress);
        // Reports the seek bar at half its maximum as a user change; on a 60000 ms video that
        // seeks to 30000 ms, shown as 00:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax() / 2, true);
        idle();
        assertEquals(30000, mPlayer.getCurrentPosition());
        assertEquals("00:30", ((TextView) controller().findViewById(R.id.time_current)).getText().toString());
        // The pause button toggles, so a second click resumes playback.
        click(R.id.btn_pause);
        assertTrue(mPlayer.isPlaying());

        click(R.id.btn_mute);
        // Mute sets the left volume to 0, and a second click sets it back to 1.
        assertEquals(0f, mShadow.getLeftVolume(), 0f);
        click(R.id.btn_mute);
        assertEquals(1f, mShadow.getLeftVolume(), 0f);

        click(R.id.btn_repeat);
        assertTrue(mPlayer.isLooping());
        ImageView repeat = controller().findViewById(R.id.img_repeat);
        // While looping is on, the repeat icon switches to its hover drawable.
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        click(R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());

        click(R.id.btn_menu);
        Intent menu = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(UltimateStickerPack_MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("v0", menu.<Track>getParcelableExtra("EXTRA_TRACK").getTitle());

        click(R.id.btn_playlist);
        AdapterView<?> strip = mActivity.findViewById(R.id.hlv);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // In a strip that starts at v0, item 2 is v2; choosing it plays v2 and hides the strip.
        strip.performItemClick(null, 2, 2);
        assertPlays("v2");
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void sidewaysDragSeeksAndUpwardDragOnTheRightSetsTheVolume() throws Exception {
        play(videos(600000), 0);
        int from = mPlayer.getCurrentPosition();
        // 200 px to the right in portrait: 600000 * 200 / 9510 ms on from where the drag began
        drag(100, 200, 200, 202, 300, 204);
        // The 100 ms tolerance allows for playback time passing while the drag is sent; playback
        // continues after the seek.
        assertEquals(from + 12618, mPlayer.getCurrentPosition(), 100);
        assertTrue(mPlayer.isPlaying());
        // After the finger lifts, the seek value overlay and the controller's demo_linear2 panel
        // are both hidden.
        assertEquals(View.GONE, mActivity.findViewById(R.id.rel_seek_value).getVisibility());
        assertEquals(View.GONE, controller().findViewById(R.id.demo_linear2).getVisibility());

        AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at 2 leaves room to rise; flags 0 asks for no system volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // up by half the short screen side (320 px) on the right: half the range more
        drag(300, 300, 302, 250, 304, 140);
        // Half the range is max / 2 in integer division, capped at max; a maximum of 15 would give
        // 2 + 7 = 9.
        assertEquals(Math.min(max, 2 + max / 2), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
