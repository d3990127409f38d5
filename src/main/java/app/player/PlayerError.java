package app.player;

/**
 * An error of the playback engine. Type 1 is an error the MediaPlayer reported, with its code;
 * type 2 is a media the engine could not open.
 */
public class PlayerError {
    private final int type;
    private final int code;

    public PlayerError(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
