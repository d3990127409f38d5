/*
 * Wraps a context so that any database it opens lives under StoragePaths.getHideFileDirectory,
 * creating that folder whenever a lookup finds it missing. Both openOrCreateDatabase overloads
 * pass the name through getDatabasePath, so a bare name such as ".db" becomes a file in that
 * folder.
 */
package app.database;

import app.gallery.StoragePaths;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Context that places databases in the hidden-files directory. */
public class CustomPathContext extends ContextWrapper {
  public CustomPathContext(Context base) {
    super(base);
  }

  @Override
  public File getDatabasePath(String name) {
    File dbFile = new File(StoragePaths.getHideFileDirectory(this), name);
    if(!dbFile.getParentFile().exists()) {
      dbFile.getParentFile().mkdirs();
    }
    return dbFile;
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    // The wrapped context receives the resolved absolute path instead of the bare name.
    return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
  }

  @Override
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
  }
}
