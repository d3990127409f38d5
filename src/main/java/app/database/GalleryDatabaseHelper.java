/*
 * Creates and migrates, at schema version 7, the database file ".db". It holds a hide table of
 * media rows keyed by a unique data path and an album table keyed by a unique album_name. Where
 * the file lives depends on the context passed in. A fresh database is filled from
 * LegacyEntityLoader and then from the hide table reached through ExternalPathContext, with both
 * sources converted by HideAlbumDao.toContentValues. Upgrades apply, in order, each step whose
 * version the old file predates.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.legacy.LegacyEntityLoader;
import app.util.AppActivityTracker;

public class GalleryDatabaseHelper extends SQLiteOpenHelper {

  public GalleryDatabaseHelper(Context context) {
    super(context, ".db", null, 7);
  }

  private void createHideTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS hide ( "
            + " _id INTEGER DEFAULT 0, "
            + " bucketId  INTEGER DEFAULT 0, "
            + " bucketName TEXT, "
            + " dateTaken INTEGER NOT NULL, "
            + " data TEXT UNIQUE NOT NULL, "
            + " width INTEGER DEFAULT 0, "
            + " height INTEGER DEFAULT 0, "
            + " longitude REAL DEFAULT 0, "
            + " latitude REAL DEFAULT 0, "
            + " size INTEGER DEFAULT 0, "
            + " location TEXT, "
            + " country TEXT, "
            + " admin_area TEXT, "
            + " sub_admin_area TEXT, "
            + " locality TEXT, "
            + " sub_locality TEXT, "
            + " thoroughfare TEXT, "
            + " fullAddress TEXT, "
            + " media_type INTEGER DEFAULT 1, "
            + " orientation INTEGER DEFAULT 0, "
            + " duration INTEGER DEFAULT 0, "
            + " collect_time INTEGER DEFAULT 0, "
            + " encryptTime INTEGER DEFAULT 0, "
            + " trashTime INTEGER DEFAULT 0, "
            + " original_data TEXT, "
            + " tempEncryptAlbum TEXT, "
            + " subtitle_path TEXT, "
            + " subtitle_offset integer default 0, "
            + " subtitle_position integer default 0, "
            + " subtitle_position_offset integer default 0"
            + ")");
  }
  /**
   * Runs one migration statement and ignores SQLException, so a step that finds its column already
   * present does not stop the later steps.
   */
  private void execSafely(SQLiteDatabase db, String sql) {
    try {
      db.execSQL(sql);
    }
    catch (SQLException ignored) { }
  }

  /**
   * This is a plain insert: Android's insert returns -1 rather than throwing when a data path is
   * already present, so duplicate legacy rows are skipped and the rest still go in. A thrown
   * SQLException skips setTransactionSuccessful, so endTransaction rolls back every row copied so
   * far.
   */
  private void copyLegacyHides(SQLiteDatabase db) {
    List<ImageEntity> list = LegacyEntityLoader.loadEntities();
    if (list.isEmpty()) return;
    try {
      db.beginTransaction();
      for (ImageEntity imageEntity : list)
        db.insert("hide", null, HideAlbumDao.getInstance().toContentValues(imageEntity));
      db.setTransactionSuccessful();
    } catch (SQLException ignored) {
    } finally {
      if (db != null) {
        db.endTransaction();
      }
    }
  }

  /**
   * Runs after copyLegacyHides and inserts with CONFLICT_REPLACE, so for a path present in both
   * sources the external row wins. queryAll only returns rows whose file still exists, so entries
   * for deleted files are not carried over.
   */
  private void copyFromExternal(SQLiteDatabase db) {
    HideDatabase helper = new HideDatabase(new ExternalPathContext(AppActivityTracker.getInstance().getApplication()));
    SQLiteDatabase oldDb = helper.getWritableDatabase();
    List<ImageEntity> imageEntities = HideAlbumDao.getInstance().queryAll(oldDb);
    if (imageEntities.isEmpty())
      return;
    try {
      db.beginTransaction();
      for (ImageEntity imageEntity : imageEntities)
        db.insertWithOnConflict("hide", null, HideAlbumDao.getInstance().toContentValues(imageEntity), SQLiteDatabase.CONFLICT_REPLACE);
      db.setTransactionSuccessful();
    } catch (SQLException ignored) {
    } finally {
      if (db != null) {
        db.endTransaction();
      }
    }
  }

  private void createAlbumTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS album ( "
            + " album_name TEXT UNIQUE NOT NULL, "
            + " create_time INTEGER DEFAULT 0, "
            + " cover_path TEXT , "
            + " sort INTEGER DEFAULT 9999, "
            + " image_sort_type INTEGER DEFAULT 0, "
            + " image_sort_desc INTEGER DEFAULT 0"
            + ")");
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The hide table must exist before the two copy steps write into it; the album table is
    // created last and starts empty.
    createHideTable(db);
    copyLegacyHides(db);
    copyFromExternal(db);
    createAlbumTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The blocks are not exclusive: a file at version 4 runs the version 5, 6 and 7 steps. Its
    // newly created album table already has the sort columns, so the version 7 alters fail and
    // execSafely swallows the error.
    if (oldVersion < 2) {
      execSafely(db, "alter table hide add column media_type INTEGER DEFAULT 1 ");
      // Older rows flagged fileInfoType = 1 become media_type 3; the rest keep the default of 1.
      execSafely(db, "UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
    }
    if (oldVersion < 3) {
      execSafely(db, "alter table hide add column collect_time INTEGER DEFAULT 0 ");
    }
    if (oldVersion < 4) {
      execSafely(db, "alter table hide add column original_data Text ");
    }
    if (oldVersion < 5) {
      createAlbumTable(db);
    }
    if (oldVersion < 6) {
      execSafely(db, "alter table hide add subtitle_path TEXT");
      execSafely(db, "alter table hide add subtitle_offset integer default 0");
      execSafely(db, "alter table hide add subtitle_position integer default 0");
      execSafely(db, "alter table hide add subtitle_position_offset integer default 0");
    }
    if (oldVersion < 7) {
      execSafely(db, "alter table album add column image_sort_type  INTEGER DEFAULT 0");
      execSafely(db, "alter table album add column image_sort_desc INTEGER DEFAULT 0");
    }
  }

}
