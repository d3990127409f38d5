package app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Closing cursors and databases in finally blocks: nulls are skipped and failures only logged.
 */
public class CursorUtils {

    private static final String TAG = "CursorUtils";

    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    /**
     * Either may be null; a shared database is passed as null by callers that keep it open.
     */
    public static void close(Cursor cursor, SQLiteDatabase database) {
        close(cursor);
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    /**
     * Ends an open transaction; it commits only if setTransactionSuccessful was reached,
     * otherwise the batch is rolled back.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database != null) {
            try {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
    }
}
