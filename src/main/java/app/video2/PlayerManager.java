/*
 * Lazily created singleton that owns a PlaybackEngine, a playlist of ImageEntity items and the
 * index of the current item. It turns play, pause, next, previous, seek, speed and state commands
 * into engine calls. It registers itself as the engine's listener and forwards engine callbacks as
 * events through MainThreadDispatcher. When playback ends it reads the loop preference to stop,
 * repeat or advance. Playlist replacement and entity updates are applied only on the main thread;
 * calls from other threads are reposted to UiHandler. getCurrentEntity clamps the index and
 * returns an empty-path placeholder for an empty list, so callers always receive an item.
 */
package app.video2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.player.MediaSourceFactory;
import app.player.PlaybackEngine;
import app.player.PlayState;
import app.player.PlayerError;
import app.player.PlayerListener;

import playerevent.LockStateEvent;
import playerevent.MediaDisplayEvent;
import playerevent.PlayCompleteEvent;
import playerevent.PlaybackEvent;
import playerevent.PreparedEvent;
import app.event.SpeedEvent;
import playerevent.VideoChangedEvent;
import app.event.VideoEvent;

import app.gallery.video.SubtitleManager;

import app.model.MainThreadDispatcher;

import app.res2.ResIds;

import app.util.AppActivityTracker;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.UiHandler;

import app.thread.ThreadPool;

public class PlayerManager implements PlayerListener {

    /**
     * Kept in a field so that stopPlayback can remove this exact Runnable from UiHandler's queue.
     * A fresh method reference would not match the posted one.
     */
    private final Runnable refreshTask = this::refresh;
    private final PlaybackEngine engine;
    private final List<ImageEntity> playlist = new ArrayList<>();
    private final Context context;
    private SubtitleManager subtitleManager;
    private int index;

    @SuppressLint("StaticFieldLeak")
    private static PlayerManager instance;

    /**
     * Built on the first call. The constructor takes the application from AppActivityTracker, so
     * that must already be available at that point.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private PlayerManager() {
        engine = new PlaybackEngine();
        engine.setListener(this);
        context = AppActivityTracker.getInstance().getApplication();
    }


    private void refresh() {
        playCurrent();
    }

    public void stopPlayback() {
        UiHandler.getInstance().removeCallbacks(refreshTask);
        engine.stop();
    }

    /**
     * An empty data path shows the error toast and does nothing; this includes the placeholder
     * returned for an empty playlist. If the same item is already prepared, the engine resumes and
     * keeps its position; otherwise the item is prepared again with the same autoPlay value 1 that
     * playNext uses.
     */
    public void playCurrent() {
        ImageEntity mediaItem = getCurrentEntity();
        if (TextUtils.isEmpty(mediaItem.getDataPath())) {
            ToastUtils.showToast(context, ResIds.videoPlayError);
            return;
        }
        if (engine.isPrepared() && mediaItem.equals(engine.getEntity())) {
            engine.resume();
        } else {
            engine.prepare(mediaItem, 1);
        }
    }

    /**
     * Pausing goes through stopPlayback, which also cancels any pending refreshTask.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            playCurrent();
        }
    }

    public void playNext() {
        // The index wraps around: with 3 items, index 2 moves to 0. With an empty list it becomes
        // 0, and getCurrentEntity then returns the placeholder.
        index++;
        if (index >= playlist.size())
            index = 0;
        engine.prepare(getCurrentEntity(), 1);
        notifyPlayChanged();
    }

    public void playPrevious() {
        // The index wraps backwards: with 3 items, index 0 moves to 2.
        index--;
        if (index < 0)
            index = playlist.size() - 1;
        engine.prepare(getCurrentEntity(), 1);
        notifyPlayChanged();
    }

    public void seekTo(int position) {
        engine.seek(position);
    }

    public void setPlayState(PlayState state) {
        // Listeners learn of the new state through a MediaDisplayEvent, which is dispatched right
        // after the engine is updated.
        engine.setPlayState(state);
        MainThreadDispatcher.getInstance().dispatch(MediaDisplayEvent.of(state));
    }

    public void setSpeed(float speed) {
        engine.setSpeed(speed);
        MainThreadDispatcher.getInstance().dispatch(SpeedEvent.of(speed));
    }

    public void startSubtitles() {
        if (subtitleManager == null)
            subtitleManager = new SubtitleManager();
        subtitleManager.show();
    }

    public void stopEngine() {
        engine.release(false, () -> {
        });
    }

    public void setPlaylist(List<ImageEntity> data, ImageEntity current, int autoPlay) {
        // The list is filled only on the main thread; a call from another thread fills it when
        // the posted retry runs.
        if (isMainThread()) {
            playlist.clear();
            playlist.addAll(data);
            // indexOf returns -1 when current is not in data. getCurrentEntity then resets the
            // index to 0, so the first item is prepared.
            index = data.indexOf(current);
            // When a new non-empty list arrives while the state type is 4, the state is replaced
            // with the default one (no display) before preparing.
            if (!data.isEmpty() && getInstance().getPlayState().getType() == 4) {
                PlayState playState = MediaSourceFactory.forDefault();
                setPlayState(playState);
            }
            engine.prepare(getCurrentEntity(), autoPlay);
            notifyPlayChanged();
        } else {
            UiHandler.getInstance().post(() -> retrySetPlaylist(data, current, autoPlay));
        }
    }

    public void updateEntity(ImageEntity data) {
        // Matches the item by equals and copies its tag, sort index and page index into the stored
        // instance, so the list keeps its own object. If no matching item is found, the call is
        // ignored.
        if (ThreadPool.isMainThread()) {
            int updateIndex = playlist.indexOf(data);
            if (updateIndex >= 0) {
                ImageEntity currentData = playlist.get(updateIndex);
                currentData.setTag(data.getTag());
                currentData.setSortIndex(data.getSortIndex());
                currentData.setPageIndex(data.getPageIndex());
            }
        } else {
            UiHandler.getInstance().post(() -> retryUpdateEntity(data));
        }
    }

    @Override
    public void onVideoEvent(VideoEvent data) {
        MainThreadDispatcher.getInstance().dispatch(data);
    }

    @Override
    public void onControlEvent(PlaybackEvent data) {
        MainThreadDispatcher.getInstance().dispatch(data);
    }

    /**
     * Loop type 0 prepares the current item without autoplay, rewinds it to 0 and reports
     * PlayCompleteEvent. Any other loop type acts only while the play state type is not 0: type 2
     * advances with wraparound (3 items, index 2 to 0) and announces the change, and other types
     * prepare the same item again.
     */
    @Override
    public void onPlaybackEnded() {
        int loopType = PlayerPreferences.getInstance().getLoopType();
        if (loopType == 0) {
            engine.prepare(getCurrentEntity(), 0);
            engine.seek(0);
            MainThreadDispatcher.getInstance().dispatch(new PlayCompleteEvent());
        } else if (getPlayState().getType() != 0) {
            if (loopType == 2 && ++index >= playlist.size()) {
                index = 0;
            }
            engine.prepare(getCurrentEntity(), 1);
            if (loopType == 2) {
                notifyPlayChanged();
            }
        }
    }

    @Override
    public void onLockChanged(boolean prepared) {
        MainThreadDispatcher.getInstance().dispatch(PreparedEvent.of(prepared));
    }


    /**
     * The toast is always shown first. Type 1 errors with code -19 or -38 return without resetting
     * the engine. Code Integer.MIN_VALUE marks the engine ready before the reset.
     */
    @Override
    public void onError(PlayerError data) {
        ImageEntity entity = getCurrentEntity();
        ToastUtils.showToast(context, context.getString(ResIds.videoPlayError,
                FileUtils.getFileName(entity.getDataPath())));
        if (data.getType() == 1) {
            if (data.getCode() == -19 || data.getCode() == -38) {
                return;
            } else if (data.getCode() == Integer.MIN_VALUE) {
                engine.ready = true;
            }
        }
        engine.reset();
    }

    public void releaseSubtitles() {
        if (subtitleManager != null)
            subtitleManager.destroy();
    }

    public int getPosition() {
        return engine.getPosition();
    }

    /**
     * Each call on an empty list returns a new placeholder with path "". An out-of-range index is
     * written back as 0, so this getter can change the index.
     */
    public ImageEntity getCurrentEntity() {
        if (playlist == null || playlist.size() == 0) {
            ImageEntity entity = new ImageEntity();
            entity.setPath("");
            return entity;
        } else {
            if (index < 0 || index >= playlist.size())
                index = 0;
            return playlist.get(index);
        }
    }


    /**
     * Never returns null: a missing engine state is replaced by MediaSourceFactory.forDefault().
     */
    public PlayState getPlayState() {
        PlayState state = engine.getState();
        return state == null
                ? MediaSourceFactory.forDefault() : state;
    }

    public boolean isReady() {
        return engine.ready;
    }

    @Override
    public void onStateChanged(boolean locked) {
        MainThreadDispatcher.getInstance().dispatch(LockStateEvent.of(locked));
    }

    public void notifyPlayChanged() {
        MainThreadDispatcher.getInstance().dispatch(new VideoChangedEvent());
    }

    public int getCount() {
        return playlist.size();
    }

    /**
     * A negative engine speed is reported as normal speed 1.0.
     */
    public float getSpeed() {
        float speed = engine.getSpeed();
        return speed < 0 ? 1.0f : speed;
    }


    public int getVideoWidth() {
        return engine.getVideoWidth();
    }

    public int getVideoHeight() {
        return engine.getVideoHeight();
    }

    /**
     * True when the calling thread is the main Looper's thread.
     */
    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public boolean isPaused() {
        return engine.isPaused();
    }


    /**
     * Runs when the posted task executes on the main thread, where setPlaylist takes its
     * main-thread branch.
     */
    private void retrySetPlaylist(List<ImageEntity> data, ImageEntity current, int autoPlay) {
        setPlaylist(data, current, autoPlay);
    }

    private void retryUpdateEntity(ImageEntity data) {
        updateEntity(data);
    }

}
