package app.lock.unlock;

import com.prisario.jni.DataWrapper;

import app.util.AppActivityTracker;

/**
 * Lazy singleton around one DataWrapper that always passes the application context.
 */
public class NativeDataStore {
    private static volatile NativeDataStore instance;
    private final DataWrapper wrapper = new DataWrapper();

    private NativeDataStore() {
    }

    public static NativeDataStore getInstance() {
        if (instance == null) {
            synchronized (NativeDataStore.class) {
                if (instance == null) {
                    instance = new NativeDataStore();
                }
            }
        }
        return instance;
    }

    public String getValue(String key) {
        return wrapper.getValue(AppActivityTracker.getInstance().getApplication(), key);
    }
}
