/*
 * Singleton access layer for the hide and album tables of the GalleryDatabaseHelper database,
 * opened through CustomPathContext. Rows map to ImageEntity through readEntity and back through
 * toContentValues, and are matched by their unique data path; a nonzero trashTime marks an item as
 * trashed. Nearly every method gets the database from the shared DatabaseHolder, calls release in
 * finally and swallows exceptions, so a failure shows up as an empty list or a silent no-op.
 * Queries also drop rows whose file is missing on disk.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHolder;
import app.util.AppActivityTracker;
import app.util.CursorUtils;
import app.util.FileUtils;

public class HideAlbumDao {
  /**
   * Built on the first getInstance call and reused by every caller, GalleryDatabaseHelper's copy
   * steps included.
   */
  private static HideAlbumDao mInstance;
  /**
   * Supplies the database for each call, and each method that takes it calls release in finally.
   * queryAll is the exception: it works on a database handed in.
   */
  private final DatabaseHolder mHelper;

  /**
   * AppActivityTracker must already hold the application, since the wrapped context is built from
   * it here.
   */
  private HideAlbumDao() {
    GalleryDatabaseHelper helper = new GalleryDatabaseHelper(
        new CustomPathContext(AppActivityTracker.getInstance().getApplication()));
    mHelper = new DatabaseHolder(helper);
  }

  /**
   * The outer check skips the lock once the instance exists; the inner check keeps two racing
   * first callers from each building one.
   */
  public static HideAlbumDao getInstance() {
    if (mInstance == null) {
      synchronized (HideAlbumDao.class) {
        if (mInstance == null)
          mInstance = new HideAlbumDao();
      }
    }
    return mInstance;
  }

  /**
   * With time true, every path is stamped with the current millis and moves into queryTrashed.
   * With false, 0 is written, which returns the item to the queries that require trashTime = 0.
   * The whole list is one transaction, so an exception midway also rolls back the earlier updates.
   */
  public void updateTrashTime(List<ImageEntity> images, boolean time) {
    SQLiteDatabase db = null;
    try {
      db = mHelper.getDatabase();
      db.beginTransaction();
      for (ImageEntity imageEntity : images) {
        db.execSQL("UPDATE hide set trashTime = ? where data = ?", new String[] { String.valueOf(time ? System.currentTimeMillis() : 0),  imageEntity.getDataPath()});
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
    } finally {
      if (db != null) {
        db.endTransaction();
      }
      // release runs even when getDatabase threw; db then stays null and endTransaction is
      // skipped.
      mHelper.release();
    }
  }

  /**
   * Removes the row only; no file is touched here.
   */
  public void deleteByPath(String path) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      db.delete("hide", "data = ?", new String[]{path});
    } catch (Exception e) {
    } finally {
      mHelper.release();
    }
  }

  /**
   * Returns untrashed items whose tempEncryptAlbum equals album, newest encryptTime first.
   */
  public List<ImageEntity> queryByTempAlbum(String album) {
    List<ImageEntity> albumList = new ArrayList<>();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      cursor = db.rawQuery(
          "SELECT * from hide WHERE tempEncryptAlbum = ? AND trashTime = 0 ORDER BY encryptTime DESC",
          new String[]{album});
      if (cursor != null) {
        while (cursor.moveToNext()) {
          ImageEntity image = new ImageEntity();
          readEntity(cursor, image);
          // Rows for missing files stay in the table but are left out of the result.
          if (FileUtils.exists(image.getDataPath()))
            albumList.add(image);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor);
      mHelper.release();
    }
    return albumList;
  }


  /**
   * Reads every row, trashed ones included, from the database passed in rather than from mHelper,
   * which lets GalleryDatabaseHelper read the external file with it. The cursor and that database
   * are both handed to CursorUtils.close, and mHelper is not released.
   */
  public List<ImageEntity> queryAll(SQLiteDatabase db) {
    Cursor cursor = null;
    List<ImageEntity> albumList = new ArrayList<>();
    try {
      cursor = db.rawQuery("SELECT * from hide", null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          ImageEntity image = new ImageEntity();
          readEntity(cursor, image);
          if (FileUtils.exists(image.getDataPath()))
            albumList.add(image);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor, db);
    }
    return albumList;
  }

  /**
   * When filterTempAlbum is true, only items with a null or empty tempEncryptAlbum are kept; false
   * returns every untrashed item whatever album it sits in.
   */
  public List<ImageEntity> queryVisible(boolean filterTempAlbum) {
    Cursor cursor = null;
    List<ImageEntity> albumList = new ArrayList<>();
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      cursor = db.rawQuery("SELECT * from hide WHERE trashTime = 0 ORDER BY encryptTime DESC", null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          ImageEntity image = new ImageEntity();
          readEntity(cursor, image);
          if (FileUtils.exists(image.getDataPath()) && (!filterTempAlbum || TextUtils.isEmpty(image.getTempPrivacyAlbum())))
            albumList.add(image);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor);
      mHelper.release();
    }
    return albumList;
  }

  public List<ImageEntity> queryByGroups(List<GroupEntity> groups) {
    Cursor cursor = null;
    List<ImageEntity> albumList = new ArrayList<>();
    // Builds one placeholder per group: two groups give "(tempEncryptAlbum = ? OR tempEncryptAlbum
    // = ?)" with their bucket names as args. An empty list leaves "()", which SQLite rejects; the
    // exception is swallowed and the list comes back empty.
    StringBuilder sb = new StringBuilder("(");
    String[] args = new String[groups.size()];
    for (int i = 0; i < groups.size(); i++) {
      sb.append(i == 0 ? "tempEncryptAlbum = ?" : " OR tempEncryptAlbum = ?");
      // String.valueOf turns a null bucket name into the text "null", so it matches only an album
      // literally named that.
      args[i] = String.valueOf(groups.get(i).getBucketName());
    }
    String sql = String.format("SELECT * from hide WHERE %s AND trashTime = 0 ORDER BY encryptTime DESC", sb.append(")").toString());
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      cursor = db.rawQuery(sql, args);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          ImageEntity image = new ImageEntity();
          readEntity(cursor, image);
          if (FileUtils.exists(image.getDataPath()))
            albumList.add(image);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor);
      mHelper.release();
    }
    return albumList;
  }

  /**
   * Returns trashed items, most recently trashed first.
   */
  public List<ImageEntity> queryTrashed() {
    Cursor cursor = null;
    List<ImageEntity> albumList = new ArrayList<>();
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      cursor = db.rawQuery("SELECT * from hide WHERE trashTime > 0 ORDER BY trashTime DESC", null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          ImageEntity image = new ImageEntity();
          readEntity(cursor, image);
          if (FileUtils.exists(image.getDataPath()))
            albumList.add(image);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor);
      mHelper.release();
    }
    return albumList;
  }

  /**
   * getColumnIndex returns -1 for a column the table lacks, so media_type, collect_time and
   * original_data are checked first and rows from older schemas still map. Any exception is caught
   * here, leaving the entity with whatever fields were set before it.
   */
  private void readEntity(Cursor cursor, ImageEntity entity) {
    try {
      entity.setMediaId(cursor.getLong(cursor.getColumnIndex("_id")));
      entity.setBucketId((int) cursor.getLong(cursor.getColumnIndex("bucketId")));
      entity.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));
      entity.setDateTaken(cursor.getLong(cursor.getColumnIndex("dateTaken")));
      entity.setPath(cursor.getString(cursor.getColumnIndex("data")));
      entity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
      entity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
      // latitude and longitude are REAL columns and are read with getDouble.
      entity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
      entity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
      int index;
      // When both columns exist, as after the version 2 upgrade, media_type wins and fileInfoType
      // is ignored.
      if ((index = cursor.getColumnIndex("media_type")) >= 0) {
        entity.setMediaType(cursor.getInt(index));
      } else if ((index = cursor.getColumnIndex("fileInfoType")) >= 0) {
        // older rows keep a fileInfoType flag instead of media_type
        entity.setMediaType(cursor.getInt(index) == 1 ? 3 : 1);
      }
      entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
      entity.setAddress(cursor.getString(cursor.getColumnIndex("location")));
      entity.setAddrCountry(cursor.getString(cursor.getColumnIndex("country")));
      entity.setAddrAdminArea(cursor.getString(cursor.getColumnIndex("admin_area")));
      entity.setAddrSubAdminArea(cursor.getString(cursor.getColumnIndex("sub_admin_area")));
      entity.setAddrLocality(cursor.getString(cursor.getColumnIndex("locality")));
      entity.setAddrSubLocality(cursor.getString(cursor.getColumnIndex("sub_locality")));
      entity.setAddrThoroughfare(cursor.getString(cursor.getColumnIndex("thoroughfare")));
      entity.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));
      entity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
      entity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
      if ((index = cursor.getColumnIndex("collect_time")) >= 0) {
        entity.setCollectTime(cursor.getLong(index));
      }
      entity.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encryptTime")));
      entity.setTrashTime(cursor.getLong(cursor.getColumnIndex("trashTime")));
      if ((index = cursor.getColumnIndex("original_data")) >= 0) {
        entity.setOriginalData(cursor.getString(index));
      }
      entity.setTempPrivacyAlbum(cursor.getString(cursor.getColumnIndex("tempEncryptAlbum")));
      // The four subtitle columns are stored in tag, sortIndex, pageIndex and groupIndex.
      // toContentValues and updateSubtitle use the same pairing, so a change must be made in all
      // three.
      entity.setTag(cursor.getString(cursor.getColumnIndex("subtitle_path")));
      entity.setSortIndex(cursor.getInt(cursor.getColumnIndex("subtitle_offset")));
      entity.setPageIndex(cursor.getInt(cursor.getColumnIndex("subtitle_position")));
      entity.setGroupIndex(cursor.getInt(cursor.getColumnIndex("subtitle_position_offset")));
    } catch (Exception e) {
    }
  }

  /**
   * Is the inverse of readEntity and covers every hide column. media_type is derived, not copied:
   * isImage true gives 1, anything else gives 3.
   */
  public ContentValues toContentValues(ImageEntity imageEntity) {
    ContentValues values = new ContentValues();
    values.put("_id", imageEntity.getMediaId());
    values.put("bucketId", imageEntity.getBucketId());
    values.put("bucketName", imageEntity.getBucketName());
    values.put("dateTaken", imageEntity.getDateTaken());
    values.put("data", imageEntity.getDataPath());
    values.put("width", imageEntity.getWidth());
    values.put("height", imageEntity.getHeight());
    values.put("latitude", imageEntity.getLatitude());
    values.put("longitude", imageEntity.getLongitude());
    values.put("size", imageEntity.getSize());
    values.put("location", imageEntity.getAddress());
    values.put("country", imageEntity.getAddrCountry());
    values.put("admin_area", imageEntity.getAddrAdminArea());
    values.put("sub_admin_area", imageEntity.getAddrSubAdminArea());
    values.put("locality", imageEntity.getAddrLocality());
    values.put("sub_locality", imageEntity.getAddrSubLocality());
    values.put("thoroughfare", imageEntity.getAddrThoroughfare());
    values.put("fullAddress", imageEntity.getFullAddressText());
    values.put("media_type", imageEntity.isImage() ? 1 : 3);
    values.put("orientation", imageEntity.getOrientation());
    values.put("duration", imageEntity.getDuration());
    values.put("collect_time", imageEntity.getCollectTime());
    values.put("encryptTime", imageEntity.getEncryptTime());
    values.put("trashTime", imageEntity.getTrashTime());
    values.put("original_data", imageEntity.getOriginalData());
    values.put("tempEncryptAlbum", imageEntity.getTempPrivacyAlbum());
    values.put("subtitle_path", imageEntity.getTag());
    values.put("subtitle_offset", imageEntity.getSortIndex());
    values.put("subtitle_position", imageEntity.getPageIndex());
    values.put("subtitle_position_offset", imageEntity.getGroupIndex());
    return values;
  }

  /**
   * Because data is UNIQUE, inserting a path already stored replaces that row with this entity's
   * values.
   */
  public void insert(ImageEntity imageEntity) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      db.insertWithOnConflict("hide", null, toContentValues(imageEntity), SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
    } finally {
      mHelper.release();
    }
  }

  /**
   * getDatabase sits outside the try, so a failure to open propagates. CONFLICT_REPLACE on an
   * existing album_name deletes the old row, so its cover_path, sort and image sort settings fall
   * back to the column defaults; sort, for example, becomes 9999.
   */
  public void insertAlbum(String album) {
    SQLiteDatabase db = mHelper.getDatabase();
    try {
      ContentValues values = new ContentValues();
      values.put("album_name", album);
      values.put("create_time", System.currentTimeMillis());
      db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (SQLException e) {
    } finally {
      mHelper.release();
    }
  }

  /**
   * This is a plain insert: a name already present makes insert return -1 without throwing, so
   * existing albums keep their settings and the remaining groups still go in.
   */
  public void insertAlbums(List<GroupEntity> groupEntities) {
    SQLiteDatabase db = mHelper.getDatabase();
    try {
      db.beginTransaction();
      for (GroupEntity g: groupEntities) {
        ContentValues values = new ContentValues();
        values.put("album_name", g.getBucketName());
        values.put("create_time", System.currentTimeMillis());
        db.insert("album", null, values);
      }
      db.setTransactionSuccessful();
    } catch (SQLException e) {
    } finally {
      if (db != null)
        db.endTransaction();
      mHelper.release();
    }
  }

  public ArrayList<GroupEntity> getAlbums() {
    Cursor cursor = null;
    ArrayList<GroupEntity> albums = new ArrayList<>();
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      cursor = db.rawQuery("SELECT * FROM album ", null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          GroupEntity group = new GroupEntity();
          group.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
          group.setDateTaken(cursor.getLong(cursor.getColumnIndex("create_time")));
          group.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
          group.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
          group.setImageSortType(cursor.getInt(cursor.getColumnIndex("image_sort_type")));
          // image_sort_desc is stored as 1 or 0.
          group.setImageSortDesc(cursor.getInt(cursor.getColumnIndex("image_sort_desc")) == 1);
          albums.add(group);
        }
      }
    } catch (Exception e) {
    } finally {
      CursorUtils.close(cursor);
      mHelper.release();
    }
    return albums;
  }

  /**
   * Only the album row is renamed; hide rows whose tempEncryptAlbum holds the old name are not
   * changed by this method.
   */
  public void renameAlbum(GroupEntity group, String newName) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      ContentValues values = new ContentValues();
      values.put("album_name", newName);
      db.update("album", values, "[album_name] = ?", new String[]{group.getBucketName()});
    } catch (Exception e) {
    } finally {
      mHelper.release();
    }
  }

  /**
   * Sets tempEncryptAlbum for each selected path in one transaction. Returns true once any update
   * call returned something other than -1.
   */
  public boolean moveToAlbum(List<ImageEntity> selects, String album) {
    SQLiteDatabase db = null;
    int count = 0;
    try {
      db = mHelper.getDatabase();
      db.beginTransaction();
      for (ImageEntity image : selects) {
        ContentValues values = new ContentValues();
        values.put("tempEncryptAlbum", album);
        if (db.update("hide", values, "[data] = ?", new String[]{String.valueOf(image.getDataPath())}) != -1) {
          count++;
        }
      }
      db.setTransactionSuccessful();
    }
      catch (Exception e) {
    }
    finally {
      CursorUtils.endTransaction(db);
      mHelper.release();
    }
    return count > 0;
  }

  /**
   * Saves the entity's current width and height alongside the new orientation, for the row with
   * its path.
   */
  public void updateOrientation(ImageEntity image, int orientation) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      ContentValues values = new ContentValues();
      values.put("orientation", orientation);
      values.put("width", image.getWidth());
      values.put("height", image.getHeight());
      db.update("hide", values, "[data] = ?", new String[]{String.valueOf(image.getDataPath())});
    }
    catch (Exception e) {
    }
    finally {
      mHelper.release();
    }
  }

  /**
   * Writes the full album row keyed by album_name, so unlike insertAlbum it keeps the entity's
   * cover, sort and image sort settings. A new name inserts a new row.
   */
  public void updateAlbum(GroupEntity albumEntity) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      ContentValues values = new ContentValues();
      values.put("album_name", albumEntity.getBucketName());
      values.put("create_time", albumEntity.getDateTaken());
      values.put("cover_path", albumEntity.getCoverPath());
      values.put("image_sort_type", albumEntity.getImageSortType());
      values.put("image_sort_desc", albumEntity.isImageSortDesc() ? 1 : 0);
      values.put("sort", albumEntity.getSort());
      db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    } catch (Exception e) {
    } finally {
      mHelper.release();
    }
  }

  /**
   * sort takes the list position: three groups are stored with sort 0, 1 and 2, and albums left
   * out of the list keep their stored value, 9999 by default. One transaction covers the whole
   * list.
   */
  public void saveAlbumOrder(List<GroupEntity> groups) {
    SQLiteDatabase db = null;
    try {
      db = mHelper.getDatabase();
      db.beginTransaction();
      for (int i = 0; i < groups.size(); i++) {
        GroupEntity albumEntity = groups.get(i);
        ContentValues values = new ContentValues();
        values.put("album_name", albumEntity.getBucketName());
        values.put("create_time", albumEntity.getDateTaken());
        values.put("cover_path", albumEntity.getCoverPath());
        values.put("image_sort_type", albumEntity.getImageSortType());
        values.put("image_sort_desc", albumEntity.isImageSortDesc() ? 1 : 0);
        values.put("sort", i);
        db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
    } finally  {
      if (db != null) {
        db.endTransaction();
      }
      mHelper.release();
    }
  }

  /**
   * Touches only the four subtitle columns of the row with this path, leaving the rest as stored.
   */
  public void updateSubtitle(ImageEntity entity) {
    try {
      SQLiteDatabase db = mHelper.getDatabase();
      ContentValues values = new ContentValues();
      values.put("subtitle_path", entity.getTag());
      values.put("subtitle_offset", entity.getSortIndex());
      values.put("subtitle_position", entity.getPageIndex());
      values.put("subtitle_position_offset", entity.getGroupIndex());
      db.update("hide", values, "[data] = ?", new String[]{String.valueOf(entity.getDataPath())});
    } catch (Exception e) {
    } finally {
      mHelper.release();
    }
  }

}
