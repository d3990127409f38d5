/*
 * Decides whether a database table must be rebuilt by comparing its real columns with a
 * TableSchema. It also checks whether a table exists by asking sqlite_master.
 */
package app.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.LogUtils;

public class TableUtils {
    public static boolean needsRebuild(SQLiteDatabase database, TableSchema tableSchema) {
        // A missing table always needs building.
        if (!tableExists(database, tableSchema.tableName)) {
            return true;
        }
        // The cursor still reports column names even when the table holds no rows.
        Cursor query = database.rawQuery("select * from " + tableSchema.tableName, null);
        // A null cursor is treated as "no rebuild needed".
        if (query == null) {
            return false;
        }
        try {
            int columnCount = tableSchema.getColumnCount();
            if (columnCount != query.getColumnCount()) {
                return true;
            }
            // Once the counts are equal, every actual column must be found in the schema. For
            // example, a schema of (id, key) against a table of (id, value) returns true at
            // "value".
            for (int i = 0; i < columnCount; i++) {
                if (tableSchema.getColumnIndex(query.getColumnName(i)) == -1) {
                    return true;
                }
            }
            return false;
        } finally {
            query.close();
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String name) {
        boolean ret = false;
        // A null name, a null database or a closed database yields false without querying.
        if (name != null && db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", name});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0) > 0;
                }
            } catch (Exception e) {
                LogUtils.logException("TableUtils", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }
}
