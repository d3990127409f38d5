package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    /**
     * A null drawable clears the background.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Follows the resolved layout direction, so it is only right once the view is attached.
     */
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Lazy wall items keep their place but stay undrawn until a later non-lazy getView shows them.
     */
    public static void applyLazyMode(View view, boolean lazy) {
        view.setVisibility(lazy ? View.INVISIBLE : View.VISIBLE);
    }
}
