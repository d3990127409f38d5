/*
 * Creates and migrates the SQLite file gallery.db at schema version 14, with image, album and app
 * tables. onCreate builds every table in its newest shape. onUpgrade applies, in order, each step
 * whose version is above the stored one, so a database from any older version gets every later
 * change. Most steps go through execSafely, which ignores errors, so adding a column that already
 * exists does not stop the upgrade. The album column list is read once during the upgrade and lets
 * several steps skip columns that are already present.
 */
package app.database2;

import app.gallery.AppSettings2;
import app.gallery2.AlbumListHelper;
import app.res2.ResIds;
import app.util.AppActivityTracker;
import app.util.CursorUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Filled by loadAlbumColumns during onUpgrade and null before then; only the upgrade path
     * reads it.
     */
    private List<String> albumColumns;

    public GalleryDatabaseHelper(Context con) {
        // Raising the 14 makes SQLiteOpenHelper call onUpgrade on existing databases, so each new
        // version needs a matching step there and, for fresh installs, in the create statements.
        super(con, "gallery.db", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createImageTable(db);
        createAlbumTable(db);
        createAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database older than version 2 has no album table yet; it is created first so that
        // loadAlbumColumns and the album steps below have a table to work on.
        if (oldVersion < 2)
            createAlbumTable(db);
        loadAlbumColumns(db);
        if (oldVersion < 3)
            execSafely(db, "alter table image add column delete_time INTEGER DEFAULT 0");
        // An album table just created above already has a type column, so both the column add and
        // the type update are skipped for it.
        if (oldVersion < 3 && !albumColumns.contains("type")) {
            execSafely(db, "alter table album add column type INTEGER DEFAULT 0");
            GalleryDatabase.getInstance().updateAlbumTypes(db);
        }
        if (oldVersion < 5)
            execSafely(db, "alter table image add column full_address TEXT DEFAULT 'unknow_address'");
        if (oldVersion < 6)
            execSafely(db, "alter table image add column exclude_time INTEGER DEFAULT 0");
        if (oldVersion < 7) {
            execSafely(db, "alter table image add column address_country TEXT");
            execSafely(db, "alter table image add column address_admin_area TEXT");
            execSafely(db, "alter table image add column address_sub_admin_area TEXT");
            execSafely(db, "alter table image add column address_locality TEXT");
            execSafely(db, "alter table image add column address_sub_locality TEXT");
            execSafely(db, "alter table image add column address_thoroughfare TEXT");
        }
        if (oldVersion < 8) {
            if (!albumColumns.contains("default_sort"))
                execSafely(db, "alter table album add column default_sort TEXT");
            if (!albumColumns.contains("cover_path"))
                execSafely(db, "alter table album add column cover_path TEXT");
            // The stored album sort setting is remapped from 0 to 4 in app settings, outside the
            // database.
            if (AppSettings2.getInstance().getAlbumSortType() == 0)
                AppSettings2.getInstance().setAlbumSortType(4);
        }
        if (oldVersion < 9) {
            execSafely(db, "alter table image add column media_id INTEGER DEFAULT 0");
            // Album paths are built into the SQL text, so a path containing a quote makes the
            // statement fail, and execSafely ignores the failure. Quotes in localized names are
            // doubled so they stay literal.
            execSafely(db, "update album set album_path = '" + AlbumListHelper.screenshotsPath +
                            "' where album_path = 'Screenshots' OR album_path = '" +
                            AppActivityTracker.getInstance().getApplication().getString(ResIds.screenshotsName).replace("'", "''") +
                            "'");
            execSafely(db,
                       "update album set album_path = '" + AlbumListHelper.picturesPath +
                            "' where album_path = 'Collages' OR album_path = '" +
                            AppActivityTracker.getInstance().getApplication().getString(ResIds.collagesName).replace("'", "''") + "'");
            execSafely(db, "update album set album_path = '" + AlbumListHelper.downloadsPath +
                            "' where album_path = 'Download' OR album_path = '" + AppActivityTracker.getInstance().getApplication().getString(ResIds.downloadName).replace("'", "''") + "'");
            // Runs after the path rewrites above, so the Pictures row it reads may be one just
            // moved from a Collages name.
            migrateDefaultAlbum(db);
        }
        if (oldVersion < 10) {
            if (AppSettings2.getInstance().getAlbumSortType() == 3)
                AppSettings2.getInstance().setAlbumSortType(7);
            if (AppSettings2.getInstance().getOtherAlbumSortType() == 3)
                AppSettings2.getInstance().setOtherAlbumSortType(7);
        }
        if (oldVersion < 11) {
            if (!albumColumns.contains("photo_album_sort"))
                execSafely(db, "alter table album add column photo_album_sort INTEGER DEFAULT 9999");
            if (!albumColumns.contains("video_album_sort"))
                execSafely(db, "alter table album add column video_album_sort INTEGER DEFAULT 9999");
            if (!albumColumns.contains("pin_time"))
                execSafely(db, "alter table album add column pin_time INTEGER DEFAULT 0");
        }
        if (oldVersion < 12) {
            // These statements add columns without the COLUMN keyword, which SQLite accepts; on a
            // table that already has them, the error is ignored.
            execSafely(db, "alter table image add subtitle_path TEXT");
            execSafely(db, "alter table image add subtitle_offset integer default 0");
            execSafely(db, "alter table image add subtitle_position integer default 0");
            execSafely(db, "alter table image add subtitle_position_offset integer default 0");
        }
        if (oldVersion < 13)
            createAppTable(db);
        if (oldVersion < 14) {
            // No column check here: on an album table created with these columns, execSafely
            // swallows the duplicate-column error.
            execSafely(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
            execSafely(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
        }
    }

    /**
     * Creates the album table in its newest shape; IF NOT EXISTS leaves an existing table, and its
     * columns, untouched.
     */
    private void createAlbumTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS album (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  album_path TEXT UNIQUE NOT NULL,  album_name TEXT NOT NULL,  sort INTEGER DEFAULT 9999,  image_sort_type INTEGER DEFAULT 0,  image_sort_desc INTEGER DEFAULT 0,  photo_album_sort INTEGER DEFAULT 9999,  video_album_sort INTEGER DEFAULT 9999,  default_sort INTEGER DEFAULT 9999,  pin_time INTEGER DEFAULT 0,  type INTEGER DEFAULT 1,  cover_path TEXT)");
    }

    private void createAppTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS app (  package_name TEXT UNIQUE NOT NULL,  usage_count INTEGER DEFAULT 0,  last_time INTEGER DEFAULT 0)");
    }

    private void createImageTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS image (  _id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER DEFAULT 0,  _data TEXT UNIQUE NOT NULL,  _size INTEGER DEFAULT 0,  _time INTEGER NOT NULL,  last_modify INTEGER NOT NULL,  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  address_country TEXT,  address_admin_area TEXT,  address_sub_admin_area TEXT,  address_locality TEXT,  address_sub_locality TEXT,  address_thoroughfare TEXT,  address TEXT,  full_address TEXT,  media_type INTEGER DEFAULT 1,  bucket_id  INTEGER DEFAULT 0,  bucket_name TEXT,  orientation INTEGER DEFAULT 0,  collect_time INTEGER DEFAULT 0,  delete_time INTEGER DEFAULT 0,  exclude_time INTEGER DEFAULT 0,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0,  subtitle_path TEXT,  subtitle_offset integer default 0,  subtitle_position integer default 0,  subtitle_position_offset integer default 0)");
    }

    /**
     * Any failure, such as adding a column that already exists, is dropped, and the upgrade moves
     * on to the next statement.
     */
    private void execSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception exception) {
        }
    }

    /**
     * Reads the column names from a SELECT * cursor; the names are available even when the table
     * has no rows. Must run after the album table exists, or the query throws.
     */
    private void loadAlbumColumns(SQLiteDatabase db) {
        this.albumColumns = new ArrayList<>();
        Cursor cursor = db.query("album", null, null, null, null, null, null);
        if (cursor != null) {
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++)
                this.albumColumns.add(cursor.getColumnName(i));
            cursor.close();
        }
    }

    private void migrateDefaultAlbum(SQLiteDatabase db) {
        // Fields not found in the database keep the entity's own defaults.
        GroupEntity groupEntity = new GroupEntity();
        String picturesSql =
                "SELECT sort, default_sort, type FROM album WHERE album_path = '" + AlbumListHelper.picturesPath + "'";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(picturesSql, null);
            if (cursor != null) {
                // album_path is UNIQUE, so at most one row matches; with no match, the values stay
                // at their defaults.
                while (cursor.moveToNext()) {
                    groupEntity.setSort(cursor.getInt(0));
                    groupEntity.setDefaultSort(cursor.getInt(1));
                    groupEntity.setAlbumType(cursor.getInt(2));
                }
            }
        } catch (Exception exception) {

        } finally {
            CursorUtils.close(cursor);
        }
        try {
            // Copies the Pictures album's sort, default_sort and type onto a Collages row. Because
            // of the UNIQUE constraint, insert or replace first deletes any existing row with the
            // same album_path.
            db.execSQL(
                    "insert or replace into album (album_path,album_name, sort, default_sort, type) values (?,?,?,?,?)",
                    new Object[]{AlbumListHelper.collagesPath, "Collages",
                                 Integer.valueOf(groupEntity.getSort()),
                                 Integer.valueOf(groupEntity.getDefaultSort()),
                                 Integer.valueOf(groupEntity.getAlbumType())});
        } catch (Exception exception) {
        }
        // Images are matched where bucket_id equals the hash code of the lowercased Pictures path,
        // so the count covers only images whose bucket id was stored that way.
        String countSql = "select count(bucket_id) from image where bucket_id = " +
                AlbumListHelper.picturesPath.toLowerCase().hashCode();
        int count = 0;
        try {
            cursor = db.rawQuery(countSql, null);
            count = 0;
            if (cursor != null)
                while (cursor.moveToNext())
                    count = cursor.getInt(0);
        } catch (Exception exception) {

        } finally {
            CursorUtils.close(cursor);
        }
        // The flag is true only when at least one such image exists; a failed query leaves count
        // at 0 and stores false.
        AppSettings2.getInstance().setReplaceCollagePathVersion((count > 0));
    }

}
