/*
 * Builds MessageDialog parameters by starting from the defaults for an activity. It then overrides
 * colours, button text size, button backgrounds, animation and cancelability, taking the colours
 * from the current ThemeManager palette.
 */
package app.dialog2;

import android.app.Activity;

import androidx.appcompat.content.res.AppCompatResources;

import app.dialog3.MessageDialog;
import app.res2.DrawableIds;
import app.res2.SizeResourceIds;

import app.theme.ColorTheme;
import app.theme.ThemeManager;

public class PickerConfigFactory {
    public static MessageDialog.MessageParams createPickerConfig(Activity activity) {
        ColorTheme theme = ThemeManager.getInstance().getPalette();
        MessageDialog.MessageParams params = MessageDialog.MessageParams.createDefault(activity);
        // 主体部分
        params.background = theme.getBackground();
        params.titleTextColor = theme.getTitleColor();
        params.animated = false;
        // 按钮部分
        params.buttonTextSize = activity.getResources().getDimension(SizeResourceIds.messageButtonTextSize);
        params.animated = false;
        params.cancelable = true;
        // All three buttons share one text colour taken from the theme.
        params.button1TextColor = params.button2TextColor = params.button3TextColor = theme.getButtonTextColor();

        // 内容部分
        params.messageTextColor = theme.getMessageColor();
        // All three buttons use the same background resource, each obtained through its own
        // getDrawable call.
        params.button3Background = AppCompatResources.getDrawable(activity, DrawableIds.messageButtonBackground);
        params.button1Background = AppCompatResources.getDrawable(activity, DrawableIds.messageButtonBackground);
        params.button2Background = AppCompatResources.getDrawable(activity, DrawableIds.messageButtonBackground);
        return params;
    }
}
