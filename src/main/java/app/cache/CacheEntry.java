package app.cache;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.util.LogUtils;

/**
 * A cached object under its key; the object is stored serialized, so it must be Serializable.
 */
public class CacheEntry<T> {
    private String key;
    private final T data;

    public CacheEntry(T data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public static ContentValues toContentValues(CacheEntry<?> entry) {
        ContentValues values = new ContentValues();
        values.put("key", entry.key);
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entry.data);
            out.flush();
            values.put("data", bytes.toByteArray());
        } catch (Exception e) {
            LogUtils.logException("CacheEntry", e);
        }
        return values;
    }

    /**
     * A row whose object no longer reads (class changed) gives an entry with null data.
     */
    public static CacheEntry<?> fromCursor(Cursor cursor) {
        Object data = null;
        byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
        if (blob != null) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
                data = in.readObject();
            } catch (Exception e) {
                LogUtils.logException("CacheEntry", e);
            }
        }
        CacheEntry<Object> entry = new CacheEntry<>(data);
        entry.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
        return entry;
    }
}
