package app.gallery.ops;

import android.content.Context;

/**
 * Rate helper for Gallery functionality.
 */
public class RateHelper {

    /**
     * Does nothing.
     */
    public static void initialize(Context context) {
    }

}
