/*
 * Static helpers for the app's UI. They return fixed privacy-policy addresses, open the theme
 * settings screen, install a global dialog style when the application starts, style an activity's
 * system bars, and show a confirmation dialog for one locked app at the bottom of the screen. The
 * methods share no state. initSettings passes a PopupStyle palette into ThemeManager.
 * showConfirmDialog builds on DialogUtils' dialog parameters and uses BaseDialog.dismissAll to
 * cancel.
 */
package app.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.model.AppInfo;
import app.theme.ColorPalette;
import app.style.StyleConfig;
import app.theme.ThemeManager;
import app.util.WindowBarUtils;
import com.prisario.lock.activity.ThemeSettingActivity;
import locker.app.safe.applocker.R;

public class AppHelper {
    /**
     * 获取隐私协议
     */
    public static String getPrivacyPolicyUrlCn() {
        return "https://policy.example/applocker/AppPrivacy_cn.html";
    }

    /**
     * 获取隐私协议
     */
    public static String getPrivacyPolicyUrl() {
        return "https://policy.example/applocker/AppPrivacy.html";
    }

    /**
     * 打开主题设置
     */
    public static void openThemeSettings(Context context, boolean darkTheme, int primaryColor) {
        ThemeSettingActivity.launch(context, darkTheme, primaryColor);
    }

    /**
     * 初始化主题设置
     */
    public static void initSettings(Application application) {
        StyleConfig builder = new StyleConfig();
        // The palette is a PopupStyle, so dialog backgrounds, text and divider colours come from
        // its overrides. Only the background start and end colours are set here.
        ColorPalette colorProfile = new PopupStyle();

        int color = application.getResources().getColor(R.color.activity_background_color);
        // Setting the start and end to the same colour gives a flat background with no visible
        // gradient.
        colorProfile.setBackgroundStartColor(color);
        colorProfile.setBackgroundEndColor(color);

        builder.setColorPalette(colorProfile);
        // Hands the finished config to the ThemeManager singleton, so the palette has to be
        // complete before this call.
        ThemeManager.getInstance().init(builder, true);
    }

    /**
     * 设置页面颜色
     */
    public static void applyWindowStyle(AppCompatActivity activity) {
        WindowBarUtils.makeStatusBarTransparent(activity);
        // With a transparent status bar the content draws behind it. Passing false keeps the
        // status bar icons light for the dark background. The next call gives the navigation bar
        // the same fixed colour that PopupStyle uses for dividers.
        WindowBarUtils.setStatusBarDarkIcons(activity, false);
        // 设置底部导航栏颜色
        WindowBarUtils.setNavigationBarColor(activity, -15526622, false);
    }

    /**
     * 显示确认解锁对话框
     *
     * @param activity     上下文对象
     * @param applicationInfo 锁应用的实体
     * @param confirmClickListener 确认按钮点击监听
     */
    public static void showConfirmDialog(Activity activity,
                                         AppInfo applicationInfo,
                                         View.OnClickListener confirmClickListener) {
        // The dialog background is replaced with a different popup drawable from the one the
        // global palette supplies.
        MessageDialog.MessageParams dialogParameters = DialogUtils.newDialogBuilder(activity);
        dialogParameters.background = AppCompatResources.getDrawable(activity, R.drawable.bg_popup_window_2);

        // 加载自定义布局
        dialogParameters.customView = View.inflate(activity, R.layout.dialog_confirm_to_unlock, null);

        // 为图标设置图像
        AppCompatImageView iconView = dialogParameters.customView.findViewById(R.id.icon);
        // The inflated layout must contain views with the ids icon, title, cancel and confirm.
        // Otherwise findViewById returns null and these calls throw.
        iconView.setImageDrawable(applicationInfo.getIcon());

        // 设置标题文本
        TextView titleView = dialogParameters.customView.findViewById(R.id.title);
        titleView.setText(applicationInfo.getLabel());

        // 为“取消”按钮设置点击监听
        dialogParameters.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes every open BaseDialog, not only this one.
                BaseDialog.dismissAll();
            }
        });

        // 为“确定”按钮设置点击监听
        dialogParameters.customView.findViewById(R.id.confirm).setOnClickListener(confirmClickListener);

        // 创建并显示对话框
        MessageDialog dialog = new MessageDialog(activity, dialogParameters);
        // The confirm button runs only the caller's listener. Nothing here dismisses the dialog on
        // confirm, so that listener has to close it.
        dialog.show();

        // 设置对话框底部并设置宽度
        Window dialogWindow = dialog.getWindow();
        // The window attributes are changed after show(). The null check covers a dialog that has
        // no window.
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Bottom gravity and full-width layout make the dialog sit as a sheet along the bottom
            // edge.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }
    }
}
