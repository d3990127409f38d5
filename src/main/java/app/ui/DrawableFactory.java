package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.CompoundButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.theme.ThemeManager;
import app.util.ColorStateUtils;

import locker.app.safe.applocker.R;

/**
 * Themed drawables and colors of the browser screens: check boxes, edit fields, tinted icons and
 * file type icons.
 */
public class DrawableFactory {

    /**
     * Background of the top bars: transparent over the home page, so the wallpaper shows through,
     * else the theme's background color.
     */
    public static int getCheckBoxColor(boolean homeShown) {
        return homeShown ? Color.TRANSPARENT : ThemeManager.getInstance().getBackgroundColor();
    }

    /**
     * A rounded outline in the theme's icon color for the edit fields of the browser dialogs.
     */
    public static Drawable createEditBackground(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(4 * density);
        drawable.setStroke(Math.max(1, (int) density), ThemeManager.getInstance().getIconColor());
        return drawable;
    }

    /**
     * The drawable tinted with checkedColor while its view is checked or selected and with
     * normalColor otherwise.
     */
    public static Drawable createTintedDrawable(Resources resources, int drawableRes, int checkedColor, int normalColor) {
        Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, drawableRes, null).mutate());
        DrawableCompat.setTintList(drawable, new ColorStateList(
                new int[][]{ColorStateUtils.CHECKED_ENABLED_STATE_SET, ColorStateUtils.SELECTED_ENABLED_STATE_SET, ColorStateUtils.EMPTY_STATE_SET},
                new int[]{checkedColor, checkedColor, normalColor}));
        return drawable;
    }

    /**
     * A square check box in the theme color; onDark uses white for the unchecked box.
     */
    public static void applyCheckBoxStyle(Activity activity, CompoundButton checkBox, boolean onDark) {
        CompoundButtonCompat.setButtonTintList(checkBox, createCheckTint(onDark));
    }

    /**
     * A round check box in the theme color, as the selection mark of list items.
     */
    public static void applyCircleCheckBox(Activity activity, CompoundButton checkBox, boolean onDark) {
        checkBox.setButtonDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.checkbox_circle, null));
        CompoundButtonCompat.setButtonTintList(checkBox, createCheckTint(onDark));
    }

    private static ColorStateList createCheckTint(boolean onDark) {
        int normal = onDark ? Color.WHITE : ThemeManager.getInstance().getIconColor();
        return new ColorStateList(new int[][]{ColorStateUtils.CHECKED_ENABLED_STATE_SET, ColorStateUtils.EMPTY_STATE_SET},
                new int[]{ThemeManager.getInstance().getThemeColor(), normal});
    }

    /**
     * The file type icon for a MIME type, by the categories of FileIconUtils.getMimeCategory.
     */
    public static int getFileIconResource(String mimeType) {
        switch (FileIconUtils.getMimeCategory(mimeType)) {
            case "audio":
                return R.drawable.vector_audio_type;
            case "image":
                return R.drawable.vector_image_type;
            case "text":
                return R.drawable.vector_txt_type;
            case "video":
                return R.drawable.vector_video_type;
            case "application/vnd.android.package-archive":
                return R.drawable.vector_apk_type;
            case "pdf":
                return R.drawable.vector_pdf_type;
            default:
                return R.drawable.vector_other_type;
        }
    }
}
