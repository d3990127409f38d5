package app.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;

import app.event.VideoEvent;
import app.util.LogUtils;
import playerevent.PlaybackEvent;

/**
 * Plays one video at a time through the platform MediaPlayer onto the Surface of the current play
 * state, and reports to its listener on the main thread.
 */
public class PlaybackEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Progress is reported this often while playing, often enough for subtitles to follow.
     */
    private static final int PROGRESS_INTERVAL = 200;

    /**
     * Cleared when prepare() starts and set once the media is prepared; reset() leaves it as it is.
     */
    public boolean ready;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::reportProgress;
    private PlayerListener listener;
    private MediaPlayer player;
    private PlayState state;
    private ImageEntity entity;
    private boolean prepared;
    private boolean autoPlay;
    /**
     * A seek asked for before the media was prepared; -1 when there is none.
     */
    private int pendingSeek = -1;
    private float speed = 1.0f;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the entity's file in a new MediaPlayer. With autoPlay 1 playback starts once it is
     * prepared; with 0 it waits at the start.
     */
    public void prepare(ImageEntity entity, int autoPlay) {
        releasePlayer();
        this.entity = entity;
        this.autoPlay = autoPlay == 1;
        pendingSeek = -1;
        ready = false;
        listener.onLockChanged(true);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(entity.getDataPath());
            if (state != null) {
                player.setSurface(state.getSurface());
            }
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.logException("PlaybackEngine", e);
            listener.onError(new PlayerError(2, 0));
        }
    }

    public void resume() {
        if (prepared && !player.isPlaying()) {
            start();
        }
    }

    /**
     * Pauses at the current position; a media still being prepared will not start by itself.
     */
    public void stop() {
        autoPlay = false;
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTask);
            listener.onStateChanged(false);
        }
    }

    /**
     * Drops the MediaPlayer, e.g. after an error; the entity stays, so playing it again prepares it
     * anew.
     */
    public void reset() {
        releasePlayer();
    }

    /**
     * Drops the MediaPlayer and runs onReleased afterwards. With async the release itself, which
     * may block, runs on another thread and onReleased comes back on the main thread.
     */
    public void release(boolean async, Runnable onReleased) {
        handler.removeCallbacks(progressTask);
        final MediaPlayer old = player;
        boolean wasPlaying = isPlaying();
        player = null;
        prepared = false;
        if (wasPlaying) {
            listener.onStateChanged(false);
        }
        if (async) {
            new Thread(() -> {
                if (old != null) old.release();
                handler.post(onReleased);
            }).start();
        } else {
            if (old != null) old.release();
            onReleased.run();
        }
    }

    public void seek(int position) {
        if (prepared) {
            player.seekTo(position);
            listener.onControlEvent(new PlaybackEvent(position));
        } else {
            pendingSeek = position;
        }
    }

    /**
     * The speed is applied at once only while playing, since a MediaPlayer given a speed starts
     * playing; otherwise it applies at the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The picture moves to the state's surface at once; a null surface only takes the picture away.
     */
    public void setPlayState(PlayState state) {
        this.state = state;
        if (player != null) {
            player.setSurface(state.getSurface());
        }
    }

    public PlayState getState() {
        return state;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * True while there is no prepared media, so no frame can be shown yet.
     */
    public boolean isPaused() {
        return !prepared;
    }

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    private void start() {
        player.start();
        applySpeed();
        listener.onStateChanged(true);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            boolean wasPlaying = isPlaying();
            player.release();
            player = null;
            prepared = false;
            if (wasPlaying) {
                listener.onStateChanged(false);
            }
        }
    }

    private void reportProgress() {
        if (isPlaying()) {
            listener.onControlEvent(new PlaybackEvent(player.getCurrentPosition()));
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        ready = true;
        if (pendingSeek >= 0) {
            mp.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        listener.onLockChanged(false);
        if (autoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        listener.onStateChanged(false);
        listener.onPlaybackEnded();
    }

    /**
     * The code is "what", or "extra" when "what" only says unknown: MediaPlayer reports e.g.
     * (-38, 0) for a call in a wrong state and (1, Integer.MIN_VALUE) for a system error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        listener.onError(new PlayerError(1, what == MediaPlayer.MEDIA_ERROR_UNKNOWN ? extra : what));
        // Handled here, so MediaPlayer does not also report completion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onVideoEvent(new VideoEvent());
    }
}
