/*
 * Persists the browser's bookmark tree, visit history, most-visited counts, per-URL
 * location-request modes and ad-block classes in one SQLite database reached through a single
 * shared instance. Most public methods bracket their work with openDatabase() and release(). These
 * two share a counter, so the first opener fetches the writable database and the handle is passed
 * on for closing only when the count returns to zero. Nested calls, such as getChildBookmarks
 * inside insertFolder, therefore reuse the open handle; updateHistoryMark instead works on a
 * handle its caller already holds. Bookmarks and folders share one table, told apart by type (0
 * for a leaf with a URL, 1 for a folder) and linked by parent_id, and several methods walk that
 * tree recursively. Bookmark writes keep user_history's mark column in step, and failures are
 * mostly swallowed into empty lists, null, -1 or a ResultCode.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.AppActivityTracker;
import app.util.CursorUtils;

import com.android.webviewlib.entity.BookmarkItem;
import com.android.webviewlib.entity.UserHistoryItem;

import app.webview.ResultCode;
import app.webview.WebViewCacheManager;

import app.model.MainThreadDispatcher;

import app.model.VisitRecord;

import event.PageVisitEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BookmarkDatabase {

    /**
     * Created lazily by getInstance() with double-checked locking; volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    private static volatile BookmarkDatabase bookmarkDatabase = null;
    /**
     * Assigned by the openDatabase() call that takes the count from 0 to 1, and reassigned on the
     * next such call after release() brings the count back to zero.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Number of holders not yet released; openDatabase() and release() must be called in matching
     * pairs so that the count reaches zero exactly when the last holder is done.
     */
    private final AtomicInteger mOpenCounter = new AtomicInteger();

    private final DatabaseHelper mOpenHelper;

    public static BookmarkDatabase getInstance() {
        if (bookmarkDatabase == null) {
            synchronized (BookmarkDatabase.class) {
                if (bookmarkDatabase == null) {
                    bookmarkDatabase = new BookmarkDatabase();
                }
            }
        }
        return bookmarkDatabase;
    }

    private BookmarkDatabase() {
        mOpenHelper = new DatabaseHelper(AppActivityTracker.getInstance().getApplication());
    }

    /**
     * Sets user_history.mark on every row with this URL, using the caller's open handle without
     * opening or releasing it. Errors and empty URLs are ignored, so callers cannot tell whether
     * any row changed.
     */
    public void updateHistoryMark(SQLiteDatabase db, String webUrl, int mark) {
        try {
            if (!TextUtils.isEmpty(webUrl)) {
                ContentValues values = new ContentValues();
                values.put("mark", mark);
                db.update("user_history", values, "url = ?", new String[]{webUrl});
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Standalone form of updateHistoryMark that takes and releases its own hold on the shared
     * handle.
     */
    public void setHistoryMark(String webUrl, int mark) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            updateHistoryMark(db, webUrl, mark);
        } catch (Exception ignored) {

        } finally {
            release(null);
        }
    }

    // Counterpart of openDatabase(): the shared database is closed once the last user releases it.
    public synchronized void release(Cursor cursor) {
        // At zero, the database is handed to CursorUtils.close along with the cursor. Otherwise
        // only the cursor goes, with null in place of the database, so the remaining holders keep
        // the handle.
        if (mOpenCounter.decrementAndGet() == 0){
            CursorUtils.close(cursor, mDatabase);
        } else {
            CursorUtils.close(cursor, null);
        }
    }

    /**
     * Removes one row by id and clears the history mark for its URL. An item with an empty URL is
     * left untouched and the database is not opened.
     */
    public void deleteBookmark(BookmarkItem bookmarkItem) {
        if (TextUtils.isEmpty(bookmarkItem.getUrl())) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.delete("bookmark", "_id = ?", new String[]{String.valueOf(bookmarkItem.getId())});
            updateHistoryMark(db, bookmarkItem.getUrl(), 0);
        } catch (Exception ignored) {
        } finally {
            release(null);
        }
    }

    /**
     * Deletes a selection inside one transaction. Leaves (type 0) are removed directly and their
     * history mark is cleared; any other item goes to removeBookmarkTree. An empty list returns
     * before the database is opened.
     */
    public void deleteBookmarks(List<BookmarkItem> selectedItems) {
        if (selectedItems.isEmpty()) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            // SQLiteDatabase nests transactions: the whole set of changes commits only if this
            // transaction and every inner one from removeBookmarkTree are marked successful.
            db.beginTransaction();
            for (BookmarkItem item : selectedItems) {
                if (item.getType() == 0) {
                    db.delete("bookmark", "_id = ?", new String[]{String.valueOf(item.getId())});
                    updateHistoryMark(db, item.getUrl(), 0);
                } else {
                    removeBookmarkTree(item);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
            // The transaction ends without being marked successful, so the deletions made so far
            // roll back. The hold is released on both branches before returning.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
                release(null);
            } else {
                release(null);
            }
            return;
        } catch (Throwable th) {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            release(null);
            throw th;
        }

        // Normal exit. Ending the transaction here commits it, because it was marked successful
        // inside the try.
        if (!db.inTransaction()){
            release(null);
        } else {
            db.endTransaction();
            release(null);
        }
    }

    /**
     * Deletes a folder row and, recursively, every row beneath it. The folder row is deleted and
     * its children are listed before this method's own transaction starts; only the child
     * deletions run inside that transaction. An item with an empty title is left untouched.
     */
    public void removeBookmarkTree(BookmarkItem item) {
        if (TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        db.delete("bookmark", "_id = ?", new String[]{String.valueOf(item.getId())});
        // getChildBookmarks takes and releases its own hold, which cannot bring the count to zero
        // while this method's hold is outstanding.
        List<BookmarkItem> childBookmarks = getChildBookmarks(item.getId());

        try {
            db.beginTransaction();
            // Leaf children are deleted and their history mark cleared; folder children recurse.
            // For example, a folder holding one sub-folder with two bookmarks deletes the folder,
            // then the sub-folder, then its two bookmarks, with one transaction nested per level.
            for (BookmarkItem child : childBookmarks) {
                if (child.getType() == 0) {
                    db.delete("bookmark", "_id = ?", new String[]{String.valueOf(child.getId())});
                    updateHistoryMark(db, child.getUrl(), 0);
                } else {
                    removeBookmarkTree(child);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ignored) {
            // Ending without success rolls back the child deletions in this transaction. When this
            // call is nested in a caller's transaction, that outer transaction can no longer
            // commit either.
            if (db.inTransaction()){
                db.endTransaction();
                release(null);
            } else {
                release(null);
            }
            return;
        } catch (Throwable th) {
            if (db.inTransaction()){
                db.endTransaction();
            }
            release(null);
            throw th;
        }

        if (!db.inTransaction()){
            release(null);
        } else {
            db.endTransaction();
            release(null);
        }

    }

    /**
     * Adds a leaf bookmark at the end of the sort order and marks matching history rows as
     * bookmarked. It returns FAILED for an empty URL, EXISTS when the insert raises an
     * SQLException, FAILED for any other exception, and SUCCESS otherwise.
     */
    public int insertBookmark(BookmarkItem bookmarkItem) {
        if (TextUtils.isEmpty(bookmarkItem.getUrl())) {
            return ResultCode.FAILED;
        }

        Cursor cursor = null;
        int sortNum = 0;
        SQLiteDatabase db = openDatabase();

        try {
            // The new row gets one more than the largest sort in the whole table; for example,
            // existing sorts 2, 5 and 9 give 10. Because listings order by sort desc, the new
            // bookmark is listed first among its siblings.
            cursor = db.rawQuery("select max(sort)+1 from bookmark", null);
            if (cursor != null && cursor.moveToFirst()) {
                sortNum = cursor.getInt(0);
            }

            // Only title, URL, sort and the two times are written; parent_id, type and
            // folder_level are not set by this statement.
            db.execSQL("insert into bookmark ([title], [url], [sort], [create_time]," +
                    " [last_open_time]) values (?, ?, ?, ?, ?)", new String[]{bookmarkItem.getTitle(),
                    bookmarkItem.getUrl(), String.valueOf(sortNum), String.valueOf(bookmarkItem.getCreateTime()),
                    String.valueOf(bookmarkItem.getLastOpenTime())});

            updateHistoryMark(db, bookmarkItem.getUrl(), 1);

            return ResultCode.SUCCESS;
        } catch (SQLException ignored) {
            return ResultCode.EXISTS;
        } catch (Exception ignored) {
            return ResultCode.FAILED;
        } finally {
            // Runs on every return path, releasing the hold and closing the max(sort) cursor.
            release(cursor);
        }
    }

    /**
     * Adds a folder under the item's parent unless a sibling folder already has the same title;
     * type, parent_id and folder_level are taken from the item.
     */
    public int insertFolder(BookmarkItem bookmarkItem) {
        if (TextUtils.isEmpty(bookmarkItem.getTitle())) {
            return ResultCode.FAILED;
        }

        Cursor cursor = null;
        int sortNum = 0;

        SQLiteDatabase db = openDatabase();

        try {
            // Titles are compared exactly with String.equals. A sibling folder with a null title
            // throws here, which ends in FAILED.
            List<BookmarkItem> bookmarkItemList = getChildBookmarks(bookmarkItem.getParentId());
            for (BookmarkItem child : bookmarkItemList) {
                if ((child.getType() == 1) && (child.getTitle().equals(bookmarkItem.getTitle()))) {
                    // Returning from inside the try still runs the finally block, so the hold is
                    // released.
                    return ResultCode.EXISTS;
                }
            }

            // Uses the same whole-table max(sort)+1 rule as insertBookmark.
            cursor = db.rawQuery("select max(sort)+1 from bookmark", null);
            if (cursor != null && cursor.moveToFirst()) {
                sortNum = cursor.getInt(0);
            }

            db.execSQL("insert into bookmark ([title], [url], [sort], [type], [parent_id], " +
                    "[folder_level], [create_time]) values (?, ?, ?, ?, ?, ?, ?)", new String[]{
                    bookmarkItem.getTitle(), bookmarkItem.getUrl(), String.valueOf(sortNum),
                    String.valueOf(bookmarkItem.getType()), String.valueOf(bookmarkItem.getParentId()),
                    String.valueOf(bookmarkItem.getFolderLevel()), String.valueOf(bookmarkItem.getCreateTime())});

            return ResultCode.SUCCESS;
        } catch (SQLException ignored) {
            return ResultCode.EXISTS;
        } catch (Exception ignored) {
            return ResultCode.FAILED;
        } finally {
            release(cursor);
        }
    }

    /**
     * Counts a visit to any page other than the bundled home page. It increments the item's own
     * open count, then writes URL, title and count into most_visited with insert or replace. A
     * null item, the home page or an empty URL does nothing.
     */
    public void recordVisit(VisitRecord item) {
        boolean isHomePage = true;
        if (item != null) {
            if (!"file:///android_asset/home/home_page.html".equals(item.getUrl())) {
                isHomePage = false;
            }
            if (!isHomePage && !TextUtils.isEmpty(item.getUrl())) {
                // The new count is based on the item passed in, not on the stored row, and the
                // item itself is changed. For example, an item carrying 4 is stored as 5 and holds
                // 5 afterwards.
                item.setOpenCount(item.getOpenCount() + 1);
                SQLiteDatabase db = openDatabase();
                try {
                    db.execSQL("insert or replace into most_visited ([web_url], [web_title], [open_count])" +
                            " values (?, ?, ?)",
                            new String[]{item.getUrl(), item.getTitle(), String.valueOf(item.getOpenCount())});
                } catch (Exception ignored) {
                } finally {
                    release(null);
                }
                // These two calls run after release(), and they run even when the write failed,
                // because that exception is swallowed.
                WebViewCacheManager.getInstance().refresh();
                MainThreadDispatcher.getInstance().dispatch(new PageVisitEvent());
            }
        }
    }

    /**
     * Stores the location-request mode for a URL; getRequestLocationMode reads it back. An empty
     * URL is ignored.
     */
    public void saveRequestLocation(String webUrl, int mode) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.execSQL("insert or replace into request_location ([url], [mode]) values (?, ?)",
                    new String[]{webUrl, String.valueOf(mode)});
        } catch (Exception ignored) {
        } finally {
            release(null);
        }
    }

    /**
     * Stores a history entry with mark 1 when any bookmark row has exactly this URL, and 0
     * otherwise.
     */
    public void saveUserHistory(UserHistoryItem historyItem) {
        if (TextUtils.isEmpty(historyItem.getUrl())) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            int mark = 0;
            // Only the row count of this query is used; its columns and sort order are never read.
            cursor = db.query("bookmark", null, "url = ?",
                    new String[]{historyItem.getUrl()}, null, null, "sort desc");
            // A null cursor or a result with no rows leaves mark at 0.
            if (!(cursor == null || (cursor.getCount() == 0))) {
                mark = 1;
            }

            db.execSQL("insert or replace into user_history ([title], [url], [time], [mark])" +
                    " values (?, ?, ?, ?)", new String[]{historyItem.getTitle(), historyItem.getUrl(), String.valueOf(historyItem.getVisitTime()), String.valueOf(mark)});
        } catch (Exception ignored) {
        } finally {
            release(cursor);
        }
    }

    /**
     * Only the caller that takes the count from 0 to 1 fetches the writable database; later
     * callers get the same handle. Both this method and release() lock the instance, so each count
     * change and its matching open or close happen together.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            this.mDatabase = this.mOpenHelper.getWritableDatabase();
        }
        return this.mDatabase;
    }

    /**
     * Returns a_class from the first ad_block row for the URL. It returns null when there is no
     * row or the query fails.
     */
    public String getAdBlockClass(String webUrl) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("ad_block", new String[]{"a_class"},
                    "url = ?", new String[]{webUrl}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0);
        } catch (Exception ignored) {
            return null;
        } finally {
            release(cursor);
        }
    }

    /**
     * Reads every bookmark and folder as one flat list, highest sort first. The result is never
     * null: it is empty when there are no rows or the query fails.
     */
    public List<BookmarkItem> getAllBookmarks() {
        SQLiteDatabase db = openDatabase();
        List<BookmarkItem> resultsList = null;
        Cursor cursor = null;
        try {
            // The index used by each getter below depends on the column order in this select.
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark order by sort desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                resultsList = new ArrayList<>(cursor.getCount());
                do {
                    BookmarkItem item = new BookmarkItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setUrl(cursor.getString(2));
                    item.setSort(cursor.getInt(3));
                    item.setImageUrl(cursor.getString(4));
                    item.setParentId(cursor.getInt(5));
                    item.setType(cursor.getInt(6));
                    item.setFolderLevel(cursor.getInt(7));
                    item.setLastOpenTime(cursor.getLong(8));
                    resultsList.add(item);
                } while (cursor.moveToNext());
                // Returning from inside the try still runs the finally block, which releases the
                // cursor and the hold.
                return resultsList;
            }
        } catch (Exception ignored) {
            resultsList = null;
        } finally {
            release(cursor);
        }

        return resultsList == null ? new ArrayList<>(0) : resultsList;
    }

    /**
     * Returns every row with this _id as a list, which is empty when there is no such row or on
     * error.
     */
    public List<BookmarkItem> getBookmarkById(int _id) {
        SQLiteDatabase db = openDatabase();
        List<BookmarkItem> resultsList = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark where [_id] = ?", new String[]{String.valueOf(_id)});
            if (cursor != null && cursor.moveToFirst()) {
                resultsList = new ArrayList<>(cursor.getCount());
                do {
                    BookmarkItem item = new BookmarkItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setUrl(cursor.getString(2));
                    item.setSort(cursor.getInt(3));
                    item.setImageUrl(cursor.getString(4));
                    item.setParentId(cursor.getInt(5));
                    item.setType(cursor.getInt(6));
                    item.setFolderLevel(cursor.getInt(7));
                    item.setLastOpenTime(cursor.getLong(8));
                    resultsList.add(item);
                } while (cursor.moveToNext());
                return resultsList;
            }
        } catch (Exception ignored) {
            resultsList = null;
        } finally {
            release(cursor);
        }
        return resultsList == null ? new ArrayList<>(0) : resultsList;
    }

    /**
     * Returns every row whose url matches exactly, folders included if they carry that URL, or an
     * empty list.
     */
    public List<BookmarkItem> getBookmarksByUrl(String webUrl) {
        SQLiteDatabase db = openDatabase();
        List<BookmarkItem> resultsList = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark where [url] = ?", new String[]{webUrl});
            if (cursor != null && cursor.moveToFirst()) {
                resultsList = new ArrayList<>(cursor.getCount());
                do {
                    BookmarkItem item = new BookmarkItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setUrl(cursor.getString(2));
                    item.setSort(cursor.getInt(3));
                    item.setImageUrl(cursor.getString(4));
                    item.setParentId(cursor.getInt(5));
                    item.setType(cursor.getInt(6));
                    item.setFolderLevel(cursor.getInt(7));
                    item.setLastOpenTime(cursor.getLong(8));
                    resultsList.add(item);
                } while (cursor.moveToNext());
                return resultsList;
            }
        } catch (Exception ignored) {
            resultsList = null;
        } finally {
            release(cursor);
        }
        return resultsList == null ? new ArrayList<>(0) : resultsList;
    }

    /**
     * Returns the direct children of one parent, folders and leaves mixed, highest sort first. It
     * does not descend into sub-folders.
     */
    public List<BookmarkItem> getChildBookmarks(int parent_id) {
        SQLiteDatabase db = openDatabase();
        List<BookmarkItem> resultsList = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark where [parent_id] = ? order by sort desc",
                    new String[]{String.valueOf(parent_id)});
            if (cursor != null && cursor.moveToFirst()) {
                resultsList = new ArrayList<>(cursor.getCount());
                do {
                    BookmarkItem item = new BookmarkItem();
                    item.setId(cursor.getInt(0));
                    item.setTitle(cursor.getString(1));
                    item.setUrl(cursor.getString(2));
                    item.setSort(cursor.getInt(3));
                    item.setImageUrl(cursor.getString(4));
                    item.setParentId(cursor.getInt(5));
                    item.setType(cursor.getInt(6));
                    item.setFolderLevel(cursor.getInt(7));
                    item.setLastOpenTime(cursor.getLong(8));
                    resultsList.add(item);
                } while (cursor.moveToNext());
                return resultsList;
            }
        } catch (Exception ignored) {
            resultsList = null;
        } finally {
            release(cursor);
        }
        return resultsList == null ? new ArrayList<>(0) : resultsList;
    }

    /**
     * Works like getChildBookmarks but keeps only one type, and it also reads create_time, which
     * the other readers leave unset.
     */
    public List<BookmarkItem> getChildBookmarksByType(int parentId, int type) {
        SQLiteDatabase db = openDatabase();
        List<BookmarkItem> bookmarks = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time], [create_time] from bookmark where [parent_id] = ? and [type] = ? order by sort desc",
                    new String[]{String.valueOf(parentId), String.valueOf(type)});
            if (cursor != null && cursor.moveToFirst()) {
                bookmarks = new ArrayList<>(cursor.getCount());
                do {
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    bookmarkItem.setId(cursor.getInt(0));
                    bookmarkItem.setTitle(cursor.getString(1));
                    bookmarkItem.setUrl(cursor.getString(2));
                    bookmarkItem.setSort(cursor.getInt(3));
                    bookmarkItem.setImageUrl(cursor.getString(4));
                    bookmarkItem.setParentId(cursor.getInt(5));
                    bookmarkItem.setType(cursor.getInt(6));
                    bookmarkItem.setFolderLevel(cursor.getInt(7));
                    bookmarkItem.setLastOpenTime(cursor.getLong(8));
                    bookmarkItem.setCreateTime(cursor.getLong(9));
                    bookmarks.add(bookmarkItem);
                } while (cursor.moveToNext());
                return bookmarks;
            }
        } catch (Exception ignored) {
            bookmarks = null;
        } finally {
            release(cursor);
        }

        return bookmarks == null ? new ArrayList<>(0) : bookmarks;
    }
   
    /**
     * Appends every leaf beneath parentId to the list in depth-first order, highest sort first at
     * each level. Each item carries only its type and URL. Folders are descended into but not
     * added. For example, a parent holding one bookmark and a folder of two more adds 3 items.
     */
    public int collectBookmarks(List<BookmarkItem> list, int parentId) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark where [parent_id] = ? order by sort desc",
                    new String[]{String.valueOf(parentId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    bookmarkItem.setType(cursor.getInt(6));
                    if (bookmarkItem.getType() == 0) {
                        bookmarkItem.setUrl(cursor.getString(2));
                        list.add(bookmarkItem);
                    } else {
                        // The recursive call takes its own hold while this cursor stays open. Its
                        // return value is ignored because items accumulate in the shared list.
                        collectBookmarks(list, cursor.getInt(0));
                    }
                } while (cursor.moveToNext());
                // Returns list.size(), which also counts any items the list held before the call.
                return list.size();
            }
        } catch (Exception ignored) {
        } finally {
            release(cursor);
        }

        return list.size();
    }

    /**
     * Appends each folder beneath parentId, depth-first, and skips any excluded folder together
     * with everything below it, because recursion only runs for included folders. The caller's
     * list is returned only when the parent has at least one folder row; otherwise, or on error, a
     * new empty list is returned.
     */
    public List<BookmarkItem> collectFolders(List<BookmarkItem> list, int parentId, List<BookmarkItem> excludedFolders) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], " +
                            "[parent_id], [type], [folder_level], [last_open_time] from bookmark where [type] = 1 and [parent_id] = ? order by sort desc",
                    new String[]{String.valueOf(parentId)});
            if (cursor == null || !cursor.moveToFirst()) {
                return new ArrayList<>(0);
            }
            do {
                boolean excluded = false;
                // Matching is by id only; a null or empty exclusion list excludes nothing.
                if (!(excludedFolders == null || excludedFolders.size() <= 0)) {
                    for (BookmarkItem folder : excludedFolders) {
                        if (folder.getId() == cursor.getInt(0)) {
                            excluded = true;
                        }
                    }
                }
                if (!excluded) {
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    bookmarkItem.setId(cursor.getInt(0));
                    bookmarkItem.setTitle(cursor.getString(1));
                    bookmarkItem.setUrl(cursor.getString(2));
                    bookmarkItem.setSort(cursor.getInt(3));
                    bookmarkItem.setImageUrl(cursor.getString(4));
                    bookmarkItem.setParentId(cursor.getInt(5));
                    bookmarkItem.setType(cursor.getInt(6));
                    bookmarkItem.setFolderLevel(cursor.getInt(7));
                    bookmarkItem.setLastOpenTime(cursor.getLong(8));
                    list.add(bookmarkItem);
                    // The recursion adds its folders to the same list, so its return value is not
                    // needed here.
                    collectFolders(list, cursor.getInt(0), excludedFolders);
                }
            } while (cursor.moveToNext());
            return list;
        } catch (Exception ignored) {
            return new ArrayList<>(0);
        } finally {
            release(cursor);
        }
    }

    /**
     * Returns the stored mode for a URL, or 0 when there is no row or the read fails.
     */
    public int getRequestLocationMode(String url) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        int mode = 0;
        try {
            cursor = db.query("request_location", null, "url = ?", new String[]{url}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return mode;
            }
            // The query selects all columns, so the mode is read by position as the third column;
            // a change to the table's column order changes what is read here.
            mode = cursor.getInt(2);
            return mode;
        } catch (Exception ignored) {
            mode = 0;
        } finally {
            release(cursor);
        }
        return mode;
    }

    /**
     * Sets image_url on every bookmark with this URL and stores an empty string for null. It
     * returns the number of rows changed, or -1 on error.
     */
    public int updateBookmarkImage(String webUrl, String webImageUrl) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            if (webImageUrl == null) {
                values.put("image_url", "");
            } else {
                values.put("image_url", webImageUrl);
            }
            return db.update("bookmark", values, "url = ?", new String[]{webUrl});
        } catch (Exception e) {
            return -1;
        } finally {
            release(null);
        }

    }

    /**
     * Writes title, URL, parent_id, folder_level and last_open_time to the row with the item's id.
     * Sort, type, image_url and create_time keep their stored values, and errors are swallowed.
     */
    public void updateBookmark(BookmarkItem item) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();

            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("url", item.getUrl());
            values.put("parent_id", item.getParentId());
            values.put("folder_level", item.getFolderLevel());
            values.put("last_open_time", item.getLastOpenTime());
            db.update("bookmark", values, "_id = ?", new String[]{String.valueOf(item.getId())});
        } catch (Exception ignored) {
        } finally {
            release(null);
        }

    }

    /**
     * Sets the folder_level of every folder beneath parent to its depth. For example, with parent
     * at level 1, child folders get 2 and grandchild folders get 3. Leaf bookmarks are not
     * changed. It returns false when parent has no sub-folders or on error, and true otherwise.
     */
    public boolean updateFolderLevels(BookmarkItem parent) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select [_id], [title], [url], [sort], [image_url], [parent_id]," +
                    " [type], [folder_level], [last_open_time] from bookmark where [type] = 1 and [parent_id] = ? order by sort desc",
                    new String[]{String.valueOf(parent.getId())});
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }

            do {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setSort(cursor.getInt(3));
                item.setImageUrl(cursor.getString(4));
                item.setParentId(cursor.getInt(5));
                item.setType(cursor.getInt(6));
                // The level comes from the parent argument, not from the stored row, so the caller
                // must pass a parent whose folder_level is already correct.
                item.setFolderLevel(parent.getFolderLevel() + 1);
                item.setLastOpenTime(cursor.getLong(8));
                // The other fields are written back as they were read, so only folder_level
                // actually changes.
                updateBookmark(item);
                // Recursing with the updated item lets each deeper level build on the new value.
                updateFolderLevels(item);
            } while (cursor.moveToNext());

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            release(cursor);
        }
    }

    /**
     * Writes each item's sort value to its row by id in one transaction, so an exception partway
     * through rolls back every update.
     */
    public void updateSortOrder(List<BookmarkItem> listItems) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            for (BookmarkItem item : listItems) {
                db.execSQL("update bookmark set [sort]= ? where [_id] = ?",
                        new String[]{String.valueOf(item.getSort()), String.valueOf(item.getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
                release(null);
            } else {
                release(null);
            }
            return;
        } catch (Throwable th) {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            release(null);
            throw th;
        }

        // Normal exit. Ending the transaction commits it, because it was marked successful.
        if (!db.inTransaction()) {
            release(null);
        } else {
            db.endTransaction();
            release(null);
        }
    }

    /**
     * Works like updateBookmarkImage but on user_history rows. It returns the number of rows
     * changed, or -1 on error.
     */
    public int updateHistoryImage(String webUrl, String webImageUrl) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            if (webImageUrl == null) {
                values.put("image_url", "");
            } else {
                values.put("image_url", webImageUrl);
            }
            return db.update("user_history", values, "url = ?",
                    new String[]{webUrl});
        } catch (Exception e) {
            return -1;
        } finally {
            release(null);
        }
    }

}
