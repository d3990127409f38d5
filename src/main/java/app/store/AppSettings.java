/*
 * Lazily created process-wide singleton that holds the current Store. A DefaultStore is installed
 * on first use when none was set.
 */
package app.store;

/**
 * Singleton holding the current {@link Store}.
 */
public class AppSettings {
    private static volatile AppSettings instance;
    
    private Store store;
    
    private AppSettings() {
    }
    
    /**
     * Double-checked locking, which relies on the field being volatile so other threads see a
     * fully built instance.
     */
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

    public Store getStore() {
        if (store == null) {
            // Lazily falls back to the default implementation
            store = new DefaultStore();
        }
        return store;
    }

    /**
     * Call this before the first getStore, or callers will have received the default store until
     * then.
     */
    public void setStore(Store store) {
        this.store = store;
    }
}
