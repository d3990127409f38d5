/*
 * Does the same redirection as CustomPathContext, but database files resolve under
 * StoragePaths.getHideFileRoot, which takes no context. GalleryDatabaseHelper opens a hide table
 * from this location when it creates a new database.
 */
package app.database;

import app.gallery.StoragePaths;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Context that places databases in the external hidden-files root. */
public class ExternalPathContext  extends ContextWrapper {
  public ExternalPathContext(Context base) {
    super(base);
  }

  @Override
  public File getDatabasePath(String name) {
    // Missing parent folders are made here, before any open call uses the path.
    File dbFile = new File(StoragePaths.getHideFileRoot(), name);
    if(!dbFile.getParentFile().exists()) {
      dbFile.getParentFile().mkdirs();
    }

    return dbFile;
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
  }
}
