package entity;

/**
 * One alert sound for wrong attempts: its display name, its raw resource and its length in
 * milliseconds.
 */
public class SoundItem {
    private final int nameRes;
    private final int rawRes;
    private final long duration;

    public SoundItem(int nameRes, int rawRes, long duration) {
        this.nameRes = nameRes;
        this.rawRes = rawRes;
        this.duration = duration;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getRawRes() {
        return rawRes;
    }
}
