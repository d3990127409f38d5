package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's bookmarks, history, most visited pages, per-site location answers and ad-block
 * marks. In the bookmark table parent_id -1 is the root folder, type 1 a folder and 0 a bookmark,
 * and folder_level the depth below the root.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "bookmark.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "url TEXT UNIQUE, " +
                "sort INTEGER default 0, " +
                "image_url TEXT, " +
                "parent_id INTEGER default -1, " +
                "type INTEGER default 0, " +
                "folder_level INTEGER default 0, " +
                "last_open_time INTEGER default 0, " +
                "create_time INTEGER default 0" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_history" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "url TEXT UNIQUE NOT NULL, " +
                "time INTEGER default 0, " +
                "mark INTEGER default 0, " +
                "image_url TEXT" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS most_visited" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "web_url TEXT UNIQUE NOT NULL, " +
                "web_title TEXT, " +
                "open_count INTEGER default 0" +
                ")");
        // getRequestLocationMode reads mode as column 2 of the whole row.
        db.execSQL("CREATE TABLE IF NOT EXISTS request_location" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT UNIQUE NOT NULL, " +
                "mode INTEGER default 0" +
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_block" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT UNIQUE NOT NULL, " +
                "a_class TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
