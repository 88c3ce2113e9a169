/*
 * Inflates the control layout into itself and starts hidden. Every button, seek bar drag and
 * once-a-second refresh goes through the MediaPlayerControl, and until setMediaPlayer has run, all
 * of these do nothing. Callers build the bar with a track, place it with setAnchorView, connect it
 * with setMediaPlayer and then call show and hide. Player times are milliseconds, mapped onto a
 * seek bar of 0 to 1000, while gesture seeks come in as whole percentages through
 * setProgressbarValue.
 */
package welbevex.mxplayer4k.maxvideoplayer.video_player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import welbevex.mxplayer4k.maxvideoplayer.R;
import welbevex.mxplayer4k.maxvideoplayer.async_misc.SimpleOnSeekbarChangeListener;
import welbevex.mxplayer4k.maxvideoplayer.model.Track;

/**
 * The player's control bar for one track. Every control hands its job to the MediaPlayerControl;
 * the bar sits in the anchor and is shown or hidden there.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * What the bar asks of the player.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        void toggleScreen(ImageView btnZoom);

        void zoom();

        void unzoom();

        void setVolume(int value);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView imgRepeate);

        void showMenu(Track track);

        void rotateScreen(ImageView imgRoate);

        void prevStep();

        void nextStep();
    }

    /** Seek bar steps over the whole duration. */
    private static final int SEEK_MAX = 1000;

    private final Track mTrack;
    /**
     * Null until setMediaPlayer; every click, drag and refresh checks it first and does nothing
     * without it.
     */
    private MediaPlayerControl mPlayer;
    /**
     * Starts false and is never read from the player, so the mute button assumes sound is on when
     * the bar is built.
     */
    private boolean mMuted;
    private final SeekBar mProgress;
    private final TextView mCurrentTime, mEndTime;
    private final Button mPauseButton, mMuteButton;
    private final View mDemoLinear, mDemoLinear2;

    /** Refreshes the times and the seek bar every second while the bar shows. */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            // Re-posts itself only while visible; hide also removes the pending post, so the loop
            // ends either way.
            if (isShowing()) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
        // Starts hidden, so isShowing is false until show runs.
        setVisibility(GONE);
        mProgress = findViewById(R.id.mediacontroller_progress);
        mCurrentTime = findViewById(R.id.time_current);
        mEndTime = findViewById(R.id.time_total);
        mPauseButton = findViewById(R.id.btn_pause);
        mMuteButton = findViewById(R.id.btn_mute);
        mDemoLinear = findViewById(R.id.demo_linear);
        mDemoLinear2 = findViewById(R.id.demo_linear2);
        final ImageView imgRepeat = findViewById(R.id.img_repeat);
        final ImageView imgRotate = findViewById(R.id.img_rotate);

        mProgress.setMax(SEEK_MAX);
        mProgress.setOnSeekBarChangeListener(new SimpleOnSeekbarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made from code, such as the refresh loop's, so only a user drag
                // seeks.
                if (fromUser && mPlayer != null) {
                    // Trace: a duration of 120000 ms and progress 250 give 30000 ms. The long
                    // keeps duration times 1000 from overflowing an int for durations over about
                    // 35 minutes.
                    long position = (long) mPlayer.getDuration() * progress / SEEK_MAX;
                    mPlayer.seekTo((int) position);
                    // Updates the time text at once instead of waiting for the next one-second
                    // refresh.
                    mCurrentTime.setText(VideoPlayerActivity.stringForTime(position));
                }
            }
        });
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.btn_pause) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    updatePausePlay();
                } else if (id == R.id.btn_prev) {
                    mPlayer.prevTrack();
                } else if (id == R.id.btn_next) {
                    mPlayer.nextTrack();
                } else if (id == R.id.btn_rew) {
                    mPlayer.prevStep();
                    // Refreshes right away so the bar shows the stepped position.
                    setProgress();
                } else if (id == R.id.btn_ffwd) {
                    mPlayer.nextStep();
                    setProgress();
                } else if (id == R.id.btn_playlist) {
                    mPlayer.showPlaylist();
                } else if (id == R.id.btn_repeat) {
                    mPlayer.setRepeat(imgRepeat);
                } else if (id == R.id.btn_menu) {
                    mPlayer.showMenu(mTrack);
                } else if (id == R.id.btn_rotate) {
                    mPlayer.rotateScreen(imgRotate);
                } else if (id == R.id.btn_mute) {
                    mMuted = !mMuted;
                    // Volume goes to 0 or back to 100, not to any level set earlier.
                    mPlayer.setVolume(mMuted ? 0 : 100);
                    mMuteButton.setText(mMuted ? R.string.player_unmute : R.string.player_mute);
                }
            }
        };
        // All ten buttons share the one listener, which picks the action by view id. Each id must
        // exist in the inflated layout, because the lookup result is used without a null check.
        int[] ids = {R.id.btn_pause, R.id.btn_prev, R.id.btn_next, R.id.btn_rew, R.id.btn_ffwd,
                R.id.btn_playlist, R.id.btn_repeat, R.id.btn_menu, R.id.btn_rotate, R.id.btn_mute};
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Puts the bar, hidden, into the anchor. A bar an earlier controller left there goes.
     */
    public void setAnchorView(ViewGroup view) {
        // Walks backwards so that removing a child does not shift the index of children still to
        // check.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i) instanceof VideoControllerView) {
                view.removeViewAt(i);
            }
        }
        view.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        updatePausePlay();
        setVisibility(VISIBLE);
        // Removing first keeps repeated show calls from running two refresh loops.
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(mShowProgress);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows a gesture seek on the bar: percent of the duration, and both times as text.
     */
    public void setProgressbarValue(int percent, String current, String total) {
        // 50 percent gives 500 of 1000.
        mProgress.setProgress(percent * SEEK_MAX / 100);
        mCurrentTime.setText(current);
        mEndTime.setText(total);
    }

    /** Hides the brightness and volume hint. */
    public void setDemoLinearVisibleGone() {
        mDemoLinear.setVisibility(GONE);
    }

    /** Hides the seek hint. */
    public void setDemoLinear2VisibleGone() {
        mDemoLinear2.setVisibility(GONE);
    }

    /** Hides both hints once a seek gesture was made. */
    public void setVisibilityOfDemo() {
        setDemoLinearVisibleGone();
        setDemoLinear2VisibleGone();
    }

    private void setProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A duration of 0 or less leaves the bar where it was instead of dividing by it.
        if (duration > 0) {
            // Trace: 45000 ms of 180000 ms gives 250. The long cast keeps 1000 times the position
            // from overflowing for positions past about 35 minutes.
            mProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
        }
        // A buffer of 40 percent gives a secondary progress of 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mCurrentTime.setText(VideoPlayerActivity.stringForTime(position));
        mEndTime.setText(VideoPlayerActivity.stringForTime(duration));
    }

    private void updatePausePlay() {
        if (mPlayer != null) {
            mPauseButton.setText(mPlayer.isPlaying() ? R.string.player_pause : R.string.player_play);
        }
    }
}
