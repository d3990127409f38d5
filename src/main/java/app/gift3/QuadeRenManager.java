/*
 * Keeps a local SQLite table named gift in step with GiftEntity objects. Batch writes upsert rows
 * keyed by package name inside one transaction. Reads rebuild entities and add the app name and
 * local file state. Targeted updates take their table, columns and where clause from DbEntity
 * descriptors. One lazily created instance owns a DatabaseHolder, and every public method calls
 * release in finally after getDatabase. Exceptions are logged and swallowed, so callers never see
 * a failure.
 */
package app.gift3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHolder;
import app.util.LogUtils;
import app.helper.GiftEntityFilter;
import app.util.AppActivityTracker;
import app.util.AppUtil;
import app.util.CollectionUtil;
import app.util.CursorUtils;
import app.util.DbEntity;
import app.util.FileUtils;

public class QuadeRenManager {
    /**
     * Shared by all methods; a new method must also pair getDatabase with release in a finally
     * block.
     */
    private DatabaseHolder dbHelper;

    private static QuadeRenManager instance;

    private QuadeRenManager() {
        dbHelper = new DatabaseHolder(new DatabaseHelper(AppActivityTracker.getInstance().getApplication()));
    }

    /**
     * Double-checked lazy creation; the constructor builds the database helper from the
     * application AppActivityTracker holds at that moment.
     */
    public static QuadeRenManager getInstance() {
        if (instance == null) {
            synchronized (QuadeRenManager.class) {
                if (instance == null) {
                    instance = new QuadeRenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the current cursor row into a new GiftEntity. Every column except type is looked up
     * without a check, so the query must select all of them, as select * does. type is read only
     * when the column exists.
     */
    private GiftEntity readGift(Cursor cursor) {
        GiftEntity gift = new GiftEntity();
        gift.setIndex(cursor.getInt(cursor.getColumnIndex("_index")));
        gift.setPackageName(cursor.getString(cursor.getColumnIndex("package")));
        gift.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        gift.setDetails(cursor.getString(cursor.getColumnIndex("details")));
        gift.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        gift.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
        gift.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        gift.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        gift.setClicked(cursor.getInt(cursor.getColumnIndex("clicked")));
        // submitted is stored as an integer, and any nonzero value reads as true.
        gift.setSubmitted(cursor.getInt(cursor.getColumnIndex("submitted")) != 0);
        gift.setRCount(cursor.getInt(cursor.getColumnIndex("r_count")));
        gift.setDCount(cursor.getInt(cursor.getColumnIndex("d_count")));
        gift.setLCount(cursor.getInt(cursor.getColumnIndex("l_count")));
        gift.setSCount(cursor.getInt(cursor.getColumnIndex("s_count")));
        gift.setICount(cursor.getInt(cursor.getColumnIndex("i_count")));
        gift.setBCount(cursor.getInt(cursor.getColumnIndex("b_count")));
        gift.setTarget(cursor.getString(cursor.getColumnIndex("target")));
        int type = cursor.getColumnIndex("type");
        if (type != -1) {
            gift.setType(cursor.getString(type));
        }
        return gift;
    }

    /**
     * Sets clicked to 1 for each package in the first list and submitted to 1 for each package in
     * the second. When no row matches, a bare row holding only package and that flag is inserted.
     * A package in both lists ends with both flags set. If either list is null, the exception is
     * logged before setTransactionSuccessful runs.
     */
    public void updateClickedAndSubmitted(List<String> clickedSet, List<String> submittedSet) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (String pkg : clickedSet) {
                // Clearing is required because the insert branch adds package to the shared
                // values; without it, later updates would carry a stale package value.
                values.clear();
                values.put("clicked", 1);
                // An update touching no rows means the package is new, so it is inserted instead.
                if (db.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    values.put("package", pkg);
                    db.insert("gift", null, values);
                }
            }
            for (String pkg : submittedSet) {
                values.clear();
                values.put("submitted", 1);
                if (db.update("gift", values, "package=?", new String[]{pkg}) <= 0) {
                    values.put("package", pkg);
                    db.insert("gift", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logException("QuadeRenManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            dbHelper.release();
        }
    }

    /**
     * Upserts each gift by package name. Descriptive columns are always written, submitted only
     * when saveSubmitted is set, and clicked plus the counters only when saveClicked is set.
     * Columns left out keep their stored values on update; for example, saveGifts(list, false,
     * true) refreshes the counts but keeps each row's submitted flag.
     */
    public void saveGifts(List<GiftEntity> giftList, boolean saveSubmitted, boolean saveClicked) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity gift : giftList) {
                values.clear();
                values.put("_index", gift.getIndex());
                values.put("title", gift.getTitle());
                values.put("details", gift.getDetails());
                values.put("icon", gift.getIcon());
                values.put("poster", gift.getPoster());
                values.put("url", gift.getUrl());
                values.put("version", gift.getVersion());
                values.put("type", gift.getType());
                values.put("target", gift.getTarget());
                if (saveSubmitted) {
                    values.put("submitted", gift.isSubmitted() ? 1 : 0);
                }
                if (saveClicked) {
                    values.put("clicked", gift.getClicked());
                    values.put("r_count", gift.getRCount());
                    values.put("d_count", gift.getDCount());
                    values.put("l_count", gift.getLCount());
                    values.put("s_count", gift.getSCount());
                    values.put("i_count", gift.getICount());
                    values.put("b_count", gift.getBCount());
                }
                // package is added only for the insert, because the update already matches on it
                // through the where clause.
                if (db.update("gift", values, "package=?", new String[]{gift.getPackageName()}) <= 0) {
                    values.put("package", gift.getPackageName());
                    db.insert("gift", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logException("QuadeRenManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            dbHelper.release();
        }
    }

    /**
     * Returns how many rows carry the given version, or 0 when the query yields no row or throws.
     * The loop returns on the first row because count produces exactly one.
     */
    public int countByVersion(String version) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            cursor = db.rawQuery("select count(_id) from gift where version = ?", new String[]{version});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("GameDBManager", e);
        } finally {
            CursorUtils.close(cursor);
            dbHelper.release();
        }
        return 0;
    }

    /**
     * Loads the gifts of one version in stored _index order and adds the installed app name and
     * whether the icon and poster files exist locally. Returns an empty list on failure.
     */
    public List<GiftEntity> queryByVersion(Context context, String version) {
        Cursor cursor = null;
        List<GiftEntity> giftList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            cursor = db.rawQuery("select * from gift where version = ? order by _index asc", new String[]{version});
            if (cursor != null) {
                int i = 0;
                while (cursor.moveToNext()) {
                    GiftEntity gift = readGift(cursor);
                    // Renumbers positions from 0, so gaps in stored _index values vanish; for
                    // example, stored 3, 7, 9 become 0, 1, 2.
                    gift.setIndex(i++);
                    gift.setAppName(AppUtil.getAppName(context, gift.getPackageName()));
                    gift.setIconLoaded(FileUtils.exists(GiftEntityFilter.toFile(gift.getIcon())));
                    // The poster is optional, so a null poster counts as not loaded without
                    // touching the file system. The icon is checked unconditionally.
                    gift.setPosterLoaded(gift.getPoster() != null && FileUtils.exists(GiftEntityFilter.toFile(gift.getPoster())));
                    giftList.add(gift);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("QuadeRenManager", e);
        } finally {
            CursorUtils.close(cursor);
            dbHelper.release();
        }
        // Runs after the cursor is closed and the database released, and is skipped when nothing
        // was found.
        if (!giftList.isEmpty()) {
            AdAgentBase.prepareGifts(context, giftList);
        }
        return giftList;
    }

    /**
     * A single update without a transaction, shaped entirely by the descriptor. A row that does
     * not match stays missing; nothing is inserted.
     */
    public void updateEntity(GiftEntity gift, DbEntity<GiftEntity> dbEntity) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            dbEntity.fillContentValues(values, gift);
            db.update(dbEntity.getTableName(), values, dbEntity.getWhereClause(gift), dbEntity.getWhereArgs(gift));
        } catch (Exception e) {
            LogUtils.logException("QuadeRenManager", e);
        } finally {
            dbHelper.release();
        }
    }

    /**
     * Applies the descriptor to each gift inside one transaction. Unlike saveGifts, it never
     * inserts missing rows.
     */
    public void updateEntities(List<GiftEntity> giftList, DbEntity<GiftEntity> dbEntity) {
        // Returns without opening the database when there is nothing to update.
        if (CollectionUtil.sizeOf(giftList) == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity gift : giftList) {
                // Cleared for each gift so that keys one gift's descriptor filled do not leak into
                // the next update.
                values.clear();
                dbEntity.fillContentValues(values, gift);
                db.update(dbEntity.getTableName(), values, dbEntity.getWhereClause(gift), dbEntity.getWhereArgs(gift));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logException("QuadeRenManager", e);
        } finally {
            CursorUtils.endTransaction(db);
            dbHelper.release();
        }
    }
}
