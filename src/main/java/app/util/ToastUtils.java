package app.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from a string resource or a text. Callers include download and pool threads, so a
 * toast asked for off the main thread is posted to it.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * The application context is used, so a toast may outlive the activity that asked for it.
     */
    public static void showToast(Context context, final String text) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            return;
        }
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }
}
