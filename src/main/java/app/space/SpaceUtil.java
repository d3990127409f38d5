package app.space;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the primary shared storage.
 */
public class SpaceUtil {

    /**
     * Bytes this app may still write; 0 when the storage cannot be read.
     */
    public static long getAvailableSpace() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
