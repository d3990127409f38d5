package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting and closing screens.
 */
public class AndroidUtil {

    /**
     * Finishes the activity unless it is already finishing.
     */
    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * A context that is not an activity has no task to start into, so NEW_TASK is added.
     */
    public static void start(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
