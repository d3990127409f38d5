/*
 * Holds one process-wide on/off flag in a lazily created singleton. Turning the flag on or off
 * shows a toast and posts a SettingChangedEvent through MainThreadDispatcher.
 */
package app.webview;

import app.util.AppActivityTracker;
import app.util.ToastUtils;
import event.SettingChangedEvent;
import app.model.MainThreadDispatcher;

public class AppSettings {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile AppSettings instance;
    private boolean enabled = false;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        // Setting the value it already holds shows no toast and sends no event.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        ToastUtils.show(AppActivityTracker.getInstance().getApplication(), enabled ? ResultCode.TOAST_ENABLED : ResultCode.TOAST_DISABLED);
        MainThreadDispatcher.getInstance().dispatch(new SettingChangedEvent());
    }
}
