/*
 * Reads and writes the image, album and app tables of one SQLite database through a lazily created
 * shared instance. Image queries turn a group's id into a WHERE condition: special ids select
 * fixed hash buckets, collected rows, media_type 3, an address or a time range, and any other id
 * uses the group's bucket id. Most queries also drop rows with a nonzero exclude_time or
 * delete_time. Rows become entities through fillImageEntity and go back through imageToValues, and
 * both cover the same image columns. Batch writes run in one transaction, and failures are
 * swallowed, so callers get empty lists, zero counts or entities left as they were.
 */
package app.database2;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DateLabelFormatter;
import app.gallery.FileUtils;
import app.gallery2.AlbumListHelper;
import app.util.AppActivityTracker;
import app.util.CursorUtils;
import app.util.LogUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.ShareTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.db.DatabaseHolder;

public class GalleryDatabase {
    /**
     * Created once by getInstance and then shared by every caller, together with its single
     * DatabaseHolder.
     */
    private static GalleryDatabase instance;
    /**
     * These hashes are used as bucket_id values in SQL. Group id 1 selects albumHashOne, id 4
     * selects albumHashFour, and id 7 selects albumHashTwo or albumHashThree. The album listings
     * leave out those four buckets.
     */
    public static final int albumHashOne;
    public static final int albumHashTwo;
    public static final int albumHashThree;
    public static final int albumHashFour;
    public static final int albumHashFive;
    /**
     * Supplies the SQLiteDatabase to nearly every method. Each getDatabase call is paired with a
     * release in a finally block, so the holder's use stays balanced when a query throws.
     */
    private final DatabaseHolder databaseHolder;

    // Bucket ids of the special albums are the hash codes of their lower-cased paths
    static {
        albumHashOne = AlbumListHelper.cameraPath.toLowerCase().hashCode();
        albumHashTwo = AlbumListHelper.screenshotsPath.toLowerCase().hashCode();
        albumHashThree = AlbumListHelper.pictureScreenshotsPath.toLowerCase().hashCode();
        albumHashFour = AlbumListHelper.collagesPath.toLowerCase().hashCode();
        albumHashFive = AlbumListHelper.downloadsPath.toLowerCase().hashCode();
    }

    private GalleryDatabase() {
        // The helper is built from the application object the activity tracker returns when the
        // instance is first created.
        GalleryDatabaseHelper databaseHelper = new GalleryDatabaseHelper(AppActivityTracker.getInstance().getApplication());
        this.databaseHolder = new DatabaseHolder(databaseHelper);
    }

    /**
     * Maps an album entity onto the album table's columns; queryAlbums reads them back the other
     * way. The boolean sort direction is stored as 1 or 0, and queryAlbums treats only 1 as true.
     */
    private ContentValues albumToValues(GroupEntity album) {
        ContentValues values = new ContentValues();
        values.put("album_path", album.getAlbumPath());
        values.put("album_name", album.getBucketName());
        values.put("sort", album.getSort());
        values.put("photo_album_sort", album.getPhotoAlbumSort());
        values.put("video_album_sort", album.getVideoAlbumSort());
        values.put("default_sort", album.getDefaultSort());
        values.put("pin_time", album.getPinTime());
        values.put("type", album.getAlbumType());
        values.put("cover_path", album.getCoverPath());
        values.put("image_sort_type", album.getImageSortType());
        values.put("image_sort_desc", album.isImageSortDesc() ? 1 : 0);
        return values;
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from building two instances.
     */
    public static GalleryDatabase getInstance() {
        if (instance == null) {
            synchronized (GalleryDatabase.class) {
                if (instance == null) {
                    instance = new GalleryDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Copies one image-table row into the entity by column name, so the cursor's query must select
     * every column read here, as SELECT * and image.* do. Text columns that are null get fallback
     * strings, and zero sizes or times fall back to the file on disk.
     */
    private static void fillImageEntity(Cursor cursor, ImageEntity imageEntity) {
        int columnIndex = cursor.getColumnIndex("media_id");
        imageEntity.setMediaId(cursor.getLong(columnIndex));
        imageEntity.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        imageEntity.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
        // A stored size of 0 is replaced by the file's length. File.length returns 0 for a missing
        // file, so the size can still end up 0.
        if (imageEntity.getSize() == 0) {
            imageEntity.setSize(new File(imageEntity.getDataPath()).length());
        }
        imageEntity.setDateTaken(cursor.getLong(cursor.getColumnIndex("_time")));
        long lastModify = cursor.getLong(cursor.getColumnIndex("last_modify"));
        // A last_modify of 0 or less is replaced by the file's modification time. This must happen
        // before the date-taken fallback below, which copies the result. Example: _time 0 and
        // last_modify 0 with the file modified at T give T for both.
        if (lastModify <= 0) {
            lastModify = new File(imageEntity.getDataPath()).lastModified();
        }
        imageEntity.setLastModify(lastModify);
        if (imageEntity.getDateTaken() <= 0) {
            imageEntity.setDateTaken(imageEntity.getLastModify());
        }
        imageEntity.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        imageEntity.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        imageEntity.setAddrCountry(cursor.getString(cursor.getColumnIndex("address_country")));
        imageEntity.setAddrAdminArea(cursor.getString(cursor.getColumnIndex("address_admin_area")));
        imageEntity.setAddrSubAdminArea(cursor.getString(cursor.getColumnIndex("address_sub_admin_area")));
        imageEntity.setAddrLocality(cursor.getString(cursor.getColumnIndex("address_locality")));
        imageEntity.setAddrSubLocality(cursor.getString(cursor.getColumnIndex("address_sub_locality")));
        imageEntity.setAddrThoroughfare(cursor.getString(cursor.getColumnIndex("address_thoroughfare")));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        // A null address, full address or bucket name becomes fallback text. The address query
        // methods filter out "unknow_address", and imageToValues writes the fallback text back if
        // the entity is saved.
        if (address == null) {
            address = "unknow_address";
        }
        imageEntity.setAddress(address);
        String fullAddress = cursor.getString(cursor.getColumnIndex("full_address"));
        if (fullAddress == null) {
            fullAddress = "unknow_address";
        }
        imageEntity.setFullAddress(fullAddress);
        imageEntity.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        imageEntity.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_name"));
        if (bucketName == null) {
            bucketName = "unknow_album";
        }
        imageEntity.setBucketName(bucketName);
        imageEntity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
        imageEntity.setCollectTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
        imageEntity.setDeleteTime(cursor.getLong(cursor.getColumnIndex("delete_time")));
        imageEntity.setExcludeTime(cursor.getLong(cursor.getColumnIndex("exclude_time")));
        imageEntity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        imageEntity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        imageEntity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        // The four subtitle columns are kept in the entity's tag, sort index, page index and group
        // index. updateSubtitle and imageToValues use the same pairing when writing.
        imageEntity.setTag(cursor.getString(cursor.getColumnIndex("subtitle_path")));
        imageEntity.setSortIndex(cursor.getInt(cursor.getColumnIndex("subtitle_offset")));
        imageEntity.setPageIndex(cursor.getInt(cursor.getColumnIndex("subtitle_position")));
        imageEntity.setGroupIndex(cursor.getInt(cursor.getColumnIndex("subtitle_position_offset")));
    }

    /**
     * Returns an SQL fragment that starts with AND, so it must follow an existing condition. List
     * mode keeps media_type 1, grid mode keeps media_type 3, and any other view mode adds nothing.
     */
    private String mediaTypeFilter(int viewMode) {
        if (viewMode == AppSettings.viewModeList) {
            return " AND media_type = 1 ";
        }
        if (viewMode == AppSettings.viewModeGrid) {
            return " AND media_type = 3 ";
        }
        return "";
    }

    // Groups consecutive rows that share the same date label
    private void groupImagesFromCursor(Cursor cursor, List<ImageGroupEntity> groups, boolean filterSmall, boolean filterVideos) {
        // Rows are grouped in cursor order, so the caller's ORDER BY on _time makes equal labels
        // adjacent. A label that returns after a different one opens a new group. Example: labels
        // A, A, B, A give three groups holding two, one and one rows.
        DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(AppActivityTracker.getInstance().getApplication());
        ImageGroupEntity currentGroup = null;
        String lastDate = null;
        while (cursor.moveToNext()) {
            // Rows are skipped for size only when filterSmall is requested and
            // AppSettings.showTimeline is set. The cutoff is 50 * 1024 = 51200 bytes. The test
            // reads the stored _size, before any file-length fallback.
            if (filterSmall && AppSettings.showTimeline) {
                if (cursor.getLong(cursor.getColumnIndex("_size")) < 50 * 1024) {
                    continue;
                }
            }
            // A media_type 3 row is skipped only when filterVideos and AppSettings.showVideos are
            // both true.
            if (filterVideos && AppSettings.showVideos && cursor.getInt(cursor.getColumnIndex("media_type")) == 3) {
                continue;
            }
            ImageEntity entity = new ImageEntity();
            fillImageEntity(cursor, entity);
            String currentDate = dateLabelFormatter.formatLabel(entity.getDateTaken());
            // The label comes from the date taken after fillImageEntity's fallbacks. setName below
            // writes the same label again for every row in the group.
            if (currentGroup == null || !currentDate.equals(lastDate)) {
                currentGroup = new ImageGroupEntity();
                groups.add(currentGroup);
                lastDate = currentDate;
            }
            currentGroup.setName(currentDate);
            currentGroup.getImages().add(entity);
        }
    }

    /**
     * Matches the address column against each album's bucket name, with one bound argument per
     * album. Each row's address is also copied into the entity's temporary privacy album field.
     */
    public List<ImageEntity> queryImagesByAlbums(List<GroupEntity> albums) {
        List<ImageEntity> results = new ArrayList<>();
        String[] selectionArgs = new String[albums.size()];
        String selection = "WHERE exclude_time = 0 AND delete_time = 0 ";
        for (int i = 0; i < albums.size(); i++) {
            // Builds one parenthesized OR chain. Two albums give WHERE exclude_time = 0 AND
            // delete_time = 0 AND (address=? OR address=? ), with the names bound in order. An
            // empty list adds no address clause and no arguments, so every row with zero exclude
            // and delete times is returned.
            selection = i == 0 ? (selection + "AND (address=? ") : (selection + "OR address=? ");
            // String.valueOf turns a null bucket name into the text "null", so no bound value is
            // null.
            selectionArgs[i] = String.valueOf(albums.get(i).getBucketName());
            if (i == albums.size() - 1){
                selection += ")";
            }
        }
        String sql = "SELECT * FROM image " + selection;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    entity.setTempPrivacyAlbum(entity.getAddress());
                    results.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed and the holder released on every path. After a swallowed
            // exception, results keeps the rows read before the failure.
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return results;
    }

    /**
     * Returns the visible rows of one group, selected by the group's id. Ids 1 and 4 use their
     * fixed bucket hashes, 2 takes rows with a collect time, 3 takes media_type 3, 6 matches an
     * address equal to the bucket name, 7 takes either of two fixed buckets, and 8 takes a _time
     * range. Any other id uses the group's own bucket id.
     */
    public List<ImageEntity> queryImagesInGroup(GroupEntity group, int viewMode) {
        ArrayList<ImageEntity> result = new ArrayList<>();
        String where = "WHERE bucket_id = " + group.getBucketId();
        String[] selectionArgs = null;
        // Both _time and last_modify sort ascending when AppSettings.showHidden is set and
        // descending otherwise. Ties on _time are therefore broken by last_modify in the same
        // direction.
        String order = AppSettings.showHidden ? "ASC" : "DESC";
        if (group.getId() == 1) {
            where = "WHERE bucket_id = " + albumHashOne;
        } else if (group.getId() == 2) {
            where = "WHERE collect_time > 0";
        } else if (group.getId() == 3) {
            where = "WHERE media_type = 3";
        } else if (group.getId() == 4) {
            where = "WHERE bucket_id = " + albumHashFour;
        } else if (group.getId() == 6) {
            where = "WHERE address = ?";
            // Only id 6 binds an argument; the other branches put numbers straight into the SQL,
            // so selectionArgs stays null for them.
            selectionArgs = new String[]{String.valueOf(group.getBucketName())};
        } else if (group.getId() == 7) {
            where = "WHERE (bucket_id = " + albumHashTwo + " OR bucket_id = " + albumHashThree + ")";
        } else if (group.getId() == 8) {
            // An end time of -1 means up to the current clock. Example: start 1000 with end -1 at
            // clock 5000 gives WHERE _time <= 5000 AND _time >= 1000, and both bounds are
            // inclusive.
            long endTime = group.getEndTime();
            if (endTime == -1) {
                endTime = System.currentTimeMillis();
            }
            where = "WHERE _time <= " + endTime + " AND _time >= " + group.getStartTime();
        }
        // The view-mode fragment and the visibility conditions are appended after the group
        // condition. Every branch above must therefore leave a complete WHERE clause with no
        // trailing AND.
        String filterString = where + mediaTypeFilter(viewMode) + " AND exclude_time = 0 AND delete_time = 0 ";
        String sql = String.format("SELECT image.* FROM image %1$s ORDER BY [_time] %2$s, [last_modify] %3$s", filterString, order, order);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Uses the view mode last stored in AppSettings.
     */
    public List<ImageEntity> queryImagesForAlbums(List<GroupEntity> groups) {
        return queryImagesForAlbumsWithFilter(groups, AppSettings.lastViewMode);
    }

    /**
     * Returns the visible rows that belong to any of the given groups, with one OR-ed condition
     * per group inside a single parenthesized clause. Ids map as in queryImagesInGroup with two
     * differences: id 6 matches any row with a non-null country, and id 8 is treated as a plain
     * bucket.
     */
    public List<ImageEntity> queryImagesForAlbumsWithFilter(List<GroupEntity> groups, int viewMode) {
        List<ImageEntity> results = new ArrayList<>();
        String order = AppSettings.showHidden ? "ASC" : "DESC";
        String where = "";
        for (int i = 0; i < groups.size(); i++) {
            GroupEntity group = groups.get(i);
            int bucketId = group.getBucketId();
            // Id 4 always matches its fixed bucket hash, whatever bucket id the entity carries.
            if (group.getId() == 4) {
                bucketId = albumHashFour;
            }
            // The first group opens the clause with WHERE (, and later groups append OR terms. The
            // closing parenthesis is added when the statement is assembled. Example: a group with
            // id 1 followed by a group with bucket 42 gives WHERE (bucket_id=H OR bucket_id= 42)
            // and then the visibility conditions, where H is albumHashOne.
            if (i == 0) {
                if (group.getId() == 1) {
                    where = "WHERE (bucket_id=" + albumHashOne;
                } else if (group.getId() == 2) {
                    where = "WHERE (collect_time > 0";
                } else if (group.getId() == 4) {
                    where = "WHERE (bucket_id = " + albumHashFour;
                } else if (group.getId() == 6) {
                    where = "WHERE (address_country is not null ";
                } else if (group.getId() == 7) {
                    where = "WHERE (bucket_id=" + albumHashTwo + " OR bucket_id=" + albumHashThree;
                } else if (group.getId() == 3) {
                    where = "WHERE (media_type= 3 AND exclude_time = 0 AND delete_time = 0 ";
                } else {
                    where = "WHERE (bucket_id=" + bucketId;
                }
            } else if (group.getId() == 1) {
                where = where + " OR bucket_id=" + albumHashOne;
            } else if (group.getId() == 2) {
                where = where + " OR collect_time > 0";
            } else if (group.getId() == 6) {
                where = where + " OR address_country is not null ";
            } else if (group.getId() == 4) {
                where = where + " OR bucket_id = " + albumHashFour;
            } else if (group.getId() == 7) {
                where = where + " OR bucket_id=" + albumHashTwo + " OR bucket_id=" + albumHashThree;
            } else if (group.getId() == 3) {
                where = where + " OR media_type=3 AND exclude_time = 0 AND delete_time = 0 ";
            } else {
                where = where + " OR bucket_id= " + bucketId;
            }
        }
        String sql;
        // Grid mode adds media_type = 3 after the group clause. Every other mode, list mode
        // included, adds no media condition here, which differs from mediaTypeFilter.
        if (viewMode == AppSettings.viewModeGrid) {
            sql = "SELECT * FROM image " + String.format(where + ") AND media_type = 3 AND exclude_time = 0 AND delete_time = 0 ORDER BY [_time] %1$s, [last_modify] %2$s", order, order);
        } else {
            sql = "SELECT * FROM image " + String.format(where + ") AND exclude_time = 0 AND delete_time = 0 ORDER BY [_time] %1$s, [last_modify] %2$s", order, order);
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    results.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return results;
    }

    /**
     * Uses the view mode last stored in AppSettings.
     */
    public List<ImageGroupEntity> queryImageGroups(GroupEntity group) {
        return queryImageGroupsWithFilter(group, AppSettings.lastViewMode);
    }

    /**
     * Maps group ids to conditions and sorts the same way as queryImagesInGroup. The rows are then
     * split into date-labelled groups by groupImagesFromCursor, with neither the size filter nor
     * the video filter.
     */
    public List<ImageGroupEntity> queryImageGroupsWithFilter(GroupEntity group, int viewMode) {
        ArrayList<ImageGroupEntity> result = new ArrayList<>();
        String where = "WHERE bucket_id = " + group.getBucketId();
        String[] selectionArgs = null;
        String order = AppSettings.showHidden ? "ASC" : "DESC";
        if (group.getId() == 1) {
            where = "WHERE bucket_id = " + albumHashOne;
        } else if (group.getId() == 2) {
            where = "WHERE collect_time > 0";
        } else if (group.getId() == 3) {
            where = "WHERE media_type = 3";
        } else if (group.getId() == 4) {
            where = "WHERE bucket_id = " + albumHashFour;
        } else if (group.getId() == 6) {
            where = "WHERE address = ?";
            selectionArgs = new String[]{String.valueOf(group.getBucketName())};
        } else if (group.getId() == 7) {
            where = "WHERE (bucket_id = " + albumHashTwo + " OR bucket_id = " + albumHashThree + ")";
        } else if (group.getId() == 8) {
            long endTime = group.getEndTime();
            if (endTime == -1) {
                endTime = System.currentTimeMillis();
            }
            where = "WHERE _time <= " + endTime + " AND _time >= " + group.getStartTime();
        }
        String filterString = where + " AND exclude_time = 0 AND delete_time = 0 ";
        // Only grid mode narrows the result, to media_type 3. List mode and other modes return
        // every media type.
        if (viewMode == AppSettings.viewModeGrid) {
            filterString = filterString + " AND media_type = 3";
        }
        String sql = String.format("SELECT image.* FROM image %1$s ORDER BY [_time] %2$s, [last_modify] %3$s", filterString, order, order);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                groupImagesFromCursor(cursor, result, false, false);
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Builds one group per distinct address, leaving out the "unknow_address" fallback, with the
     * summed size and row count of each. Results are ordered by address, ignoring case. Columns
     * are read by position, so the getters below must follow the SELECT list order.
     */
    public List<GroupEntity> queryAddressGroups() {
        ArrayList<GroupEntity> result = new ArrayList<>();
        String sql = "SELECT [address], sum([_size]), count([bucket_id]), [_data], [orientation] FROM image WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    // The address is stored as the group's bucket name. The id 6 image queries
                    // bind the bucket name as the address to match.
                    entity.setBucketName(cursor.getString(0));
                    entity.setSize(cursor.getLong(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    entity.setOrientation(cursor.getInt(4));
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Returns the orientation of the first row whose _data equals the path exactly. It returns 0
     * when no row matches or the query fails.
     */
    public int queryOrientationByPath(String path) {
        Cursor cursor = null;
        int orientation = 0;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.query("image", new String[]{"orientation"}, "_data = ?", new String[]{path}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    orientation = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return orientation;
    }

    /**
     * Returns date-labelled groups of all visible rows outside one bucket, narrowed by the
     * view-mode fragment. Both the small-file filter and the video filter are requested from
     * groupImagesFromCursor. The bucket id is bound as a string argument.
     */
    public List<ImageGroupEntity> queryImageGroupsExcluding(int bucketId, int viewMode) {
        ArrayList<ImageGroupEntity> result = new ArrayList<>();
        String filterString = mediaTypeFilter(viewMode);
        String order = AppSettings.showHidden ? "ASC" : "DESC";
        String sql = String.format("SELECT image.*, date(_time/1000, 'unixepoch', 'localtime') as date FROM image WHERE exclude_time = 0 AND delete_time = 0 AND bucket_id != ? %s ORDER BY [_time] %s, [last_modify] %s", filterString, order, order);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, new String[]{String.valueOf(bucketId)});
            if (cursor != null) {
                groupImagesFromCursor(cursor, result, true, true);
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Reads every row of the app table into a ShareTarget with package name, usage count and last
     * use time. insertAppUsage writes these same three columns.
     */
    public List<ShareTarget> getAppUsages() {
        ArrayList<ShareTarget> targets = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery("SELECT * FROM app ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ShareTarget target = new ShareTarget();
                    target.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
                    target.setShareCount(cursor.getInt(cursor.getColumnIndex("usage_count")));
                    target.setShareDate(cursor.getLong(cursor.getColumnIndex("last_time")));
                    targets.add(target);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return targets;
    }

    /**
     * Lists one group per bucket among the visible media_type 3 rows, ordered by bucket name
     * ignoring case. Each group holds the row count, summed size, and the path, orientation and
     * _time of one row of the bucket. The album path and last-modified time are taken from that
     * file's parent through FileUtils.
     */
    public List<GroupEntity> queryAlbumGroups() {
        ArrayList<GroupEntity> result = new ArrayList<>();
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM image WHERE exclude_time = 0 AND delete_time = 0 AND media_type = 3 GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketId(cursor.getInt(0));
                    entity.setBucketName(cursor.getString(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    entity.setAlbumPath(FileUtils.getParentPath(entity.getPath()));
                    entity.setOrientation(cursor.getInt(4));
                    entity.setSize(cursor.getLong(5));
                    entity.setDateTaken(cursor.getLong(6));
                    entity.setLastModify(FileUtils.getParentLastModified(entity.getPath()));
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Sets type 2 on the first N albums in stored sort order, where N is AppSettings2's album list
     * divide value; later albums keep their type. Example: N = 3 with five albums updates the
     * three with the lowest sort values. It uses the database passed in, not one from the holder,
     * and reads the albums before the transaction starts.
     */
    public void updateAlbumTypes(SQLiteDatabase db) {
        List<GroupEntity> hiding = new ArrayList<>();
        int track = AppSettings2.getInstance().getAlbumListDivide();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM album order by [sort]", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setAlbumPath(cursor.getString(cursor.getColumnIndex("album_path")));
                    entity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    entity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    entity.setAlbumType(cursor.getInt(cursor.getColumnIndex("type")));
                    hiding.add(entity);
                }
            }
            // All the type updates commit together. An SQLException during the loop is printed,
            // and the transaction then ends without being marked successful, so none of the
            // updates are kept.
            db.beginTransaction();
            // The loop walks the whole list but updates only indices below N. An N at or above the
            // album count updates every album, and an N of 0 or less updates none.
            for (int i = 0; i < hiding.size(); i++) {
                if (i < track) {
                    ContentValues values = new ContentValues();
                    values.put("type", 2);
                    db.update("album", values, "[album_path] = ?", new String[]{hiding.get(i).getAlbumPath()});
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
    }

    /**
     * Rewrites every image column of the row whose _data equals the entity's path, keeping the
     * entity's own bucket name. All columns are written, so stored values the entity does not hold
     * are replaced.
     */
    public void updateImage(ImageEntity image) {
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            ContentValues values = imageToValues(image, null);
            database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
        } catch (Exception e) {
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Sets the new bucket name and a last_modify of now on every row in the group's bucket. It
     * returns the number of rows changed, which is 0 when nothing matched or the update failed.
     */
    public int renameAlbum(GroupEntity group, String newName) {
        SQLiteDatabase database = null;
        int result = 0;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("bucket_name", newName);
            values.put("last_modify", now);
            result = database.update("image", values, "[bucket_id] = ?", new String[]{String.valueOf(group.getBucketId())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Marks each image deleted with its own timestamp, starting at now and rising by 1 ms per
     * image, so delete_time keeps the list order. Example: three images at clock T get T, T+1 and
     * T+2. The entities are changed in place before each full-row write and keep the new times
     * even if the transaction is rolled back.
     */
    public void updateDeleteTimes(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            long incrementTime = System.currentTimeMillis();
            for (ImageEntity image : images) {
                image.setDeleteTime(incrementTime);
                ContentValues values = imageToValues(image, null);
                database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
                incrementTime++;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
    }

    /**
     * Writes all of the entity's columns into the row found by the given path. Because _data comes
     * from the entity, the stored path changes whenever the entity's path differs from the one
     * matched.
     */
    public void updateImageByPath(ImageEntity image, String path) {
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            ContentValues values = imageToValues(image, null);
            database.update("image", values, "[_data] = ?", new String[]{String.valueOf(path)});
        } catch (Exception e) {
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Rewrites each image's row using the bucket name already stored for its bucket, so images
     * take the name their bucket has in the table. It returns how many images had a matching row
     * that was updated.
     */
    public int updateImagesBucketNames(List<ImageEntity> images) {
        SparseArray<String> bucketNames = new SparseArray<>();
        Iterator<ImageEntity> it = images.iterator();
        while (it.hasNext()) {
            // Keys are the distinct bucket ids, because duplicates collapse into one entry. Five
            // images in two buckets therefore need only two lookups.
            bucketNames.put(it.next().getBucketId(), null);
        }
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            for (int i = 0; i < bucketNames.size(); i++) {
                cursor = database.query("image", new String[]{"bucket_name"}, "bucket_id=?", new String[]{String.valueOf(bucketNames.keyAt(i))}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // A bucket with no stored row keeps a null name. imageToValues then falls
                        // back to the image's own bucket name, and does the same for an empty
                        // stored name.
                        bucketNames.setValueAt(i, cursor.getString(0));
                    }
                    cursor.close();
                }
            }
            for (ImageEntity image : images) {
                ContentValues values = imageToValues(image, bucketNames.get(image.getBucketId()));
                if (database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())}) > 0) {
                    result++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Writes only images whose collected state differs from the one requested. Collecting gives
     * each image a distinct collect_time above the start clock, and un-collecting writes 0.
     * Example: collect = true for three uncollected images at clock T stores T+1, T+2 and T+3. The
     * entity changes only when its row was found, and the result counts the rows updated.
     */
    public int updateCollectTimes(List<ImageEntity> images, boolean collect) {
        SQLiteDatabase database = null;
        ContentValues values;
        int result = 0;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            values = new ContentValues();
            long collectTime = System.currentTimeMillis();
            for (ImageEntity image : images) {
                if (collect != image.isCollected()) {
                    if (image.isCollected()) {
                        collectTime = 0;
                    } else {
                        collectTime++;
                    }
                    // One ContentValues object is reused, so it is cleared each time and every
                    // update sets only collect_time.
                    values.clear();
                    values.put("collect_time", collectTime);
                    int updateResult = database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
                    if (updateResult > 0) {
                        image.setCollectTime(collectTime);
                        result += updateResult;
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) database.endTransaction();
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Writes only _time and duration for each image, matched by path, in one transaction. The
     * other columns keep their stored values.
     */
    public void updateTimeAndDuration(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        ContentValues values;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            for (ImageEntity image : images) {
                values = new ContentValues();
                values.put("_time", image.getDateTaken());
                values.put("duration", image.getDuration());
                database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
    }

    /**
     * Stores the orientation given as an argument, not the entity's, together with the entity's
     * width and height, for the row matched by path.
     */
    public void updateOrientationAndSize(ImageEntity image, int orientation) {
        SQLiteDatabase database = null;
        ContentValues values;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            values = new ContentValues();
            values.clear();
            values.put("orientation", orientation);
            values.put("width", image.getWidth());
            values.put("height", image.getHeight());
            database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
    }

    /**
     * Stores longitude and latitude only, matched by path, in one transaction. The address columns
     * are left as they were.
     */
    public void updateLocations(List<ImageEntity> images) {
        SQLiteDatabase database = null;
        ContentValues values;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            for (ImageEntity image : images) {
                values = new ContentValues();
                values.put("longitude", image.getLongitude());
                values.put("latitude", image.getLatitude());
                database.update("image", values, "[_data] = ?", new String[]{String.valueOf(image.getDataPath())});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
    }

    /**
     * Writes the usage record for the target's package in its own transaction, with last_time set
     * to the current clock. The caller's ShareTarget is not changed.
     */
    public void insertAppUsage(ShareTarget target) {
        SQLiteDatabase database = null;
        try {
            database = databaseHolder.getDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            int usageCount = target.getShareCount() + 1;
            values.put("package_name", target.getPackageName());
            values.put("usage_count", usageCount);
            values.put("last_time", System.currentTimeMillis());
            // A row conflicting on a unique key is replaced, so the stored count is the caller's
            // count plus one.
            database.insertWithOnConflict("app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (database != null) { database.endTransaction();}
            databaseHolder.release();
        }
    }

    /**
     * Writes only the four subtitle columns for the row matched by path, using the same pairing
     * fillImageEntity reads.
     */
    public void updateSubtitle(ImageEntity entity) {
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            ContentValues values = new ContentValues();
            values.put("subtitle_path", entity.getTag());
            values.put("subtitle_offset", entity.getSortIndex());
            values.put("subtitle_position", entity.getPageIndex());
            values.put("subtitle_position_offset", entity.getGroupIndex());
            database.update("image", values, "[_data] = ?", new String[]{String.valueOf(entity.getDataPath())});
        } catch (Exception e) {
        } finally {
            databaseHolder.release();
        }
    }

    // Removes rows moved to the trash more than 30 days ago
    public void deleteExpiredImages() {
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            // The cutoff is the current clock minus 2,592,000,000 ms, that is 30 × 24 × 3600 ×
            // 1000. The delete_time > 0 test keeps rows that were never trashed out of the
            // deletion.
            database.execSQL("DELETE FROM image WHERE delete_time > 0 AND delete_time <" + (System.currentTimeMillis() - 2592000000L));
        } catch (Exception e) {
            // Failures are logged only when debug logging is on; otherwise they pass silently.
            if (LogUtils.debugEnabled) {
                LogUtils.logError("HideDBManager", e.getMessage());
            }
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Builds values for a full image row from the same columns fillImageEntity reads. A row read
     * and written back therefore keeps every column, including any fallback sizes, times and texts
     * filled in on read. A non-empty bucketName overrides the entity's own name, and null or empty
     * keeps the entity's name.
     */
    public ContentValues imageToValues(ImageEntity image, String bucketName) {
        ContentValues values = new ContentValues();
        values.put("media_id", image.getMediaId());
        values.put("_data", image.getDataPath());
        values.put("_size", image.getSize());
        values.put("_time", image.getDateTaken());
        values.put("last_modify", image.getLastModify());
        values.put("longitude", image.getLongitude());
        values.put("latitude", image.getLatitude());
        values.put("address_country", image.getAddrCountry());
        values.put("address_admin_area", image.getAddrAdminArea());
        values.put("address_sub_admin_area", image.getAddrSubAdminArea());
        values.put("address_locality", image.getAddrLocality());
        values.put("address_sub_locality", image.getAddrSubLocality());
        values.put("address_thoroughfare", image.getAddrThoroughfare());
        values.put("address", image.getAddress());
        // full_address comes from getFullAddressText, which is a different accessor from the
        // setFullAddress used when reading.
        values.put("full_address", image.getFullAddressText());
        values.put("media_type", image.getMediaType());
        values.put("bucket_id", image.getBucketId());
        values.put("bucket_name", TextUtils.isEmpty(bucketName) ? image.getBucketName() : bucketName);
        values.put("orientation", image.getOrientation());
        values.put("collect_time", image.getCollectTime());
        values.put("delete_time", image.getDeleteTime());
        values.put("exclude_time", image.getExcludeTime());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        values.put("duration", image.getDuration());
        values.put("subtitle_path", image.getTag());
        values.put("subtitle_offset", image.getSortIndex());
        values.put("subtitle_position", image.getPageIndex());
        values.put("subtitle_position_offset", image.getGroupIndex());
        return values;
    }

    /**
     * Removes the row whose _data equals the entity's path exactly.
     */
    public void deleteImage(ImageEntity entity) {
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            database.delete("image", "_data = ?", new String[]{entity.getDataPath()});
        } catch (Exception e) {
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Rows without an album path are skipped. Sort and default sort are set to the list index, so
     * skipped entries leave gaps. Existing albums keep their stored values.
     */
    public void insertAlbums(List<GroupEntity> albums) {
        // The database is taken before the try, so the release in the finally block balances it
        // even when the list is empty.
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < albums.size(); i++) {
                GroupEntity entity = albums.get(i);
                if (TextUtils.isEmpty(entity.getAlbumPath())) continue;
                entity.setSort(i);
                entity.setDefaultSort(i);
                ContentValues values = albumToValues(entity);
                database.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            databaseHolder.release();
        }
    }

    /**
     * Summarizes all address groups into one album. The size is the total over all address groups,
     * while the count is the number of distinct addresses, not images. The path and orientation
     * come from the first address in case-insensitive order. Example: two addresses with sizes 10
     * and 20 give size 30 and count 2. With no address groups the album is left unchanged.
     */
    public void fillAlbumStats(GroupEntity album) {
        List<GroupEntity> groups = queryAddressGroups();
        if (groups.size() > 0) {
            long totalSize = 0L;
            for (GroupEntity group : groups) {
                totalSize = totalSize + group.getSize();
            }
            album.setSize(totalSize);
            album.setCount(groups.size());
            album.setPath(groups.get(0).getPath());
            album.setOrientation(groups.get(0).getOrientation());
            album.setLastModify(FileUtils.getParentLastModified(album.getPath()));
        }
    }

    /**
     * Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a clashing album row is replaced by
     * these values. An empty album path returns early, and the finally block still releases the
     * holder taken before the try.
     */
    public void insertAlbum(GroupEntity album) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            if (TextUtils.isEmpty(album.getAlbumPath())) return;
            ContentValues values = albumToValues(album);
            database.insertWithOnConflict("album", null, values, 5);
        } catch (SQLException e) {
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Runs the same statement as insertAlbum, so it also replaces a clashing row.
     */
    public void replaceAlbum(GroupEntity album) {
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            if (TextUtils.isEmpty(album.getAlbumPath())) return;
            ContentValues values = albumToValues(album);
            database.insertWithOnConflict("album", null, values, 5);
        } catch (SQLException e) {
        } finally {
            databaseHolder.release();
        }
    }

    /**
     * Inserts one image row after reading bucket_name and exclude_time from any existing row in
     * the same bucket. The new image thus takes that bucket's stored name and exclusion state.
     * With no such row, the entity's own name and exclude time are used. The entity's exclude time
     * is set to the value written. A null image returns before the database is opened.
     */
    public void insertImage(ImageEntity image) {
        if (image == null) return;
        Cursor cursor = null;
        long excludeTime = image.getExcludeTime();
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            String bucketName = null;
            cursor = database.query("image", new String[]{"bucket_name", "exclude_time"}, "bucket_id=?", new String[]{String.valueOf(image.getBucketId())}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                bucketName = cursor.getString(0);
                excludeTime = cursor.getInt(1);
                cursor.close();
            }
            image.setExcludeTime(excludeTime);
            ContentValues values = imageToValues(image, bucketName);
            database.insert("image", null, values);
        } catch (SQLException e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
    }

    /**
     * Batch form of insertImage that runs in one transaction. Null or empty input returns 0
     * without opening the database. Images with an empty path are skipped, and the result counts
     * inserts that did not return -1.
     */
    public int insertImages(List<ImageEntity> images) {
        if (images == null || images.isEmpty()) return 0;
        int result = 0;
        Cursor cursor = null;
        SparseArray<String> bucketNames = new SparseArray<>();
        SparseArray<Integer> excludeTimes = new SparseArray<>();
        Iterator<ImageEntity> it = images.iterator();
        while (it.hasNext()) {
            ImageEntity image = it.next();
            bucketNames.put(image.getBucketId(), null);
            // Each bucket starts with exclude time 0. Unlike insertImage, an image in a bucket
            // with no stored rows gets 0 rather than its own value.
            excludeTimes.put(image.getBucketId(), 0);
        }
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < bucketNames.size(); i++) {
                // Limit 1 is enough because the name and exclude time are taken from any one row
                // of the bucket.
                cursor = database.query("image", new String[]{"bucket_name", "exclude_time"}, "bucket_id=?", new String[]{String.valueOf(bucketNames.keyAt(i))}, null, null, null, "1");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        bucketNames.setValueAt(i, cursor.getString(0));
                        excludeTimes.setValueAt(i, cursor.getInt(1));
                    }
                    cursor.close();
                }
            }
            System.currentTimeMillis();
            for (ImageEntity image : images) {
                if (TextUtils.isEmpty(image.getDataPath())) continue;
                String bucketName = bucketNames.get(image.getBucketId());
                image.setExcludeTime(excludeTimes.get(image.getBucketId()));
                ContentValues values = imageToValues(image, bucketName);
                // SQLiteDatabase.insert returns -1 when the row is not inserted, so such images
                // are not counted.
                if (database.insert("image", null, values) != -1L) {
                    result++;
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Works like queryAddressGroups, but also reads the row's _time into the last-modified field
     * and sets id 6 on each group. Passing one of these groups to queryImagesInGroup or
     * queryImageGroupsWithFilter then selects the images with that address. The column positions
     * follow this SELECT list, whose order differs from queryAddressGroups.
     */
    public List<GroupEntity> queryAddressAlbums() {
        ArrayList<GroupEntity> result = new ArrayList<>();
        String sql = "SELECT [address], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM image WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 GROUP BY [address] HAVING _time = max(_time) ORDER BY [address] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketName(cursor.getString(0));
                    entity.setCount(cursor.getInt(1));
                    entity.setPath(cursor.getString(2));
                    entity.setOrientation(cursor.getInt(3));
                    entity.setSize(cursor.getLong(4));
                    entity.setLastModify(cursor.getLong(5));
                    entity.setId(6);
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    public List<ImageEntity> queryImagesWithAddress() {
        ArrayList<ImageEntity> result = new ArrayList<>();
        // Ordered by address with the default collation, which respects case, unlike the NOCASE
        // order of the address group queries.
        String sql = "SELECT * FROM image WHERE [address] != ? AND exclude_time = 0 AND delete_time = 0 ORDER BY [address]";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, new String[]{"unknow_address"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Reads exclude_time from one row of the group's bucket. A null group, an empty bucket or a
     * failed query gives 0.
     */
    public long queryExcludeTime(GroupEntity group) {
        long excludeTime = 0L;
        if (group == null) return 0;
        SQLiteDatabase database = databaseHolder.getDatabase();
        try {
            Cursor cursor = database.query("image", new String[]{"exclude_time"}, "bucket_id=?", new String[]{String.valueOf(group.getBucketId())}, null, null, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                excludeTime = cursor.getInt(0);
                cursor.close();
            }
        } catch (SQLException e) {
        } finally {
            databaseHolder.release();
        }
        return excludeTime;
    }


    /**
     * Lists visible buckets other than the four fixed-hash buckets, narrowed by the view-mode
     * fragment. Each group carries the row count, summed size and one row's path, orientation and
     * _time. The album path and last-modified time are taken from that path's parent.
     */
    public List<GroupEntity> queryAlbumsByFilter(int viewMode) {
        ArrayList<GroupEntity> result = new ArrayList<>();
        String filterString = mediaTypeFilter(viewMode);
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), [_time] FROM image WHERE exclude_time = 0 AND delete_time = 0 " + filterString + " AND bucket_id != " + albumHashFour + " AND bucket_id != " + albumHashTwo + " AND bucket_id != " + albumHashThree + " AND bucket_id != " + albumHashOne + " GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketId(cursor.getInt(0));
                    entity.setBucketName(cursor.getString(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    entity.setAlbumPath(FileUtils.getParentPath(entity.getPath()));
                    entity.setOrientation(cursor.getInt(4));
                    entity.setSize(cursor.getLong(5));
                    entity.setDateTaken(cursor.getLong(6));
                    entity.setLastModify(FileUtils.getParentLastModified(entity.getPath()));
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Reads the stored album table in sort order, mirroring the columns albumToValues writes.
     */
    public List<GroupEntity> queryAlbums() {
        List<GroupEntity> albums = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery("SELECT * FROM album order by [sort]", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setAlbumPath(cursor.getString(cursor.getColumnIndex("album_path")));
                    entity.setBucketName(cursor.getString(cursor.getColumnIndex("album_name")));
                    entity.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    entity.setPhotoAlbumSort(cursor.getInt(cursor.getColumnIndex("photo_album_sort")));
                    entity.setVideoAlbumSort(cursor.getInt(cursor.getColumnIndex("video_album_sort")));
                    entity.setDefaultSort(cursor.getInt(cursor.getColumnIndex("default_sort")));
                    entity.setPinTime(cursor.getLong(cursor.getColumnIndex("pin_time")));
                    entity.setAlbumType(cursor.getInt(cursor.getColumnIndex("type")));
                    entity.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_path")));
                    entity.setImageSortType(cursor.getInt(cursor.getColumnIndex("image_sort_type")));
                    entity.setImageSortDesc(cursor.getInt(cursor.getColumnIndex("image_sort_desc")) == 1);
                    albums.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return albums;
    }

    /**
     * Counts the distinct bucket ids among visible rows. The inner query yields one row per bucket
     * and the outer query counts them, so the cursor holds a single row. Failure returns 0.
     */
    public int countBuckets() {
        int result = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery("SELECT count([bucket_id]) FROM (SELECT bucket_id FROM image WHERE exclude_time = 0 AND delete_time = 0 GROUP BY bucket_id)", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Lists buckets other than the four fixed-hash buckets, counting rows that are not trashed
     * whether or not they are excluded. A bucket is marked hidden when the sum of its rows'
     * exclude times is not 0.
     */
    public List<GroupEntity> queryAlbumsWithStats(boolean loadExtra) {
        ArrayList<GroupEntity> albums = new ArrayList<>();
        String sql = "SELECT [bucket_id], [bucket_name], count([bucket_id]), [_data], [orientation], sum([_size]), sum([exclude_time]), [_time] FROM image WHERE delete_time = 0 AND bucket_id != " + albumHashFour + " AND bucket_id != " + albumHashTwo + " AND bucket_id != " + albumHashThree + " AND bucket_id != " + albumHashOne + " GROUP BY [bucket_id] HAVING _time = max(_time) ORDER BY [bucket_name] COLLATE NOCASE";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GroupEntity entity = new GroupEntity();
                    entity.setBucketId(cursor.getInt(0));
                    entity.setBucketName(cursor.getString(1));
                    entity.setCount(cursor.getInt(2));
                    entity.setPath(cursor.getString(3));
                    entity.setAlbumPath(FileUtils.getParentPath(entity.getPath()));
                    entity.setOrientation(cursor.getInt(4));
                    entity.setSize(cursor.getLong(5));
                    entity.setHide(cursor.getLong(6) != 0);
                    entity.setDateTaken(cursor.getLong(7));
                    if (loadExtra) {
                        entity.setLastModify(FileUtils.getParentLastModified(entity.getPath()));
                    }
                    albums.add(entity);
                }
            }
            // With loadExtra, each bucket needs one more query. Its count of media_type 1 rows
            // becomes the image count, and the rest of the bucket count becomes the video count.
            // Example: 10 rows with 7 of media_type 1 give 7 and 3. Both counts include excluded
            // rows, as the main query does.
            if (loadExtra) {
                for (int i = 0; i < albums.size(); i++) {
                    GroupEntity entity = albums.get(i);
                    // The cursor variable is reused for these queries. Each one is closed inside
                    // the loop, and the finally block closes whichever came last.
                    cursor = database.query("image", new String[]{"count([bucket_id])"}, "bucket_id=? AND media_type=1 AND delete_time = 0", new String[]{String.valueOf(entity.getBucketId())}, null, null, null, "1");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            entity.setImageCount(cursor.getInt(0));
                            entity.setVideoCount(entity.getCount() - entity.getImageCount());
                        }
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return albums;
    }

    public List<ImageEntity> queryImagesNeedingAddress() {
        ArrayList<ImageEntity> result = new ArrayList<>();
        // Selects rows that are not trashed, have nonzero longitude and latitude, and have an
        // empty or null country. Excluded rows are not filtered out.
        String sql = "SELECT * FROM image WHERE longitude != 0 AND latitude != 0 AND delete_time = 0 AND (address_country = ? OR address_country = '' OR address_country is null) ";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Maps every image row, including excluded and trashed ones, by its lower-cased path. Paths
     * that differ only in case share one key, so the row read last wins; that order follows the
     * _time direction set by AppSettings.showHidden.
     */
    public Map<String, ImageEntity> queryImageMapByPath() {
        Map<String, ImageEntity> result = new HashMap<>();
        String order = AppSettings.showHidden ? "ASC" : "DESC";
        String sql = String.format("SELECT * FROM image ORDER BY [_time] %s", order);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    result.put(entity.getDataPath().toLowerCase(), entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    public List<ImageEntity> queryVideos() {
        ArrayList<ImageEntity> result = new ArrayList<>();
        // Always newest first, ignoring AppSettings.showHidden, with last_modify breaking ties on
        // _time.
        String sql = "SELECT * FROM image WHERE exclude_time = 0 AND delete_time = 0 AND media_type = 3 ORDER BY [_time] DESC, [last_modify] DESC";
        Cursor cursor = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillImageEntity(cursor, entity);
                    result.add(entity);
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

    /**
     * Fills count, cover path, orientation, size and date for a special group. Id 6 is summarized
     * from the address groups by fillAlbumStats. Ids 1, 2, 3, 4 and 7 each use one aggregate
     * query.
     */
    public void fillGroupStats(GroupEntity group, int viewMode) {
        if (group.getId() == 6) {
            fillAlbumStats(group);
        } else {
            String filterString = mediaTypeFilter(viewMode);
            // The subquery computes the count, latest _time and total size over the group's
            // visible rows. A LEFT JOIN then finds an image row with that latest time that meets
            // the same condition, and it supplies the path and orientation. Each %s slot receives
            // the condition, the second with image-qualified columns.
            String sql = "SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ";
            if (group.getId() == 1) {
                sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ", "bucket_id = " + albumHashOne + filterString, "(image.bucket_id = " + albumHashOne + filterString + ")");
            } else if (group.getId() == 2) {
                sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ", "collect_time > 0" + filterString, "image.collect_time > 0" + filterString);
            } else if (group.getId() == 3) {
                // Id 3 fills the template without the view-mode fragment, so its figures cover
                // media_type 3 rows in every view mode.
                sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ", "media_type = 3", "image.media_type = 3");
            } else if (group.getId() == 4) {
                sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ", "bucket_id = " + albumHashFour + filterString, "(image.bucket_id = " + albumHashFour + filterString + ")");
            } else if (group.getId() == 7) {
                sql = String.format("SELECT temp.count, image._data, image.orientation, temp.m_size, image._time FROM (SELECT count(_id) AS count, max(_time) AS m_time, sum(_size) AS m_size FROM image where %s AND exclude_time = 0 AND delete_time = 0 ) AS temp LEFT JOIN image ON temp.m_time = image._time AND %s AND exclude_time = 0  AND delete_time = 0 ", "(bucket_id = " + albumHashTwo + " OR bucket_id = " + albumHashThree + ")" + filterString, "(image.bucket_id = " + albumHashTwo + " OR image.bucket_id = " + albumHashThree + ")" + filterString);
            }
            Cursor cursor = null;
            try {
                SQLiteDatabase database = databaseHolder.getDatabase();
                cursor = database.rawQuery(sql, null);
                if (cursor != null) {
                    // Only the first row is read. When several rows share the latest _time the
                    // join returns each of them, and the first one supplies the cover. With no
                    // matching rows the aggregate still yields one row, with count 0 and null join
                    // columns.
                    if (cursor.moveToNext()) {
                        group.setCount(cursor.getInt(0));
                        group.setPath(cursor.getString(1));
                        group.setOrientation(cursor.getInt(2));
                        group.setSize(cursor.getLong(3));
                        group.setDateTaken(cursor.getLong(4));
                        group.setLastModify(FileUtils.getParentLastModified(group.getPath()));
                    }
                }
            } catch (Exception e) {
            } finally {
                CursorUtils.close(cursor);
                databaseHolder.release();
            }
        }
    }

    /**
     * Returns an entity filled from the row whose _data equals the path exactly, or null when no
     * row matches.
     */
    public ImageEntity queryImageByPath(String path) {
        Cursor cursor = null;
        ImageEntity result = null;
        try {
            SQLiteDatabase database = databaseHolder.getDatabase();
            cursor = database.query("image", null, "_data = ?", new String[]{path}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = new ImageEntity();
                        fillImageEntity(cursor, result);
                    }
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        } finally {
            CursorUtils.close(cursor);
            databaseHolder.release();
        }
        return result;
    }

}
