/*
 * Creates and migrates the browser.db schema used by BookmarkManager: search history, home-page
 * shortcuts and a table of custom skin paths. A fresh install runs onCreate, which builds all
 * three tables and seeds the default shortcuts. An older install runs onUpgrade instead, whose
 * steps are cumulative checks on the old version number.
 */
package app.browser2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BrowserDbHelper extends SQLiteOpenHelper {
    BrowserDbHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases, so
        // every schema change needs a matching step there.
        super(context, "browser.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //搜索记录表
        createSearchHistoryTable(db);
        //首页列表
        createHomePageTable(db);
        createCustomSkinTable(db);
        
        // Insert default homepage entries
        insertDefaultHomePages(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests the old version with <=, so one upgrade also runs every later step:
        // from 1 all three run, from 3 only the skin table and Instagram entry, and from 5 only
        // the Instagram entry.
        if (oldVersion <= 1) {
            String update1 = "ALTER TABLE home_page ADD image_url " + "text";
            db.execSQL(update1);
        }
        if (oldVersion <= 4) {
            createCustomSkinTable(db);
        }
        if (oldVersion <= 5) {
            insertInstagramHomePage(db);
        }
    }

    private void createSearchHistoryTable(SQLiteDatabase db) {
        String create = "CREATE TABLE IF NOT EXISTS search_history" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT," +
                "url TEXT UNIQUE NOT NULL, " +
                "time INTEGER default (strftime('now', 'localtime'))," +
                "num INTEGER default 1" +
                ")";
        db.execSQL(create);
    }

    private void createHomePageTable(SQLiteDatabase db) {
        String create = "CREATE TABLE IF NOT EXISTS home_page" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT," +
                "url TEXT UNIQUE NOT NULL, " +
                "count INTEGER default 0," +
                "sort LONG default 0," +
                "image_url TEXT" +
                ")";
        db.execSQL(create);
    }

    private void createCustomSkinTable(SQLiteDatabase db) {
        String create = "CREATE TABLE IF NOT EXISTS custom_skin" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "path TEXT UNIQUE NOT NULL" +
                ")";
        db.execSQL(create);
    }

    private void insertInstagramHomePage(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();
        // insert or ignore leaves an existing row with the same url untouched, so an install that
        // already has the shortcut gets no duplicate and no error.
        String sql = "insert or ignore into home_page ([title], [url], [sort]) values (?, ?, " + currentTime + ")";
        db.execSQL(sql, new String[]{"Instagram", "https://www.instagram.com"});
    }

    private void insertDefaultHomePages(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();
        // Each insert gets its own increasing sort value
        String[][] pages = {
            {"Gmail", "https://www.google.com/gmail"},
            {"Google", "https://www.google.com"},
            {"Facebook", "https://www.facebook.com"},
            {"Instagram", "https://www.instagram.com"},
            {"Twitter", "https://twitter.com"},
            {"YouTube", "https://www.youtube.com"},
            {"Amazon", "https://www.amazon.com"},
            {"Wikipedia", "https://www.wikipedia.org"}
        };
        for (int i = 0; i < pages.length; i++) {
            // With currentTime t, Gmail gets sort t and Wikipedia t+7, so while every count is 0
            // the home page lists them in array order.
            String sql = "insert or ignore into home_page ([title], [url], [sort]) values (?, ?, " + 
                        (currentTime + i) + ")";
            db.execSQL(sql, pages[i]);
        }
    }

}
