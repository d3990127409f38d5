/*
 * Lets an Activity's window lay out into the display cutout. On API 28 and up it sets the
 * short-edges cutout mode; on API 26–27 it does so only on devices where DeviceUtil.isHuawei() is
 * true, by adding a vendor flag through reflection. On all other versions it does nothing.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchUtils {


    /**
     * 华为手机增加判断有没有刘海的方式
     *
     * @param window
     */
    private static void addHwNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams lps = window.getAttributes();
        try {
            // The vendor class is looked up by name at run time, so on devices without it the
            // exception is caught and logged and the window is left unchanged.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lps);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    public static void enableNotchSupport(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            applyCutoutMode(activity.getWindow());
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            if (DeviceUtil.isHuawei()) {
                addHwNotchFlag(activity.getWindow());
            }
        }
    }

    private static void applyCutoutMode(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // Writing the attributes back is what makes the new cutout mode apply to the window.
        window.setAttributes(attributes);
    }

}
