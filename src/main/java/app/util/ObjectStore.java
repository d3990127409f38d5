/*
 * Keeps objects by key in a static map shared across the whole process; put replaces any earlier
 * value, and a missing key gives null.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {
    private static final Map<String, Object> store = new HashMap<>();

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static Object getOrRemove(String key, boolean remove) {
        if (remove) {
            return store.remove(key);
        }
        return store.get(key);
    }
}
