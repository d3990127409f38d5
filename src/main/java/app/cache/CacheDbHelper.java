package app.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppActivityTracker;

/**
 * The cache database: one row per cache key, the cached object kept serialized.
 */
class CacheDbHelper extends SQLiteOpenHelper {

    CacheDbHelper() {
        super(AppActivityTracker.getInstance().getApplication(), "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (key TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
