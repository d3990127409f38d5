/*
 * Stores tag and work-spec-id pairs in the WorkTag table and reads back the tags of one work spec,
 * through a RoomDatabase passed in by the caller. Writes go through an insertion adapter inside a
 * transaction; reads go through a pooled query and a cursor. Both methods assert they are not on
 * the main thread.
 */
package app.workdb;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import v0.EntityInsertionAdapter;
import v0.RoomSQLiteQuery;
import x0.DBUtil;
import y0.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDao implements WorkTagAccess {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WorkTag> insertAdapter;

    public WorkTagDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<WorkTag>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR IGNORE makes an insert that breaks a table constraint, such as a repeated
                // key, a silent no-op instead of an error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WorkTag entity) {
                String tag = entity.tag;
                if (tag == null) {
                    // Placeholders are 1-based: 1 is tag and 2 is work_spec_id; null fields bind
                    // SQL NULL.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tag);
                }
                String workSpecId = entity.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
            }
        };
    }

    @Override
    public void insert(WorkTag workTag) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(workTag);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> getTagsForWorkSpec(String workSpecId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        // With a null id the query compares against NULL, which in SQL matches no row, so the
        // result is empty.
        if (workSpecId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, workSpecId);
        }
        this.database.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.database, roomQuery, false, null);
        try {
            List<String> tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
            return tags;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled statement
            // even when reading throws.
            cursor.close();
            roomQuery.release();
        }
    }
}
