package app.util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Backgrounds drawn from colours in code. A pressed colour is laid over the normal one, so a
 * translucent overlay such as 0x26FFFFFF lightens the button it is pressed on.
 */
public class ColorUtils {

    /**
     * Square corners; see createPressedSelector.
     */
    public static Drawable createDrawable(int normalColor, int pressedColor) {
        return createPressedSelector(normalColor, pressedColor, 0f);
    }

    public static Drawable createPressedSelector(int normalColor, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        int overlaid = androidx.core.graphics.ColorUtils.compositeColors(pressedColor, normalColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRect(radius, overlaid));
        drawable.addState(new int[]{}, createRoundRect(radius, normalColor));
        return drawable;
    }

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A rounded fill with a 1 dp outline.
     */
    public static Drawable createRoundedDrawable(int color, int strokeColor, int radius) {
        GradientDrawable drawable = createRoundRect(radius, color);
        drawable.setStroke(Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density)), strokeColor);
        return drawable;
    }

    /**
     * A horizontal progress bar: the track in backgroundColor and the progress clipped from the
     * start, both with the given corner radius.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int radius) {
        Drawable progress = new ClipDrawable(createRoundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{createRoundRect(radius, backgroundColor), progress});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
