/*
 * Holds shared dialog styling values as mutable static fields, plus helpers that resolve a theme
 * background drawable and a dialog width. Both helpers take the application context from
 * AppActivityTracker, so callers need no Activity.
 */
package app.dialog2;

import app.gallery.ActionUtils;
import app.res2.DrawableIds;
import app.util.AppActivityTracker;
import app.util.ScreenUtils;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.gallery.base.BaseActivity;

public class DialogUtils {
    public static int primaryColor = DrawableIds.dialogPrimary;
    public static int secondaryColor = DrawableIds.dialogSecondary;
    /**
     * Copied from primaryColor once at class load; reassigning primaryColor later does not change
     * it, and the same holds for subtitleColor.
     */
    public static int titleColor = primaryColor;
    public static int subtitleColor = secondaryColor;
    public static int gravity = Gravity.CENTER;
    public static int landscapeGravity = Gravity.BOTTOM;
    public static int dividerColor = DrawableIds.dialogDivider;
    public static int borderColor = DrawableIds.dialogBorder;
    public static int textColor = 0xFFFFFFFF; // 默认白色
    public static int backgroundColor = 0xFF242527;
    public static float textSize = 24f; // 默认大小

    public static Drawable loadIcon(boolean isLightTheme) {
        // Picks the light or dark background drawable id from the theme flag.
        int drawableId = isLightTheme ? DrawableIds.dialogBackgroundLight : DrawableIds.dialogBackgroundDark;
        return AppCompatResources.getDrawable(
                AppActivityTracker.getInstance().getApplication().getApplicationContext(),
                drawableId
        );
    }

    public static int getDialogWidth() {
        // Returns 80% of the screen width, truncated toward zero; for example, a 1080-pixel-wide
        // screen gives 864.
        return (int) (ScreenUtils.getScreenWidth(AppActivityTracker.getInstance().getApplication().getApplicationContext()) * 0.8f);
    }

    public static void applyTheme(BaseActivity activity){
        // 锁文件夹
        ActionUtils.openPrivacyLock(activity);
    }
}
