/*
 * A dark colour palette for popups. Both background methods load the same drawable through the
 * application from AppActivityTracker. Borders are white, shadows are off, and the text and
 * divider colours are fixed ARGB ints. AppHelper.initSettings installs this palette into the
 * global style.
 */
package app.lock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.theme.ColorPalette;
import app.util.AppActivityTracker;
import locker.app.safe.applocker.R;
import androidx.core.content.res.ResourcesCompat;

public  class PopupStyle extends ColorPalette {
    @Override
    public Drawable getBackground() {
        Context context = AppActivityTracker.getInstance().getApplication();
        // The drawable is resolved with the application's theme, not an activity's, and a new
        // Drawable comes back on every call.
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_popup_window, context.getTheme());
    }

    @Override
    public boolean isBackgroundDark() {
        // Reports the background as dark, so consumers of the palette can pick light foreground
        // elements.
        return true;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        Context context = AppActivityTracker.getInstance().getApplication();
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_popup_window, context.getTheme());
    }

    @Override
    public int getBorderColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isShadowEnabled() {
        return false;
    }

    /**
     * 获取文本颜色
     */
    @Override
    public int getTextColor() {
        // The value is negative because it is a packed ARGB int whose alpha byte has the high bit
        // set.
        return -10782482;
    }

    /**
     * 获取分割线颜色
     */
    @Override
    public int getDividerColor() {
        // The same colour value that AppHelper.applyWindowStyle uses for the navigation bar.
        return -15526622;
    }
}
