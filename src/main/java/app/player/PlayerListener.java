package app.player;

import app.event.VideoEvent;
import playerevent.PlaybackEvent;

/**
 * Callbacks of the playback engine, all on the main thread.
 */
public interface PlayerListener {

    /**
     * The video's size became known.
     */
    void onVideoEvent(VideoEvent event);

    /**
     * Playback advanced; carries the position in milliseconds.
     */
    void onControlEvent(PlaybackEvent event);

    void onPlaybackEnded();

    /**
     * True while a media is being prepared and has no frame yet, false once it is prepared.
     */
    void onLockChanged(boolean preparing);

    void onError(PlayerError error);

    /**
     * Playback started (true) or stopped (false).
     */
    void onStateChanged(boolean playing);
}
