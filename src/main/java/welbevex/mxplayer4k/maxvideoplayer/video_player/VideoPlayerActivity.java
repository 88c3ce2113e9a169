/*
 * Plays a list of local video files on a SurfaceView through one shared MediaPlayer, and acts as
 * the playback backend that a VideoControllerView drives. onCreate reads the list and chosen index
 * from the intent, rotates the list so the chosen track comes first, and builds the player.
 * surfaceCreated then loads the current track, and onPrepared attaches the controller, picks an
 * orientation from the video's shape, sizes the surface and starts playback. Track changes from
 * the horizontal list, the completion listener, nextTrack or prevTrack all stop and reset the same
 * player before loading the next path. Touches go through a GestureDetector: horizontal swipes
 * seek, vertical swipes in the left area change window brightness, and vertical swipes elsewhere
 * change music volume, with popups shown during the swipe.
 */
package welbevex.mxplayer4k.maxvideoplayer.video_player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_BaseActivity;
import welbevex.mxplayer4k.maxvideoplayer.UltimateStickerPack_MenuActivity;
import welbevex.mxplayer4k.maxvideoplayer.alladapter.TracksListVideoAdapter;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;
import welbevex.mxplayer4k.maxvideoplayer.views.HorizontalListView;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    LinearLayout lin_rotate;
    /**
     * Set in onStop and cleared in onResume. While true, a finished track does not advance and
     * surfaceCreated does not load a track.
     */
    private boolean isOnStop;
    /**
     * The playlist in play order after onCreate's rotation; mPosition and the adapter both index
     * into this list, not the intent's original order.
     */
    private ArrayList<Track> mVideosList;
    private int mPosition;
    private SurfaceView videoSurface;
    private MediaPlayer mPlayer;
    /**
     * A new controller is built by initPlayer for each track. It stays null until the first track
     * is loaded, and that null gates onResume and all touch handling.
     */
    private VideoControllerView mController;
    private SurfaceHolder videoHolder;
    private boolean mFromLastView;
    private HorizontalListView mHorListView;
    private Track mCurrentTrack;
    private TracksListVideoAdapter mAdapter;

    /**
     * Measured once in onCreate and stored crossed by initScreenWH; both the surface sizing and
     * the gesture zones read these two values.
     */
    private int mScreenW, mScreenH;
    private boolean isFullscreenMode = false;
    /**
     * Chosen at the first scroll of a gesture and cleared on every down. mChangePosition true
     * means the swipe seeks instead of changing volume or brightness.
     */
    private boolean mChangePosition, mChangeBrightness;
    GestureDetector gestureDetector;
    /**
     * -1 means no volume swipe is under way. onVolumeSlide reads the stream volume into it on
     * first use, and endGesture puts it back to -1.
     */
    private int mVolume = -1;
    /**
     * Below 0 means no brightness swipe is under way; it works like mVolume, with endGesture
     * restoring -1.
     */
    private float mBrightness = -1f;
    private ImageView forwardImageView, popupVolumeImageView;
    private TextView tvVolume, tvBrightness;
    private RelativeLayout rel_value_seek;
    private TextView txt_value_seek, txt_value_bck_seek;
    private ProgressBar progressBar;
    private AudioManager mAudioManager;
    private float toast_val;
    private boolean isRepeat;
    private int mMaxVolume;

    //pop-up
    private View popupView;
    private PopupWindow popupWindowvol,popupWindowbri;
    private RelativeLayout surfaceContainer,surfaceContainerBri;
    /**
     * True from onDown until the first onScroll, which fixes the gesture's mode so it cannot
     * switch partway through a swipe.
     */
    private boolean firstTouch;
    /**
     * Playback position taken at the gesture's first scroll. Seek offsets are added to this base
     * each time, not summed from step to step.
     */
    private long mDownPosition;

    @Override
    protected void onStop() {
        // With this set, a completion that arrives while the activity is not visible does not move
        // to the next track.
        isOnStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The loaded track goes on from where it was. start() is reached only once a controller
        // exists, meaning after the first track was loaded.
        if (mController != null) {
            isOnStop = false;
            mController.setDemoLinearVisibleGone();
            mController.setDemoLinear2VisibleGone();
            start();
        }

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView further down, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initScreenWH();
        mFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // rotate the list so that the selected video comes first
        if (mVideosList.size() > 1) {
            // Example: with 5 tracks and position 3, sub1 is [3,4] and sub2 is [0,1,2], so the new
            // list is [3,4,0,1,2]. Both sublists are views of the old list, copied into a new list
            // before use.
            List<Track> sub1 = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> sub2 = mVideosList.subList(0, mPosition);
            mVideosList = new ArrayList<>();
            mVideosList.addAll(sub1);
            mVideosList.addAll(sub2);
        }
        // After the rotation the chosen track sits at index 0.
        mPosition = 0;
        setContentView(R.layout.activity_video_player);
        rel_value_seek=findViewById(R.id.rel_seek_value);
        txt_value_seek=findViewById(R.id.txt_seek_value);
        txt_value_bck_seek=findViewById(R.id.txt_seek_back_value);
        lin_rotate = findViewById(R.id.lin_rotate);
        videoSurface = findViewById(R.id.videoSurface);

        mHorListView = findViewById(R.id.hlv);
        mAdapter = new TracksListVideoAdapter(this, mVideosList);
        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position matches mVideosList because the adapter was built from that
                // same rotated list.
                mPosition = position;

                mCurrentTrack = mVideosList.get(mPosition);
                // Stop and reset return the player to its idle state, which MediaPlayer requires
                // before initPlayer can set a new data source.
                stopPlay();
                initPlayer(mCurrentTrack);
                mHorListView.setVisibility(View.GONE);
                updateAdapter();
            }
        });
        mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu(mVideosList.get(position));
                return true;
            }
        });

        lin_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the requested orientation based on the current configuration; the video
                // surface is resized in onConfigurationChanged.
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        videoHolder = videoSurface.getHolder();
        // Playback does not begin here; the first track is loaded once the surface exists, in
        // surfaceCreated.
        videoHolder.addCallback(this);

        mCurrentTrack = mVideosList.get(mPosition);

        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The music stream's top step, used to scale vertical volume swipes; 0 when no
        // AudioManager is returned.
        mMaxVolume = mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new VolumeBrightnesGestureListener());
        mPlayer = new MediaPlayer();
        // The static flag is read only once, at creation, so a later change to it does not affect
        // this activity instance.
        if (UltimateStickerPack_BaseActivity.isSwitchNextVideo) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!isOnStop) {
                        nextTrack();
                    }
                }
            });
        }
    }


    /**
     * Inflates the volume popup, stores its text, icon and progress bar in fields that
     * onVolumeSlide writes to, and centers it over the surface container. It runs once per swipe,
     * when mVolume is still -1.
     */
    private void popUpVol() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.dialog_volume, null);
        popupWindowvol = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        tvVolume = popupView.findViewById(R.id.tv_volume);
        popupVolumeImageView = popupView.findViewById(R.id.volume_image_tip);
        progressBar = popupView.findViewById(R.id.volume_progressbar);
        surfaceContainer = findViewById(R.id.videoSurfaceContainer);
        popupWindowvol.showAtLocation(surfaceContainer, Gravity.CENTER, 10, 10);

    }

    /**
     * Builds the brightness popup in the same way as popUpVol. The progressBar field is shared by
     * the volume, brightness and seek displays, so whichever was set last receives the updates.
     */
    private void popUpBri()
    {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.dialog_brightness, null);
        popupWindowbri = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        forwardImageView = popupView.findViewById(R.id.duration_image_tip);
        tvBrightness = popupView.findViewById(R.id.tv_brightness);
        progressBar = popupView.findViewById(R.id.brightness_progressbar);
        surfaceContainerBri = findViewById(R.id.videoSurfaceContainer);
        popupWindowbri.showAtLocation(surfaceContainerBri,Gravity.CENTER,10,10);
    }
    /**
     * Tells the adapter which index is playing and redraws the list so the highlight follows the
     * track.
     */
    private void updateAdapter() {
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the display's y extent in mScreenW and its x extent in mScreenH. On a 1080x2340
     * portrait display this gives mScreenW 2340 and mScreenH 1080. The values are not refreshed
     * after a rotation.
     */
    private void initScreenWH() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        mScreenW = point.y;
        mScreenH = point.x;
    }

    @Override
    public void onBackPressed() {
        // Back first hides the controller together with the playlist, then the playlist alone, and
        // only then leaves the screen.
        if (mController != null && mController.isShowing()) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void initPlayer(Track track) {
        // Each track gets a new controller; onPrepared connects it to this activity and anchors
        // it.
        mController = new VideoControllerView(this, track);

        try {
            String path = track.getPath();
            // An empty path or a missing file shows a message and closes the player instead of
            // calling into MediaPlayer.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                mPlayer.setDataSource(path);
                // prepare() blocks the calling thread until the file is ready; the controller
                // setup and playback start happen in onPrepared.
                mPlayer.prepare();
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be played closes the player with a message, as a missing one does.
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + track.getName(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the first track has created a controller. onDown always
        // returns true, so every down toggles the controller and the rotate button, and the button
        // hides itself again after 3000 ms.
        if (mController != null) {
            if (gestureDetector.onTouchEvent(event)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mController.isShowing() && lin_rotate.getVisibility() == View.GONE) {
                        lin_rotate.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lin_rotate.setVisibility(View.GONE);
                            }
                        }, 3000);
                        mController.show();
                    } else {
                        mController.hide();
                        lin_rotate.setVisibility(View.GONE);
                    }
                    mChangePosition = false;
                    mChangeBrightness = false;
                }
            }
            // On release, any popup is closed. If the swipe was a seek, playback resumes, since
            // onScroll paused it. endGesture then clears the per-gesture base values.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mChangePosition = false;
                    mChangeBrightness = false;
                    break;

                case MotionEvent.ACTION_UP:
                    if(popupWindowvol != null) {
                        popupWindowvol.dismiss();
                    }
                    if(popupWindowbri!= null) {
                        popupWindowbri.dismiss();
                    }

                    if (mChangePosition) {
                        start();
                        mController.setVisibilityOfDemo();

                        rel_value_seek.setVisibility(View.GONE);
                    }
                    endGesture();
                    break;
            }
        } else if (mController != null && mController.isShowing()) {
            if (popupWindowvol != null) {
                popupWindowvol.dismiss();
            }
            if(popupWindowbri!= null) {
                popupWindowbri.dismiss();
            }
            mController.hide();
        }
        // Returning false leaves the event unconsumed by the activity.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The player is attached to each new surface, including one recreated after a stop.
            mPlayer.setDisplay(holder);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A surface that comes back after a stop shows the track already loaded.
            if (!isOnStop && mController == null) {
                initPlayer(mCurrentTrack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int myWidth, int myHeight) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller gets this activity as its MediaPlayerControl and is anchored over the
        // surface container.
        mController.setMediaPlayer(this);
        mController.setAnchorView(findViewById(R.id.videoSurfaceContainer));

        int myWidth = mPlayer.getVideoWidth();
        int myHeight = mPlayer.getVideoHeight();
        // A video wider than tall asks for landscape; tall and square videos ask for portrait.
        if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Reads the configuration as it is now, which may not yet reflect the orientation just
        // requested.
        int orientation = getScreenOrientation();

        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();

        // Example with mScreenW 2340 and mScreenH 1080 (screen proportion about 2.17): a 3840x1080
        // video (3.56) gets width 2340 and height (int)(658 / 1.5) = 438, while a 1920x1080 video
        // (1.78) gets width 1080 and height 2340.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            float videoProportion = (float) myWidth / (float) myHeight;
            float screenProportion = (float) mScreenW / (float) mScreenH;

            if (videoProportion > screenProportion) {
                lp.width = mScreenW;
                lp.height = (int) ((int) (mScreenW / videoProportion) / 1.5);
            } else {
                lp.width = mScreenH;
                lp.height = mScreenW;
            }

        }
        // Fits the video's height ratio into the stored sizes. For a 1920x1080 video the ratio is
        // 0.5625; 2340 * 0.5625 = 1316 is not below 1080, so the width becomes 1080 / 0.5625 =
        // 1920, giving 1920x1080.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double videoHeightRatio = (double) myHeight / (double) myWidth;
            int screenH = mScreenH;
            int screenW = mScreenW;
            if (screenH > (int) ((double) screenW * videoHeightRatio)) {
                screenH = (int) ((double) screenW * videoHeightRatio);
            } else {
                screenW = (int) ((double) screenH / videoHeightRatio);
            }
            lp.width = screenW;
            lp.height = screenH;
        }
        mPlayer.start();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public int getBufferPercentage() {
        // Always reports no buffering progress to the controller.
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }

    @Override
    public boolean canPause() {
        // Pause and both seek directions are always allowed; onScroll checks canSeekForward before
        // it seeks.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void toggleScreen(ImageView btnZoom) {

    }

    @Override
    public void zoom() {

    }

    @Override
    public void unzoom() {

    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void setVolume(int value) {
        // Maps a 0 to 100 value to the player's 0.0 to 1.0 gain, so 50 becomes 0.5. This changes
        // only this player, not the system stream volume that swipes adjust.
        float volume = (float) (value / 100.0);
        mPlayer.setVolume(volume, volume);
    }

    /**
     * Leaves the player idle so it can take a new data source. The same MediaPlayer object is
     * reused, and only onDestroy releases it.
     */
    private void stopPlay() {
        mPlayer.stop();
        mPlayer.reset();
    }

    @Override
    public void nextTrack() {
        // Running past the end stops playback and closes the player. Because of the rotation,
        // opening index 3 of 5 plays 3, 4, 0, 1, 2 and then finishes.
        mPosition++;
        if (mPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and reset before release() frees it.
        stopPlay();
        // The controller's progress updates stop before the player they read is released.
        if (mController != null) {
            mController.hide();
        }
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        // Stepping back from the first track of the rotated list stops playback and closes the
        // player.
        mPosition--;
        if (mPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();

        }
    }

    @Override
    public void showPlaylist() {
        // Toggles the horizontal playlist; a selection there hides it again.
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRepeat(ImageView imgRepeate) {
        // Toggles looping on the player and swaps the button icon. While looping, MediaPlayer does
        // not call the completion listener, so auto-advance pauses.
        isRepeat = !isRepeat;
        if (isRepeat) {
            imgRepeate.setImageResource(R.drawable.menu_repeate_hover);
        } else {
            imgRepeate.setImageResource(R.drawable.menu_nopeate);
        }

        if (mPlayer != null) {
            mPlayer.setLooping(isRepeat);
        }
    }

    @Override
    public void showMenu(Track track) {
        // Marks the track's type, then opens the menu screen with the track and flags saying it
        // came from the player and is not a favorite.
        track.setType("media");
        Intent i = new Intent(this, UltimateStickerPack_MenuActivity.class);
        i.putExtra("EXTRA_TRACK", track).putExtra("EXTRA_IS_FAVORITE", false).putExtra("EXTRA_IS_FROM_PLAYER", true);
        startActivity(i);
    }

    ///rotate screen
    @Override
    public void rotateScreen(ImageView imgRoate) {
        // Same toggle as the rotate button set up in onCreate; the passed image is not touched.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the surface with the same formulas as onPrepared, using the new orientation and
        // the sizes stored in onCreate.
        super.onConfigurationChanged(newConfig);

        int myWidth = mPlayer.getVideoWidth();
        int myHeight = mPlayer.getVideoHeight();
        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float videoProportion = (float) myWidth / (float) myHeight;
            float screenProportion = (float) mScreenW / (float) mScreenH;
            if (videoProportion > screenProportion) {
                lp.width = mScreenW;
                lp.height = (int) ((int) (mScreenW / videoProportion) / 1.5);
            } else {
                lp.width = mScreenH;
                lp.height = mScreenW;
            }

        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            double videoHeightRatio = (double) myHeight / (double) myWidth;
            int screenH = mScreenH;
            int screenW = mScreenW;
            if (screenH > (int) ((double) screenW * videoHeightRatio)) {
                screenH = (int) ((double) screenW * videoHeightRatio);
            } else {
                screenW = (int) ((double) screenH / videoHeightRatio);
            }
            lp.width = screenW;
            lp.height = screenH;
        }
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }


    private void zoom(ViewGroup.LayoutParams lp, int h, int w) {
        if (lp.width <= mScreenW && lp.height <= mScreenH) {
            lp.width += w;
            lp.height += h;
        }
    }

    @Override
    public void prevStep() {

        // Jumps 10,000 ms back from the current position.
        mPlayer.seekTo(mPlayer.getCurrentPosition() - (10 * 1000));
    }

    @Override
    public void nextStep() {
        // Jumps 10,000 ms forward from the current position.
        mPlayer.seekTo(mPlayer.getCurrentPosition() + (10 * 1000));
    }
    ///set time of seekbar
    public static String stringForTime(long timeMs) {
        // Zero, negative and values of 24 hours or more all show "00:00". For example, 3,725,000
        // ms is 3725 s and formats as 1:02:05, and 65,000 ms formats as 01:05.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        // Uses the default locale, so the digits follow the device's number format.
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private class VolumeBrightnesGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector keep sending scroll events for this gesture, and
            // lets onTouchEvent run its show or hide toggle on the down.
            firstTouch = true;
            mChangeBrightness = false;
            mChangePosition = false;
            return true;
        }

        /**
         * 滑动的时候，用于改变声音，亮度，进度条
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the gesture's down event and e2 the current move, so offsets are measured from
            // where the finger first landed.
            float oldX = e1.getX(), oldY = e1.getY();
            int y = (int) e2.getRawY();
            if (firstTouch) {
                // The first scroll's deltas pick the mode; equal horizontal and vertical movement
                // counts as a seek.
                mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);
                mDownPosition = mPlayer.getCurrentPosition();
                // Brightness applies when the swipe starts in the left quarter of mScreenW in
                // portrait, or the left half in landscape. With mScreenW 2340, the portrait limit
                // is 585 px.
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    mChangeBrightness = (oldX < mScreenW * 1.0 / 4);
                } else {
                    mChangeBrightness = (oldX < mScreenW * 1.0 / 2);
                }
                firstTouch = false;
            }

            if (mChangePosition) {
                rel_value_seek.setVisibility(View.VISIBLE);

                // Playback pauses while seeking; ACTION_UP in onTouchEvent starts it again.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                int duration = getDuration();
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                float move = e2.getX() - e1.getX();
                long currentPosition = mDownPosition;
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    // The offset grows with both finger travel and duration. For example, a 95,100
                    // ms video with a 951 px move in portrait adds 9,510 ms. The larger landscape
                    // divisor makes the same swipe move less.
                    currentPosition += duration * move / 9510;
                } else {
                    currentPosition += duration * move / 18967;
                }

                if (currentPosition > duration) {
                    currentPosition = duration;
                }
                String timeShow = stringForTime(currentPosition);

                String total = stringForTime(duration);
                if (canSeekForward()) {
                    onProgressSlide(move, timeShow, currentPosition, total, duration);
                }
            } else {
                // Upward travel from the gesture's start divided by mScreenH, so swiping up gives
                // a positive value. Rising 540 px with mScreenH 1080 gives 0.5.
                float percent = (oldY - y) / mScreenH;
                if (mChangeBrightness) {
                    onBrightnessSlide(percent);
                } else {
                    onVolumeSlide(percent);
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    /**
     * Updates the seek overlay text and seeks the player live during the swipe. It also sets a
     * played percentage, picks the forward or backward icon from the swipe direction, and mirrors
     * the values into the controller. For example, 30,000 ms of 120,000 gives 25.
     */
    private void onProgressSlide(float percent, String timeShow, long currentPosition, String total, long duration) {
        // Points the shared icon and progress bar fields at the activity's seek views, replacing
        // any popup views they held.
        forwardImageView = findViewById(R.id.duration_image_tip);
        progressBar = findViewById(R.id.duration_progressbar);
        txt_value_seek.setText(timeShow);
        txt_value_bck_seek.setText("/"+total);
        int playedPercent = 0;
        if (duration > 0) {
            playedPercent = (int) (currentPosition * 100 / duration);
        }
        seekTo((int) currentPosition);
        progressBar.setProgress(playedPercent);

        if (percent > 0) {
            forwardImageView.setImageResource(R.drawable.jz_forward_icon);
        } else {
            forwardImageView.setImageResource(R.drawable.jz_backward_icon);
        }
        if (mController != null) {
            mController.setProgressbarValue(playedPercent, timeShow, total);
        }
    }

    private void onBrightnessSlide(float percent) {
        // On the first call of a swipe, the base brightness is read from the window. A value of
        // zero or less (the window default that follows the system) is treated as 0.5. The result
        // is clamped to 0.01 to 1.0, so 0.5 plus 0.3 shows 80%.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }

            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            // The popup opens only at the start of a swipe, because endGesture returns mBrightness
            // to -1.
            popUpBri();
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = mBrightness + percent;
        if (layoutParams.screenBrightness > 1.0f) {
            layoutParams.screenBrightness = 1.0f;
        } else if (layoutParams.screenBrightness < 0.01f) {
            layoutParams.screenBrightness = 0.01f;
        }
        // Changes the brightness of this window only, not the system setting.
        getWindow().setAttributes(layoutParams);
        int result = (int) (layoutParams.screenBrightness *100);
        progressBar.setProgress(result);
        tvBrightness.setText(result + "%");
    }

    private void onVolumeSlide(float percent) {
        // The base volume is read once per swipe. For example, with max 15, base 5 and percent
        // 0.5, the index is 7 + 5 = 12, and any result is kept within 0 to 15.
        if (mVolume == -1) {
            mVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            popUpVol();
        }

        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

// 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // The muted icon shows when the index reaches zero, and the raised icon shows otherwise.
        if (index <=0)
        {
            popupVolumeImageView.setBackgroundResource(R.drawable.jz_close_volume);
        }
        else
        {
            popupVolumeImageView.setBackgroundResource(R.drawable.jz_add_volume);
        }
        tvVolume.setText(index + "");
        progressBar.setProgress(index);

    }

    /**
     * Clears both base values so the next swipe reads them again and reopens its popup. It also
     * replaces any pending message 0 with one due in 500 ms.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        // Playback pauses when the activity leaves the foreground; onResume starts it again once a
        // controller exists.
        super.onPause();
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

}
