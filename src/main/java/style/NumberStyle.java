package style;

import android.graphics.drawable.Drawable;

/**
 * Look of the PIN keypad (NumberLockView) and of its row of entered-digit indicators
 * (NumberPasswordView).
 */
public abstract class NumberStyle extends StyleInfo {

    /** Keypad layout holding key0-9, number0-9, erase, centerImage and label. */
    public abstract int getLayoutId();

    /** Image of digit 0-9. */
    public abstract Drawable getNumberDrawable(int number);

    /** Tint of the digits, or -1 to draw them untinted. */
    public abstract int getNumberColor();

    /** Background of each key; null leaves the keys bare. */
    public abstract Drawable getKeyBackground();

    public abstract Drawable getEraseDrawable();

    /** Image in the bottom-left key; null shows the label there instead. */
    public abstract Drawable getCenterImageDrawable();

    /**
     * "background": the key backgrounds and the erase key take the taps; "alpha" or "image": the
     * digit images take them and the bottom-left key erases.
     */
    public abstract String getClickMode();

    public abstract Drawable getFilledIndicator();

    public abstract Drawable getEmptyIndicator();

    /** Line under each indicator; null hides the lines. */
    public abstract Drawable getIndicatorLine();
}
