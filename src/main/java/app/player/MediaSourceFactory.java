package app.player;

import android.view.Surface;

/**
 * Makes the play states the screens hand to PlayerManager.setPlayState.
 */
public class MediaSourceFactory {

    /**
     * No display: the engine keeps playing without a picture.
     */
    public static PlayState forDefault() {
        return new PlayState(0, null);
    }

    /**
     * The full-screen player screen (VideoPlayActivity) with its texture's surface.
     */
    public static PlayState forSurface(Surface surface) {
        return new PlayState(1, surface);
    }

    /**
     * The floating window (VideoControlView) with its texture's surface.
     */
    public static PlayState createFloating(Surface surface) {
        return new PlayState(2, surface);
    }
}
