/*
 * Stores home-page shortcuts and search history in the SQLite database built by BrowserDbHelper,
 * behind one lazily created shared instance. Every data method brackets its work with openDatabase
 * and releaseDatabase, which share a reference count: the writable connection is fetched on the
 * first open and handed to CursorUtils.close once the count falls back to zero. Callers may
 * overlap, and the count keeps one caller's release from closing a connection another caller still
 * holds. Most methods catch exceptions and report failure as an empty list, false or -1 instead of
 * throwing.
 */
package app.browser2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.browser.entity.SearchHistoryItem;

import app.homepage2.HomePageItem;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BookmarkManager {
    
    private static BookmarkManager instance;
    
    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building one.
     */
    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }
    
    private final BrowserDbHelper helper;
    private SQLiteDatabase database;
    /**
     * Number of callers currently between openDatabase and releaseDatabase; it must return to zero
     * after every bracket, or the connection is never passed on for closing.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private BookmarkManager() {
        helper = new BrowserDbHelper(AppActivityTracker.getInstance().getApplication());
    }

    /**
     * Opens the database once in the background, so it is created before the home page first
     * reads it.
     */
    public void load() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                // The release right after the open brings the count back down, so the connection
                // is given up again unless another caller is still holding it.
                releaseDatabase(null);
            }
        });
    }

    public void clearSearchHistory() {
        SQLiteDatabase database = openDatabase();
        try {
            // A null where clause deletes every row of the table.
            database.delete("search_history", null, null);
        } catch (Exception e) {
            
        } finally {
            releaseDatabase(null);
        }
    }

    /**
     * Synchronized together with openDatabase so the counter and the database field change as one
     * step. The cursor is always passed for closing, but the database only by the call that takes
     * the count to zero: with two overlapping callers, the first release goes 2 to 1 and closes
     * just its cursor, and the second goes 1 to 0 and also hands over the connection.
     */
    public synchronized void releaseDatabase(Cursor cursor ) {
        if (openCount.decrementAndGet() == 0) {
            CursorUtils.close(cursor, database);
        } else {
            CursorUtils.close(cursor, null);
        }
    }

    public void deleteHomePage(HomePageItem item) {
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("home_page", "_id = ?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            
        } finally {
            releaseDatabase(null);
        }
    }

    public void deleteSearchHistory(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("search_history", "url = ?", new String[]{url});
        } catch (Exception e) {
            
        } finally {
            releaseDatabase(null);
        }
    }

    public boolean addHomePage(HomePageItem item) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("url", item.getUrl());
            values.put("count", item.getCount());
            // The current time becomes sort, so among shortcuts with equal count the newer one
            // orders after the older.
            values.put("sort", System.currentTimeMillis());
            values.put("image_url", item.getImageUrl());

            // SQLiteDatabase.insert returns -1 on failure, for example a url already stored under
            // the table's UNIQUE constraint; the early return still runs the release in finally.
            if (-1 == db.insert("home_page", null, values)) {
                return false;
            }
            // Reads back the largest _id and gives it to the caller's item as its new row id.
            cursor = db.rawQuery("select max(_id) from home_page", null);
            if (cursor != null && cursor.moveToFirst()) {
                item.setId(cursor.getInt(0));
            }
        } catch (Exception e){
            return false;
        } finally {
            releaseDatabase(cursor);
        }
        return true;
    }

    public void addSearchHistory(SearchHistoryItem item) {
        // An empty url is skipped because the column is NOT NULL and is also the key of the
        // duplicate update below.
        if (TextUtils.isEmpty(item.getUrl())) 
            return;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("title", item.getKeyword());
            values.put("url", item.getUrl());
            values.put("time", item.getTime());
            values.put("num", item.getCount());
            // A repeated search fails the insert on the UNIQUE url column, so the existing row is
            // bumped instead: num 3 becomes 4, and time becomes this item's time.
            if (-1 == db.insert("search_history", null, values)) {
                db.execSQL("UPDATE search_history set num = num + 1, time = ? where [url] = ?",
                        new String[]{String.valueOf(item.getTime()), item.getUrl()});
            }
        } catch (Exception e) {
            
        } finally {
            releaseDatabase(null);
        }
    }

    /**
     * The first caller (count 0 to 1) fetches the writable database; later callers reuse the
     * stored one until the count returns to zero.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public List<HomePageItem> getHomePages() {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Most used first, and ties go to the smaller sort value: counts 5, 0, 0 with sorts
            // 30, 10, 20 come back in sort order 30, 10, 20.
            cursor = db.rawQuery("select [_id], [title], [url], [count], [sort], [image_url] from home_page order by [count] desc, [sort] asc", null);
            if (cursor != null && cursor.moveToFirst()) {
                List<HomePageItem> list = new ArrayList<>(cursor.getCount());
                do {
                    HomePageItem item = new HomePageItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setUrl(cursor.getString(2));
                    item.setCount(cursor.getInt(3));
                    item.setSort(cursor.getLong(4));
                    item.setImageUrl(cursor.getString(5));
                    list.add(item);
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
        } finally {
            releaseDatabase(cursor);
        }
        // No rows, or any failure, yields a new empty list, never null.
        return new ArrayList<>(0);
    }

    public List<String> getSearchHistoryUrls() {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Newest first, with the higher num breaking ties in time.
            cursor = db.rawQuery("select [url] from search_history order by [time] desc,[num] desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                List<String> list = new ArrayList<>(cursor.getCount());
                do {
                    String url = cursor.getString(0);
                    if (TextUtils.isEmpty(url)) {
                        // A continue inside a do-while jumps to the while condition, so the cursor
                        // still advances past the empty url.
                        continue;
                    }
                    list.add(url);
                    // Stops at 500 urls even when more rows remain.
                    if (list.size() >= 500) {
                        break;
                    }
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
        } finally {
            releaseDatabase(cursor);
        }
        return new ArrayList<>(0);
    }

    public int updateHomePageImage(String url, String imageUrl) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // A null image is stored as an empty string.
            values.put("image_url", imageUrl != null ? imageUrl : "");
            // Returns the number of rows whose url matched, 0 when none matched, or -1 if the
            // update threw.
            return db.update("home_page", values, "url = ?", new String[]{url});
        } catch (Exception e) {
            return -1;
        } finally {
            releaseDatabase(null);
        }
    }

    public void updateHomePage(HomePageItem item) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("url", item.getUrl());
            db.update("home_page", values, "_id = ?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
        } finally {
            releaseDatabase(null);
        }
    }

    /**
     * Updates the sort and count values of the given items in one transaction.
     * @param items list of HomePageItem with updated sort and count values
     */
    public void updateHomePageOrder(List<HomePageItem> items) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (HomePageItem item : items) {
                // One ContentValues object is reused for every row and cleared first, so each
                // update carries only that item's sort and count.
                values.clear();
                values.put("sort", item.getSort());
                values.put("count", item.getCount());
                db.update("home_page", values, "_id = ?", new String[]{String.valueOf(item.getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Transaction will be rolled back automatically
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful was reached, so an
                // exception in any single update discards the whole batch.
                db.endTransaction();
            }
            releaseDatabase(null);
        }
    }
}
