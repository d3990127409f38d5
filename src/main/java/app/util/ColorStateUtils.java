/*
 * Builds color-state resources from prebuilt Android state arrays; each factory pairs one specific
 * state set with a fallback, and because Android uses the first entry that matches, the specific
 * entry must come first.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ColorStateUtils {

    public static final int[] EMPTY_STATE_SET = {};
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] SELECTED_ENABLED_STATE_SET = {android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] CHECKED_ENABLED_STATE_SET = {android.R.attr.state_checked, android.R.attr.state_enabled};
    /**
     * A negative attribute id means the state must be absent, so this set matches only a view that
     * is not checked.
     */
    public static final int[] UNCHECKED_STATE_SET = {-android.R.attr.state_checked};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    // The names SeekBar2 sets its drawables' states by.
    public static final int[] STATE_ENABLED = ENABLED_STATE_SET;
    public static final int[] STATE_DISABLED = DISABLED_STATE_SET;
    public static final int[] STATE_NORMAL = EMPTY_STATE_SET;

    public static Drawable createPressedColorDrawable(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED_ENABLED_STATE_SET, new ColorDrawable(pressed));
        // EMPTY_STATE_SET matches every state, so it has to follow the pressed entry; if it came
        // first, the pressed color would never show.
        drawable.addState(EMPTY_STATE_SET, new ColorDrawable(normal));
        drawable.setState(EMPTY_STATE_SET);
        return drawable;
    }

    public static ColorStateList createSelectedColorStateList(int unselected, int selected) {
        // A view that is selected but disabled fails the first set and falls through to the
        // catch-all, so it gets the unselected color.
        return new ColorStateList(new int[][]{SELECTED_ENABLED_STATE_SET, EMPTY_STATE_SET}, new int[]{selected, unselected});
    }

    public static ColorStateList createDisabledEnabledColors(int enabledColors, int disabledColors) {
        // Every state either has or lacks state_enabled, so one of these two entries always
        // matches.
        int[][] states = new int[][]{DISABLED_STATE_SET, ENABLED_STATE_SET};
        int[] colors = new int[]{disabledColors, enabledColors};
        return new ColorStateList(states, colors);
    }
}
