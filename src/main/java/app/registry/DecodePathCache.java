/*
 * Caches a LoadPath per (data, resource, transcode) class triple and uses a shared sentinel path
 * to record that no path exists. get reuses a spare lookup key from keyHolder, and put stores a
 * fresh key. Access to the cache is serialized by locking on it.
 */
package app.registry;

import engine.DecodePath;
import engine.LoadPath;
import keys.MultiClassKey;
import transcode.IdentityTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class DecodePathCache {
    // Stored in place of null so that a missing path is cached as well
    private static final LoadPath<?, ?, ?> emptyPath = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new IdentityTranscoder(), null)), null);
    private final androidx.collection.a_2<MultiClassKey, LoadPath<?, ?, ?>> cache = new androidx.collection.a_2<>();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

    /**
     * Unlike DataClassCache, the key is always filled through set, whether it was reused or newly
     * made. The caller must hand the key back to keyHolder after the lookup.
     */
    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = this.keyHolder.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<?, ?, ?> loadPath;
        synchronized (this.cache) {
            loadPath = this.cache.get(key);
        }
        this.keyHolder.set(key);
        // Three outcomes: null means nothing was cached for the triple, the sentinel means a
        // lookup was cached with no path, and anything else is the stored path.
        return (LoadPath<Data, TResource, Transcode>) loadPath;
    }

    /**
     * Lets callers tell the cached "no path" sentinel apart from a real path after get returns a
     * non-null value.
     */
    public boolean isEmptyPath(LoadPath<?, ?, ?> path) {
        return emptyPath.equals(path);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> path) {
        synchronized (this.cache) {
            // A null path is replaced by the sentinel, so a later get returns non-null and the
            // caller can skip rebuilding it.
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), path == null ? emptyPath : path);
        }
    }
}
