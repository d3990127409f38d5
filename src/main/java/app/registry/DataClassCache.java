/*
 * Caches a list of classes per (model, resource, transcode) class triple. get builds its lookup
 * key from one spare key held in keyHolder instead of allocating on every call. put always stores
 * a freshly made key. Both guard the cache by locking on it.
 */
package app.registry;

import keys.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DataClassCache {
    private final androidx.collection.a_2<MultiClassKey, List<Class<?>>> cache = new androidx.collection.a_2<>();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

    public List<Class<?>> get(Class<?> modelClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) takes the spare key so two threads never mutate the same instance; a
        // thread that finds none allocates its own, and the key goes back at the set call after
        // the lookup. Returns null when nothing was stored for the triple.
        MultiClassKey key = this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(modelClass, resourceClass, transcodeClass);
        } else {
            key.set(modelClass, resourceClass, transcodeClass);
        }
        List<Class<?>> list;
        synchronized (this.cache) {
            list = this.cache.get(key);
        }
        this.keyHolder.set(key);
        return list;
    }

    public void put(Class<?> modelClass, Class<?> resourceClass, Class<?> transcodeClass, List<Class<?>> list) {
        synchronized (this.cache) {
            // A fresh key is needed here because the spare key is overwritten by later get calls,
            // which would change a key already stored in the cache.
            this.cache.put(new MultiClassKey(modelClass, resourceClass, transcodeClass), list);
        }
    }
}
