/*
 * Creates and migrates a single SQLite table, hide, holding one row per media item keyed by its
 * unique data path. On first creation the table is built and then seeded inside a transaction from
 * the entities LegacyEntityLoader returns, each turned into column values by HideAlbumDao before
 * its type flag is set. Upgrades from version 1 add six address columns; a fresh install gets them
 * from the create statement, and onUpgrade does not run for it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.legacy.LegacyEntityLoader;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class HideDatabase extends SQLiteOpenHelper {
    public HideDatabase(Context context) {
        // Version 2 is what makes onUpgrade run for databases created at version 1; raising it
        // needs a matching branch in onUpgrade and the same columns in createHideTable.
        super(context, ".db", null, 2);
    }

    private void insertExistingImages(SQLiteDatabase db) {
        List<ImageEntity> list = LegacyEntityLoader.loadEntities();
        // An empty legacy list leaves the new table empty and opens no transaction.
        if (list.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (ImageEntity item : list) {
                ContentValues cv = HideAlbumDao.getInstance().toContentValues(item);
                // 0 marks images, 1 everything else
                cv.put("fileInfoType", Integer.valueOf(item.isImage() ? 0 : 1));
                // data is UNIQUE NOT NULL and dateTaken is NOT NULL, so a duplicate path or a
                // missing value makes SQLiteDatabase.insert return -1 and skip that row rather
                // than throw, and the remaining rows still commit.
                db.insert("hide", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // An SQLException leaves the loop before setTransactionSuccessful, so the
            // endTransaction after the try rolls back every row inserted so far.
            if (db == null) {
                return;
            }
        } catch (Throwable th) {
            if (db != null) {
                db.endTransaction();
            }
            throw th;
        }
        db.endTransaction();
    }

    private void createHideTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS hide (  _id INTEGER DEFAULT 0,  bucketId  INTEGER DEFAULT 0,  bucketName TEXT,  title TEXT,  displayName TEXT,  mimeType TEXT,  dateTaken INTEGER NOT NULL,  data TEXT UNIQUE NOT NULL,  width INTEGER DEFAULT 0,  height INTEGER DEFAULT 0,  longitude REAL DEFAULT 0,  latitude REAL DEFAULT 0,  size INTEGER DEFAULT 0,  location TEXT,  country TEXT,  admin_area TEXT,  sub_admin_area TEXT,  locality TEXT,  sub_locality TEXT,  thoroughfare TEXT,  fullAddress TEXT,  fileInfoType INTEGER DEFAULT 1,  orientation INTEGER DEFAULT 0,  duration INTEGER DEFAULT 0,  resolution TEXT,  bookmark TEXT,  isPrivate TEXT,  dateAdded INTEGER DEFAULT 0,  albumId INTEGER DEFAULT 0,  album TEXT,  artist TEXT,  genres TEXT,  folderPath TEXT,  encryptTime INTEGER DEFAULT 0,  trashTime INTEGER DEFAULT 0,  recentPlayTime INTEGER DEFAULT 0,  rememberTime INTEGER DEFAULT 0,  isEncryptFile INTEGER DEFAULT 0,  tempEncryptAlbum TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHideTable(db);
        insertExistingImages(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column country TEXT");
            db.execSQL("alter table hide add column admin_area TEXT");
            db.execSQL("alter table hide add column sub_admin_area TEXT");
            db.execSQL("alter table hide add column locality TEXT");
            db.execSQL("alter table hide add column sub_locality TEXT");
            db.execSQL("alter table hide add column thoroughfare TEXT");
        }
    }
}
