/*
 * Defines the schema of app_locker.db at version 2. It has a locked-app table unique on package
 * name and an anonymous-access table unique on image path. A fresh install creates both in
 * onCreate. Upgrading from version 1 adds only the anonymous-access table.
 */
package app.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockerDatabaseHelper extends SQLiteOpenHelper {
    public LockerDatabaseHelper(Context context) {
        super(context, "app_locker.db", null, 2);
    }

    private void createLockedAppTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS table_locked_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, PackageName TEXT UNIQUE NOT NULL, Label TEXT)");
    }

    private void createAnonymousAccessTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS table_anonymous_access (_id INTEGER PRIMARY KEY AUTOINCREMENT, ImagePath TEXT UNIQUE NOT NULL,PackageName TEXT, Label TEXT,Icon TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createLockedAppTable(database);
        createAnonymousAccessTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version at or below 1 lacks the anonymous-access table. IF NOT EXISTS keeps this
        // harmless if the table is already present.
        if (oldVersion <= 1) {
            createAnonymousAccessTable(database);
        }
    }
}
