/*
 * Keeps one lazily created, process-wide list of activities without duplicates. Removing an
 * activity from the list also finishes it. A static helper asks the system to let the user pick a
 * document tree.
 */
package app.storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private final List<Activity> activities = new ArrayList<>();

    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openDocumentTree(Activity activity, int requestCode) {
        if (activity != null) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addActivity(Activity act) {
        if (!activities.contains(act)) {
            activities.add(act);
        }
    }

    public void removeActivity(Activity act) {
        // Only an activity present in the list is removed and finished. An unknown one is left
        // untouched.
        if (activities.contains(act)) {
            activities.remove(act);
            act.finish();
        }
    }
}
