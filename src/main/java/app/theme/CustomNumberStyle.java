package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import model.ResourceItem;
import style.DefaultNumberStyle;

import locker.app.safe.applocker.R;

/**
 * The PIN look of a theme from the resource config: the built-in keypad drawn in the theme's
 * text, indicator and line colours, with the theme's click mode.
 */
public class CustomNumberStyle extends DefaultNumberStyle {
    private final ResourceItem item;

    public CustomNumberStyle(Context context, ResourceItem item) {
        super(context);
        this.item = item;
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    @Override
    public String getTheme() {
        return item.getTheme();
    }

    @Override
    public int getColor() {
        return Color.parseColor(item.getColor());
    }

    @Override
    public int getNumberColor() {
        return getColor();
    }

    @Override
    public String getClickMode() {
        return item.getClick();
    }

    @Override
    public Drawable getKeyBackground() {
        return tint(super.getKeyBackground(), getColor());
    }

    @Override
    public Drawable getEraseDrawable() {
        return tint(super.getEraseDrawable(), getColor());
    }

    @Override
    public Drawable getFilledIndicator() {
        return tint(super.getFilledIndicator(), Color.parseColor(item.getIndicatorColor()));
    }

    @Override
    public Drawable getEmptyIndicator() {
        return tint(super.getEmptyIndicator(), Color.parseColor(item.getIndicatorColor()));
    }

    /**
     * A fully transparent line colour (the default "#00000000") means no lines.
     */
    @Override
    public Drawable getIndicatorLine() {
        int color = Color.parseColor(item.getLineColor());
        if (Color.alpha(color) == 0) {
            return null;
        }
        return tint(drawable(R.drawable.number_indicator_line), color);
    }
}
