package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database between threads. Each getDatabase must be paired with one release; the
 * database is opened by the first get and closed when the last user releases it.
 */
public class DatabaseHolder {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public DatabaseHolder(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (openCount == 0 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    /**
     * An extra release, without a matching get, is ignored.
     */
    public synchronized void release() {
        if (openCount == 0) {
            return;
        }
        openCount--;
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
