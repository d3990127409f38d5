package style;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.util.DensityUtil;

import locker.app.safe.applocker.R;

/**
 * The built-in PIN look: white digits in round keys, dots for the entered digits.
 */
public class DefaultNumberStyle extends NumberStyle {
    protected final Context context;

    public DefaultNumberStyle(Context context) {
        this.context = context;
    }

    protected Drawable drawable(int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.number_lock_keypad;
    }

    @Override
    public Drawable getNumberDrawable(int number) {
        return new DigitDrawable(String.valueOf(number), 0xFFFFFFFF, DensityUtil.dpToPx(context, 32));
    }

    @Override
    public int getNumberColor() {
        return -1;
    }

    @Override
    public Drawable getKeyBackground() {
        return drawable(R.drawable.number_key_background);
    }

    @Override
    public Drawable getEraseDrawable() {
        return drawable(R.drawable.number_erase);
    }

    @Override
    public Drawable getCenterImageDrawable() {
        return null;
    }

    @Override
    public String getClickMode() {
        return "background";
    }

    @Override
    public Drawable getFilledIndicator() {
        return drawable(R.drawable.number_indicator_filled);
    }

    @Override
    public Drawable getEmptyIndicator() {
        return drawable(R.drawable.number_indicator_empty);
    }

    @Override
    public Drawable getIndicatorLine() {
        return null;
    }
}
