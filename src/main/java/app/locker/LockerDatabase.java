/*
 * Stores locked apps (package name and label) and anonymous-access records (image path, package,
 * label, icon) in SQLite through one lazily created shared instance. Every public data method
 * opens the connection with openDatabase and ends with closeDatabase. These two share a reference
 * count, so the connection is opened by the first concurrent user and closed by the last, and each
 * open must be matched by exactly one close. Any Exception raised while reading or writing is
 * swallowed: writes silently do nothing and reads return whatever rows were gathered so far.
 * Non-Exception throwables close the connection and are rethrown. The two list methods apply all
 * their rows inside one transaction.
 */
package app.locker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.model.AnonymousAccessItem;
import app.model.AppInfo;

import app.util.AppActivityTracker;
import app.util.CursorUtils;

public class LockerDatabase {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile LockerDatabase instance;
    /**
     * Shared connection handle; it is reassigned only when openCount goes from 0 to 1, and callers
     * may use it only between their own open and close calls.
     */
    private SQLiteDatabase database;
    private final LockerDatabaseHelper helper;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Example: two threads open, so
     * the count is 2; the first close drops it to 1 and the connection stays open; the second
     * close drops it to 0 and the connection is closed.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private LockerDatabase() {
        // The helper is built on the application object from AppActivityTracker, so that tracker
        // must already hold the application before the first getInstance call.
        this.helper = new LockerDatabaseHelper(AppActivityTracker.getInstance().getApplication());
    }

    public static LockerDatabase getInstance() {
        if (instance == null) {
            synchronized (LockerDatabase.class) {
                if (instance == null) {
                    instance = new LockerDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the cursor has no such column (getColumnIndex gives -1) instead of
     * throwing, so a missing column leaves the matching model field null.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Synchronized together with openDatabase, so a close at count zero cannot interleave with a
     * concurrent first open that is reassigning the database field.
     */
    public synchronized void closeDatabase() {
        if (this.openCount.decrementAndGet() == 0) {
            CursorUtils.close(null, this.database);
        }
    }

    /**
     * Deletes one row per item, matched by ImagePath, in a single transaction. If any delete
     * throws, the transaction ends without being marked successful and SQLite rolls back the
     * earlier deletes. An empty list commits an empty transaction.
     */
    public void deleteAnonymousAccesses(List<AnonymousAccessItem> list) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            for (AnonymousAccessItem item : list) {
                db.delete("table_anonymous_access", "ImagePath = ?", new String[]{item.getImagePath()});
            }
            // The transaction must be marked successful before endTransaction, or endTransaction
            // rolls back instead of committing.
            db.setTransactionSuccessful();
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception ignored) {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Throwable throwable) {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            // Releases this call's open count before rethrowing, so the shared counter stays
            // balanced on the error path too.
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    /**
     * Deletes a single row by ImagePath with no explicit transaction. A missing path simply
     * affects no rows.
     */
    public void deleteAnonymousAccess(AnonymousAccessItem anonymousAccessItem) {
        try {
            openDatabase().delete("table_anonymous_access", "ImagePath = ?", new String[]{anonymousAccessItem.getImagePath()});
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    public void deleteLockedApp(AppInfo appInfo) {
        try {
            openDatabase().delete("table_locked_app", "PackageName = ?", new String[]{appInfo.getPackageName()});
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    public void insertAnonymousAccess(AnonymousAccessItem anonymousAccessItem) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ImagePath", anonymousAccessItem.getImagePath());
            contentValues.put("PackageName", anonymousAccessItem.getPackageName());
            contentValues.put("Label", anonymousAccessItem.getLabel());
            contentValues.put("Icon", anonymousAccessItem.getIcon());
            // A duplicate ImagePath overwrites the existing row.
            openDatabase().insertWithOnConflict("table_anonymous_access", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    /**
     * One ContentValues is reused for all items and cleared each time, so no value from the
     * previous item leaks into the next row. All rows commit together or, if an insert throws,
     * none do.
     */
    public void insertAnonymousAccesses(List<AnonymousAccessItem> list) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (AnonymousAccessItem item : list) {
                contentValues.clear();
                contentValues.put("ImagePath", item.getImagePath());
                contentValues.put("PackageName", item.getPackageName());
                contentValues.put("Label", item.getLabel());
                contentValues.put("Icon", item.getIcon());
                db.insertWithOnConflict("table_anonymous_access", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            if (db != null) {
                db.endTransaction();
            }
        } catch (Exception ignored) {
            if (db != null) {
                db.endTransaction();
            }
        } catch (Throwable throwable) {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    /**
     * PackageName is UNIQUE, so inserting an already locked package replaces its row with the new
     * label instead of adding a duplicate.
     */
    public void insertLockedApp(AppInfo appInfo) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PackageName", appInfo.getPackageName());
            contentValues.put("Label", appInfo.getLabel());
            openDatabase().insertWithOnConflict("table_locked_app", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
    }

    /**
     * Only the caller that raises the count to 1 calls getWritableDatabase; later concurrent
     * callers receive the same handle.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (this.openCount.incrementAndGet() == 1) {
            this.database = this.helper.getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Rows come back newest first by _id. CONFLICT_REPLACE deletes the clashing row and inserts a
     * new one with a fresh AUTOINCREMENT id, so re-inserting an existing ImagePath moves it to the
     * top of this list.
     */
    public List<AnonymousAccessItem> getAnonymousAccesses() {
        List<AnonymousAccessItem> items = new ArrayList<>();
        try {
            Cursor cursor = openDatabase().rawQuery("SELECT * FROM table_anonymous_access order by _id desc", null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        AnonymousAccessItem anonymousAccessItem = new AnonymousAccessItem();
                        anonymousAccessItem.setImagePath(getColumnString(cursor, "ImagePath"));
                        anonymousAccessItem.setPackageName(getColumnString(cursor, "PackageName"));
                        anonymousAccessItem.setLabel(getColumnString(cursor, "Label"));
                        anonymousAccessItem.setIcon(getColumnString(cursor, "Icon"));
                        items.add(anonymousAccessItem);
                    }
                } catch (Throwable error) {
                    // Closes the cursor before rethrowing and attaches any close failure as
                    // suppressed. The outer catch then swallows an Exception, so the rows read
                    // before the failure are still returned.
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
        return items;
    }

    /**
     * Returns only the PackageName column of each locked-app row, in the order SQLite returns
     * them, since the query has no ORDER BY.
     */
    public List<String> getLockedApps() {
        List<String> packageNames = new ArrayList<>();
        try {
            Cursor cursor = openDatabase().rawQuery("SELECT * FROM table_locked_app", null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        packageNames.add(getColumnString(cursor, "PackageName"));
                        getColumnString(cursor, "Label");
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            closeDatabase();
            throw throwable;
        }
        closeDatabase();
        return packageNames;
    }
}
