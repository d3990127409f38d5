package app.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of a helper's database; subclasses map rows to objects and back.
 */
public abstract class DatabaseTable<T> {
    private final SQLiteOpenHelper helper;

    protected DatabaseTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public abstract String getTableName();

    public abstract ContentValues toContentValues(T t);

    public abstract T fromCursor(Cursor cursor);

    public synchronized boolean exists(String where, String[] whereArgs) {
        try (Cursor cursor = helper.getReadableDatabase().query(getTableName(), null, where, whereArgs, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    public synchronized List<T> query(String where, String[] whereArgs) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(getTableName(), null, where, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        return list;
    }

    /**
     * Inserts the row, replacing one that has the same unique key.
     */
    public synchronized void save(T t) {
        helper.getWritableDatabase().insertWithOnConflict(getTableName(), null, toContentValues(t), SQLiteDatabase.CONFLICT_REPLACE);
    }
}
