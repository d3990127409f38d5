/*
 * Looks up the div classes stored for a url in a SQLite table, through one lazily created shared
 * instance. Each query opens the database with openDatabase and releases it with closeCursor, and
 * a shared reference count links the two. The database is opened only when the count goes from
 * zero to one and closed only when it drops back to zero, so overlapping queries share one open
 * connection.
 */
package app.blockcache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppActivityTracker;
import app.util.CursorUtils;

public class AdBlockStore {

    private static AdBlockStore instance = null;
    private SQLiteDatabase database;
    private final AdBlockDbHelper dbHelper;
    /**
     * Number of queries currently holding the database; every openDatabase call must be matched by
     * one closeCursor call so the count returns to zero.
     */
    private AtomicInteger refCount;

    private AdBlockStore() {
        refCount = new AtomicInteger();
        dbHelper = new AdBlockDbHelper(AppActivityTracker.getInstance().getApplication());
    }

    /**
     * With two queries in flight, the first to finish drops the count to 1 and closes only its
     * cursor; the second drops it to 0 and also closes the database.
     */
    private synchronized void closeCursor(Cursor cursor) {
        if (refCount.decrementAndGet() == 0) {
            CursorUtils.close(cursor, database);
        } else {
            CursorUtils.close(cursor, null);
        }
    }

    /**
     * Get the AdBlockStore instance
     *
     * @return The shared AdBlockStore instance
     */
    public static AdBlockStore getInstance() {
        // Double-checked locking: once the instance exists, the unsynchronized check skips the
        // lock.
        if (instance == null) {
            synchronized (AdBlockStore.class) {
                if (instance == null) {
                    instance = new AdBlockStore();
                }
            }
        }
        return instance;
    }

    private synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Return the div classes stored for the url, each followed by a space,
     * or null if there are none or the query fails
     */
    public String getDivClass(String url) {
        // Taken before the try so the finally block always balances this increment, even when the
        // query throws or the cursor is null.
        SQLiteDatabase db = AdBlockStore.this.openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("ab_block", new String[]{"div_class"}, "url = ?", new String[]{url}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                StringBuilder sb = new StringBuilder();
                do {
                    String divClass = cursor.getString(0);
                    // A space follows every class, including the last, so rows "a" and "b" give "a
                    // b ".
                    sb.append(divClass).append(" ");
                } while (cursor.moveToNext());
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            closeCursor(cursor);
        }
    }
}
