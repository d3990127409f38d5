package app.player;

import android.view.Surface;

/**
 * Where the player shows its picture: the display type (0 none, 1 the full-screen player screen,
 * 2 the floating window) and the Surface of that display, null while it has none yet.
 */
public class PlayState {
    private final int type;
    private final Surface surface;

    PlayState(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }
}
