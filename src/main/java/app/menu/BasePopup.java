package app.menu;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import app.theme.ThemeManager;

import locker.app.safe.applocker.R;

/**
 * A menu that covers the activity and shows at once when built. The subclass's view fills the
 * screen with its menu panel (menuContent) at the bottom; clicks arrive at onClick.
 */
public abstract class BasePopup implements View.OnClickListener {
    protected final AppCompatActivity activity;
    protected final PopupWindow popupWindow;
    protected View contentView;
    protected View menuContent;

    public BasePopup(AppCompatActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(createView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A translucent black shades the page around the menu panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x8F000000));
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the view the popup shows; it runs inside the constructor.
     */
    protected abstract View createView();

    /**
     * Gives the menu panel its day or night background and the theme colors to its items.
     */
    protected void initView() {
        if (menuContent != null) {
            menuContent.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.main_menu_dialog_bg_night : R.drawable.main_menu_dialog_bg_day);
        }
        ThemeManager.getInstance().applyThemeToView(contentView);
    }
}
