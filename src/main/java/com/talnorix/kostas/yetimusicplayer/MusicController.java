package com.talnorix.kostas.yetimusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * The player bar of the main screen and DetailActivity, after android.widget.MediaController: a
 * seek bar with elapsed and total time, play/pause, previous and next buttons, the song and artist
 * texts and the album art. It is not a popup: setAnchorView puts it inside the activity's frame,
 * where it stays. Tapping it outside its buttons calls the activity's playingNow(View) (set in
 * music_controller.xml).
 */
public class MusicController extends FrameLayout {

    /** What the bar drives; the activity that shows the bar implements it. */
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
        int getAudioSessionId();
    }

    private MediaPlayerControl mPlayer;
    private SeekBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private ImageButton mPauseButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private TextView mSong;
    private TextView mArtist;
    private ImageView mArt;
    private boolean mDragging;

    /**
     * useFastForward is MediaController's flag; every caller passes false and the bar has no
     * rewind or fast-forward buttons.
     */
    public MusicController(Context context, boolean useFastForward) {
        this(context, R.layout.music_controller);
    }

    /** Builds the bar's views from layout, which holds the controller_* ids. */
    protected MusicController(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
        mProgress = (SeekBar) findViewById(R.id.controller_progress);
        mEndTime = (TextView) findViewById(R.id.controller_time);
        mCurrentTime = (TextView) findViewById(R.id.controller_time_current);
        mPauseButton = (ImageButton) findViewById(R.id.controller_pause);
        mNextButton = (ImageButton) findViewById(R.id.controller_next);
        mPrevButton = (ImageButton) findViewById(R.id.controller_prev);
        mSong = (TextView) findViewById(R.id.controller_song);
        mArtist = (TextView) findViewById(R.id.controller_artist);
        mArt = (ImageView) findViewById(R.id.controller_art);

        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // Unlike MediaController the click does not redraw the progress: the activities report
        // position 0 while paused, which would send the bar back to the start.
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
    }

    /**
     * While playing, the bar redraws its progress on each whole second of the song. The refresh is
     * a message posted on this view, so it stops by itself while the view is off the window.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (!mDragging && mPlayer.isPlaying()) {
                int pos = setProgress();
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /** Puts the bar into view, filling it. */
    public void setAnchorView(FrameLayout view) {
        view.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Redraws progress and the play/pause button. The bar never hides, so timeout is not used;
     * the callers pass 0, MediaController's "until hidden".
     */
    public void show(int timeout) {
        setProgress();
        updatePausePlay();
    }

    /**
     * Reads position and duration from the player and draws them. Returns the position, or 0
     * without reading it while the seek bar is being dragged.
     */
    public int setProgress() {
        if (mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        drawProgress(position, mPlayer.getDuration());
        return position;
    }

    /** Draws position of duration (ms) on the seek bar and the two time texts. */
    protected void drawProgress(int position, int duration) {
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mEndTime.setText(stringForTime(duration));
        mCurrentTime.setText(stringForTime(position));
    }

    /** Sets the play/pause button to the player's state and, while playing, restarts the refresh. */
    public void updatePausePlay() {
        updatePausePlayOnly();
        removeCallbacks(mShowProgress);
        if (mPlayer.isPlaying()) {
            post(mShowProgress);
        }
    }

    /** Sets the play/pause button alone: the pause image while playing, the play image otherwise. */
    public void updatePausePlayOnly() {
        if (mPlayer.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.pause);
        } else {
            mPauseButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * While the song is only loaded, not prepared (MyApp's firstpause, as the app starts), play goes
     * through the service's playSong, as the notification's play does; playSong clears the flag.
     */
    public void doPauseResume() {
        MyApp app = (MyApp) getContext().getApplicationContext();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else if (app.getFirstpause()) {
            app.getMusicSrv().playSong();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPauseButton.setEnabled(enabled);
        mNextButton.setEnabled(enabled);
        mPrevButton.setEnabled(enabled);
        mProgress.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        mNextButton.setOnClickListener(next);
        mPrevButton.setOnClickListener(prev);
    }

    public void setTextForSong(String song) {
        mSong.setText(song);
    }

    public void setTextForArtist(String artist) {
        mArtist.setText(artist);
    }

    /**
     * Loads the album art whose album id is art, as the adapters do: from the media store's
     * albumart URI, with album_small until it loads or when there is none. isArtUri is passed
     * along with the art everywhere and, as in the adapters, not needed for the load.
     */
    public void setNowArt(String art, int isArtUri) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(art));
        Glide.with(getContext()).load(uri).placeholder(R.drawable.album_small).centerCrop().into(mArt);
    }

    public MediaPlayerControl getmPlayer() {
        return mPlayer;
    }

    public TextView getmCurrentTime() {
        return mCurrentTime;
    }

    /** 65000 ms gives "01:05", 3725000 ms gives "1:02:05". */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Dragging the bar seeks the player as it moves; the refresh waits until the drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            removeCallbacks(mShowProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            int newposition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
            mPlayer.seekTo(newposition);
            mCurrentTime.setText(stringForTime(newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // While paused the thumb stays where it was let go; while playing the refresh takes
            // over again.
            mDragging = false;
            updatePausePlay();
        }
    };
}
