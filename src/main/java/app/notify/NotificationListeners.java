package app.notify;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads which apps hold notification access.
 */
public class NotificationListeners {

    /**
     * Packages of the enabled notification listeners, from the secure setting that lists their
     * component names separated by ':'.
     */
    public static Set<String> getEnabledPackages(Context context) {
        Set<String> packages = new HashSet<>();
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            for (String name : flat.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(name);
                if (component != null) {
                    packages.add(component.getPackageName());
                }
            }
        }
        return packages;
    }
}
