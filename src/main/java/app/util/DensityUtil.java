package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel, since callers use it for int sizes and margins; for example
     * 3 dp at density 2.0 gives 6 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Follows the user's font scale, so text sizes grow with the system setting.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The baseline y that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

}
