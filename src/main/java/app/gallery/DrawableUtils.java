/*
 * Builds theme-tinted drawables and fills in small pieces of gallery UI. Progress drawables stack
 * a background and a clipped fill tinted with the current ThemeManager palette, tagged with the
 * platform background and progress ids. bindGroupHeader picks a header's title, subtitle and top
 * icon from the group id. The remaining helpers debounce clicks through one static timestamp and
 * set visibility on the leaf views of a tree.
 */
package app.gallery;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.theme.ColorPalette;
import app.theme.ThemeManager;
import androidx.appcompat.content.res.AppCompatResources;
import app.res2.DrawableIds;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import com.prisario.gallery.entity.GroupEntity;

public class DrawableUtils {
    public static Drawable getProgressDrawable(Context context, boolean selected) {
        // Delegates with START gravity, which follows layout direction, so in right-to-left
        // layouts the fill grows from the right.
        return createProgressDrawable(context, selected, false);
    }

    /**
     * Layer 0 is the background and layer 1 the tinted clip; the ids let a ProgressBar find both.
     * The second flag switches clip gravity to LEFT, otherwise START, clipping horizontally.
     */
    public static Drawable createProgressDrawable(Context context, boolean selected, boolean clipFromLeft) {
        ColorPalette palette = ThemeManager.getInstance().getPalette();
        Drawable backgroundDrawable = AppCompatResources.getDrawable(context, selected ? DrawableIds.progressSelected : DrawableIds.progressNormal);
        Drawable fillDrawable = AppCompatResources.getDrawable(context, DrawableIds.progressFill);
        // The lighting filter multiplies each colour channel of the fill by the palette tint, so a
        // white fill takes on the tint colour.
        fillDrawable.setColorFilter(new LightingColorFilter(palette.getTintColor(), 1));
        ClipDrawable clipDrawable = new ClipDrawable(fillDrawable, clipFromLeft ? Gravity.LEFT : GravityCompat.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public static Drawable getTintedDrawable(Context context) {
        ColorPalette palette = ThemeManager.getInstance().getPalette();
        Drawable defaultDrawable = getDefaultDrawable(context);
        defaultDrawable.setColorFilter(new LightingColorFilter(palette.getTintColor(), 1));
        return defaultDrawable;
    }

    /**
     * Always uses the selected background, where createProgressDrawable chooses the background
     * from its flag.
     */
    public static Drawable createSelectedProgressDrawable(Context context) {
        ColorPalette palette = ThemeManager.getInstance().getPalette();
        Drawable backgroundDrawable = AppCompatResources.getDrawable(context, DrawableIds.progressSelected);
        Drawable fillDrawable = AppCompatResources.getDrawable(context, DrawableIds.progressFill);
        fillDrawable.setColorFilter(new LightingColorFilter(palette.getTintColor(), 1));
        // Clips vertically from the bottom, for a fill that grows upward.
        ClipDrawable clipDrawable = new ClipDrawable(fillDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public static Drawable getDefaultDrawable(Context context) {
        return AppCompatResources.getDrawable(context, DrawableIds.defaultDrawable);
    }

    public static void bindGroupHeader(View view, GroupEntity group) {
        TextView titleText = view.findViewById(ViewResourceIds.titleText);
        TextView subtitleText = view.findViewById(ViewResourceIds.subtitleText);
        // A null group leaves the views untouched; ids 2, 3, 4, 6, 9 and 13 get their own icon, id
        // 12 gets no icon but shows the privacy hint, and ids 11 and 13 set only the subtitle,
        // leaving the title text the view already had.
        if (group != null) {
            Drawable icon = null;
            if (group.getId() == 3) {
                titleText.setText(view.getContext().getString(ResIds.group3Title));
                subtitleText.setText(view.getContext().getString(ResIds.group3Subtitle));
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup3);
            } else if (group.getId() == 4) {
                titleText.setText(view.getContext().getString(ResIds.group4Title));
                subtitleText.setText(view.getContext().getString(ResIds.group4Subtitle));
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup4);
            } else if (group.getId() == 2) {
                titleText.setText(view.getContext().getString(ResIds.group2Title));
                subtitleText.setText(view.getContext().getString(ResIds.group2Subtitle));
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup2);
            } else if (group.getId() == 6) {
                titleText.setText(view.getContext().getString(ResIds.group6Title));
                subtitleText.setText(view.getContext().getString(ResIds.group6Subtitle));
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup6);
            } else if (group.getId() == 12) {
                titleText.setText(view.getContext().getString(ResIds.group12Title));
                // Groups 12 and 9 clear the subtitle rather than leaving earlier text in it.
                subtitleText.setText("");
                view.findViewById(ViewResourceIds.privacyHint).setVisibility(View.VISIBLE);
            } else if (group.getId() == 9) {
                titleText.setText(view.getContext().getString(ResIds.group9Title));
                subtitleText.setText("");
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup9);
            } else if (group.getId() == 13) {
                subtitleText.setText(view.getContext().getString(ResIds.group13Subtitle));
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.iconGroup13);
            } else {
                // Any id not matched above, except 11, gets the default title and subtitle.
                if (group.getId() == 11) {
                    subtitleText.setText(view.getContext().getString(ResIds.group11Subtitle));
                } else {
                    titleText.setText(view.getContext().getString(ResIds.defaultGroupTitle));
                    subtitleText.setText(view.getContext().getString(ResIds.defaultGroupSubtitle));
                }
            }

            // 如果 icon 为空，使用默认图标
            if (icon == null) {
                icon = AppCompatResources.getDrawable(view.getContext(), DrawableIds.fallbackIcon);
            }

            // Group 12, id 11 and the default branch reach this point with only the fallback icon;
            // the check still covers a null result from AppCompatResources.
            if (icon != null) {
                if (ThemeManager.getInstance().getPalette().isDarkTheme()) {
                    // In dark themes the icon is drawn at alpha 180 of 255, about 70 percent
                    // opaque.
                    icon.setAlpha(180);
                }
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                // must be set first; the icon goes in the top slot above the title.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                titleText.setCompoundDrawables(null, icon, null, null);
            }
        }
    }

    /**
     * Shared by every caller of isDoubleClick, so a tap in one place counts against a tap anywhere
     * else.
     */
    private static long lastClickTime;

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // A true result leaves the timestamp unchanged, so taps at 1000, 1300 and 1600 ms give
        // false, true, false; abs makes a clock set back by 500 ms or more count as a new tap.
        if (Math.abs(currentTime - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void setVisibilityRecursive(View view, int visibility) {
        // Only leaf views get the visibility; ViewGroups keep their own, so a hidden container
        // stays hidden and an empty group changes nothing.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setVisibilityRecursive(viewGroup.getChildAt(i), visibility);
            }
        } else {
            view.setVisibility(visibility);
        }
    }
}
