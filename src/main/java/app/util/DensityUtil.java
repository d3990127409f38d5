package app.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Returns a float with no rounding; for example 3 dp at density 2.0 gives 6.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
