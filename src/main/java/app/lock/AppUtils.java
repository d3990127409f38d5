/*
 * Stateless helpers for the lock screens. They turn bitmaps and drawables into PNG bytes or
 * bitmaps, look up app labels and icons through PackageManager, build sort keys and relative-time
 * text, and check or open the permission screens the locker relies on. formatTimeAgo and
 * playUnlockAnimation depend on singletons: AppActivityTracker must already hold the application,
 * and AppLockPreferences supplies the animation settings.
 */
package app.lock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import app.model.AppInfo;
import app.notify.NotificationListeners;
import app.pinyin.PinyinConverter;
import app.util.AppActivityTracker;
import app.util.DeviceUtil;
import app.util.StringUtils;

import locker.app.safe.applocker.R;

public class AppUtils {
    /**
     * 将bitmap转化为png字节数组
     *
     * @param bm bitmap
     * @return 返回值
     */
    public static byte[] bitmapToPngBytes(Bitmap bm) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    // 后台弹出权限（部分厂商，如小米）
    public static boolean hasBackgroundPopupPermission(Context context) {
        // Only devices that DeviceUtil reports as this vendor are checked. Every other device gets
        // true without any lookup.
        if (DeviceUtil.isXiaomi()) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = ops.getClass();
                // The int-op overload is looked up by reflection. A missing method, a wrong return
                // type or any invocation failure ends in the catch and reports false.
                Method method = clazz.getMethod("checkOpNoThrow",
                        int.class, int.class, String.class);
                Integer result = (Integer) method.invoke(ops, 10021, android.os.Process.myUid(), context.getPackageName());
                // Only MODE_ALLOWED counts as granted. A null result or any other mode gives
                // false.
                return result != null && result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        // 原生Android默认不需要，直接返回true
        return true;
    }

    /**
     * Input that StringUtils reports as empty yields "". If the first char is in U+4E00–U+9FA5,
     * the key is only the first pinyin reading of that one char. Otherwise the key is the whole
     * string in lower case. Example: "Chrome" gives "chrome".
     */
    public static String getSortKey(String packageName) {
        String result = "";
        if (StringUtils.isEmpty(packageName)) {
            return result;
        }
        char[] charArray = packageName.toCharArray();
        char firstChar = charArray[0];
        if (firstChar >= 0x4E00 && firstChar <= 0x9FA5) {
            //中文获取拼音
            String[] pinYinArray = PinyinConverter.toPinyinArray(firstChar);
            result = pinYinArray[0];
        } else {
            //不是中文直接转小写
            result = packageName.toLowerCase();
        }
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // This returns the drawable's own backing bitmap rather than a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Only the intrinsic width is used, so the bitmap is always square and a non-square
        // drawable is stretched to fit. A drawable with no intrinsic size reports -1 and falls
        // back to 196.
        int witdh = drawable.getIntrinsicWidth();
        if (witdh <= 0) {
            // 这里当获取图标宽度小于等于0的时候取默认值196
            witdh = 196;
        }
        Bitmap bitmap = Bitmap.createBitmap(witdh,
                witdh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, witdh, witdh);
        drawable.draw(canvas);
        // Detaches the canvas once drawing is finished, so it no longer refers to the returned
        // bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    // 通过包名获取 Drawable 图标
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // An uninstalled or unknown package throws NameNotFoundException, which is turned into
            // null here, as is any other failure.
            return pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将时间转换为时间差
     *
     * @param startTime 起始时间
     * @return xx天前
     */
    public static String formatTimeAgo(long startTime) {
        Context context = AppActivityTracker.getInstance().getApplication();
        String result = "";
        // Example: 90,061,000 ms gives day 1, hour 1 and minute 1, so the text is "1" plus the day
        // string. 45 days gives 45/30 = 1 month. 50 minutes gives the minutes branch, and under
        // one minute gives the moment string.
        long time = System.currentTimeMillis() - (startTime);
        long day = time / 86400000L;
        long hour = (time % 86400000L) / 3600000L;
        long minute = (time % 3600000L) / 60000L;
        // The branches are tried in order, so days take precedence over hours and hours over
        // minutes. From 30 days up, whole months are shown.
        if (day > 0 && day < 30) {
            result = day + context.getResources().getString(R.string.day);
        } else if (day >= 30) {
            result = day / 30 + context.getResources().getString(R.string.month);
        } else if (hour > 0) {
            result = hour + context.getResources().getString(R.string.hour);
        } else if (minute == 0) {
            result = context.getResources().getString(R.string.moment);
        } else {
            result = minute + context.getResources().getString(R.string.minutes);
        }
        return result;
    }

    // 获取 AppInfo 对象
    public static AppInfo getAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String applicationName = pm.getApplicationLabel(applicationInfo).toString();
            Drawable applicationIcon = pm.getApplicationIcon(applicationInfo);

            return new AppInfo(applicationName, packageName, applicationIcon);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // True only when this app's own package is in the set of enabled listeners.
        return NotificationListeners.getEnabledPackages(context)
                .contains(context.getPackageName());
    }

    // 跳转到系统通知监听权限设置页
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        try {
            // A failure to start, for example when no activity handles this action, is swallowed.
            // The caller then never receives a result for requestCode.
            activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
        } catch (Exception e) {
            // 无法跳转时忽略
        }
    }

    public static void playUnlockAnimation(View view, SlideAnimator.OnAnimationEndListener listener) {
        // These keys are among those removed by AppLockPreferences.clearSettings, so after a clear
        // the animation is enabled with index 0, which is SwipeTop.
        if (AppLockPreferences.getInstance().getBoolean("unlock_animation_style_enable", true)) {
            int animIndex = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
            SlideAnimator.AnimationType animationType;
            // Index 0 and any value outside 1–4 fall to SwipeTop.
            switch (animIndex) {
                case 1:
                    animationType = SlideAnimator.AnimationType.SwipeDown;
                    break;
                case 2:
                    animationType = SlideAnimator.AnimationType.SwipeRight;
                    break;
                case 3:
                    animationType = SlideAnimator.AnimationType.SwipeLeft;
                    break;
                case 4:
                    animationType = SlideAnimator.AnimationType.FadeOut;
                    break;
                default:
                    animationType = SlideAnimator.AnimationType.SwipeTop;
                    break;
            }
            SlideAnimator slideAnimator = new SlideAnimator(view, animationType);
            slideAnimator.setAnimationEndListener(listener);
            slideAnimator.start();
        } else {
            if (listener != null) {
                // With the animation disabled, the listener is called at once with a null
                // animator, so listeners must accept null.
                listener.onAnimationEnd(null);
            }
        }
    }
}
