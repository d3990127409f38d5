/*
 * A process-wide, unsynchronized map for handing objects between callers by key; get with remove
 * set takes the entry out, and a missing key gives null.
 */
package app.gallery;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    private static final Map<String, Object> cache = new HashMap<>();

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    public static Object get(String key, boolean remove) {
        if (remove) {
            return cache.remove(key);
        }
        return cache.get(key);
    }
}
