package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.result.DownloadTask;
import app.util.AppActivityTracker;
import app.util.LogUtils;

/**
 * The saved download list: one row per task tag, the task itself kept serialized. Rows come back
 * newest first.
 */
public class TaskDao {
    private static final String TABLE = "download_task";
    private final SQLiteOpenHelper helper;

    private TaskDao(Context context) {
        helper = new SQLiteOpenHelper(context, "download_task.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (tag TEXT PRIMARY KEY, date INTEGER, task BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static TaskDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final TaskDao INSTANCE = new TaskDao(AppActivityTracker.getInstance().getApplication());
    }

    public synchronized List<DownloadTask> getAll() {
        List<DownloadTask> tasks = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"task"}, null, null, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                // a row that no longer reads (class changed) is skipped
                DownloadTask task = fromBytes(cursor.getBlob(0));
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    /**
     * Inserts or overwrites the row of the task's tag.
     */
    public synchronized void replace(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("tag", task.tag);
        values.put("date", task.date);
        values.put("task", toBytes(task));
        helper.getWritableDatabase().replace(TABLE, null, values);
    }

    public synchronized void saveAll(List<DownloadTask> tasks) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadTask task : tasks) {
                replace(task);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delete(String tag) {
        helper.getWritableDatabase().delete(TABLE, "tag=?", new String[]{tag});
    }

    public synchronized void clear() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static byte[] toBytes(DownloadTask task) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(task);
        } catch (Exception e) {
            LogUtils.logException("TaskDao", e);
        }
        return bytes.toByteArray();
    }

    private static DownloadTask fromBytes(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (DownloadTask) in.readObject();
        } catch (Exception e) {
            LogUtils.logException("TaskDao", e);
            return null;
        }
    }
}
