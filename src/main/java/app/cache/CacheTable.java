/*
 * Stores cache entries as rows of one table named "cache", reached through a single shared
 * instance. The inherited DatabaseTable machinery does the querying and saving, while the
 * overrides hand row conversion in both directions to CacheEntry's static helpers. Callers look
 * entries up by their "key" column, or stamp a key onto an entry before it is saved.
 */
package app.cache;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class CacheTable extends DatabaseTable<CacheEntry<?>> {
    private CacheTable() {
        super(new CacheDbHelper());
    }

    /**
     * The JVM initializes InstanceHolder once, on the first call here, so the table and its helper
     * are built lazily and only one instance exists.
     */
    public static CacheTable getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getTableName() {
        return "cache";
    }

    @Override
    public ContentValues toContentValues(CacheEntry<?> cacheEntry) {
        return CacheEntry.toContentValues(cacheEntry);
    }

    @Override
    public CacheEntry<?> fromCursor(Cursor cursor) {
        return CacheEntry.fromCursor(cursor);
    }

    /**
     * A null key returns false without touching the database.
     */
    public boolean containsKey(String cacheKey) {
        if (cacheKey == null) {
            return false;
        }
        return exists("key=?", new String[]{cacheKey});
    }
    
    public CacheEntry<?> findByKey(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        List<CacheEntry<?>> entries = query("key=?", new String[]{cacheKey});
        // When several rows share a key, the first row returned by the query wins; with no rows
        // the result is null.
        return entries.size() > 0 ? entries.get(0) : null;
    }
    
    /**
     * Any key already on the entry is overwritten before saving, and the same object is returned
     * for chaining.
     */
    public <T> CacheEntry<T> saveWithKey(String key, CacheEntry<T> entry) {
        entry.setKey(key);
        save(entry);
        return entry;
    }

    private static class InstanceHolder {
        private static final CacheTable INSTANCE = new CacheTable();
    }
}
