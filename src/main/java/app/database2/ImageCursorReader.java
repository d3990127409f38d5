package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gallery2.LocationResolver;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.storage.FilePathUtils;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.CursorUtils;
import app.util.LogUtils;

/**
 * Keeps the image table of the gallery database in step with the system media store, and converts
 * between media-store rows and ImageEntity. The lock service starts watching the media store
 * (init) and stops it (release); screens ask for a refresh after the camera or an editor returns.
 */
public class ImageCursorReader {

    private static final String TAG = "ImageCursorReader";
    private static volatile ImageCursorReader instance;

    private Context context;
    private MediaStoreObserver observer;
    /** Gives located media their place names, for the places album. */
    private LocationResolver locationResolver;

    private ImageCursorReader() {
    }

    public static ImageCursorReader getInstance() {
        if (instance == null) {
            synchronized (ImageCursorReader.class) {
                if (instance == null) {
                    instance = new ImageCursorReader();
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching the media store and refreshes once. A second init keeps the first observer.
     * Called on the main thread, where the location resolver takes its handler.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        if (observer == null) {
            observer = new MediaStoreObserver();
            this.context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, observer);
            locationResolver = new LocationResolver(this.context);
        }
        refreshCache();
    }

    public synchronized void release(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    /**
     * Reloads the media store on the thread pool; the image pages get ImageItem.of(0) when a row
     * changed.
     */
    public void refreshCache() {
        ThreadPool.execute(this::sync);
    }

    /**
     * The camera or an editor returned a result, so a new file may be there.
     */
    public void refreshAfterResult() {
        refreshCache();
    }

    /**
     * The camera was left without a result; it may still have saved pictures before that.
     */
    public void refreshAfterCancel() {
        refreshCache();
    }

    /**
     * Called by MediaStoreObserver, at most every 6 s.
     */
    public void notifyDataChanged() {
        refreshCache();
    }

    private Context getContext() {
        return context != null ? context : AppActivityTracker.getInstance().getApplication();
    }

    /**
     * New media-store rows are inserted, changed ones updated. A stored row that the media store
     * no longer has is dropped only when its file is gone too, since files the app just moved may
     * not be scanned yet. Then media with a location and no place yet are looked up. Runs one at a
     * time.
     */
    private synchronized void sync() {
        GalleryDatabase database = GalleryDatabase.getInstance();
        Map<String, ImageEntity> stored = database.queryImageMapByPath();
        List<ImageEntity> added = new ArrayList<>();
        boolean changed = false;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    null, "media_type in (1, 3)", null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                fillFromCursor(cursor, entity);
                if (TextUtils.isEmpty(entity.getDataPath())) {
                    continue;
                }
                ImageEntity old = stored.remove(entity.getDataPath().toLowerCase());
                if (old == null) {
                    added.add(entity);
                } else if (old.isDifferent(entity)) {
                    old.copyFrom(entity);
                    // isDifferent also compares the duration, which copyFrom leaves alone.
                    old.setDuration(entity.getDuration());
                    database.updateImage(old);
                    changed = true;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return;
        } finally {
            CursorUtils.close(cursor);
        }
        for (ImageEntity gone : stored.values()) {
            if (!new File(gone.getDataPath()).exists()) {
                database.deleteImage(gone);
                changed = true;
            }
        }
        if (database.insertImages(added) > 0) {
            changed = true;
        }
        if (changed) {
            MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
        }
        if (locationResolver != null) {
            locationResolver.start();
        }
    }

    /**
     * Reads a row of the media store (files, images or video table) by column name; columns the
     * table lacks are skipped. A row without bucket facts gets them from its folder, the way the
     * media store computes them (the hash of the lower-cased folder path, and the folder name).
     */
    public static void fillFromCursor(Cursor cursor, ImageEntity entity) {
        entity.setMediaId(getLong(cursor, MediaStore.MediaColumns._ID));
        entity.setPath(getString(cursor, MediaStore.MediaColumns.DATA));
        entity.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE));
        entity.setDateTaken(getLong(cursor, "datetaken"));
        // The media store keeps date_modified in seconds.
        entity.setLastModify(getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000L);
        entity.setMediaType(getInt(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE));
        entity.setWidth(getInt(cursor, "width"));
        entity.setHeight(getInt(cursor, "height"));
        entity.setOrientation(getInt(cursor, "orientation"));
        entity.setDuration(getLong(cursor, "duration"));
        entity.setLatitude(getDouble(cursor, "latitude"));
        entity.setLongitude(getDouble(cursor, "longitude"));
        int bucketId = getInt(cursor, "bucket_id");
        String bucketName = getString(cursor, "bucket_display_name");
        File parent = entity.getDataPath() == null ? null : new File(entity.getDataPath()).getParentFile();
        if (parent != null) {
            if (bucketId == 0) {
                bucketId = FilePathUtils.getPathHash(parent.getPath());
            }
            if (bucketName == null) {
                bucketName = parent.getName();
            }
        }
        entity.setBucketId(bucketId);
        entity.setBucketName(bucketName);
    }

    /**
     * The media-store columns of an entity, the inverse of fillFromCursor without the row id.
     */
    public static ContentValues toValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, entity.getDataPath());
        values.put(MediaStore.MediaColumns.SIZE, entity.getSize());
        values.put("datetaken", entity.getDateTaken());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, entity.getLastModify() / 1000L);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.getMediaType());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("orientation", entity.getOrientation());
        values.put("duration", entity.getDuration());
        values.put("latitude", entity.getLatitude());
        values.put("longitude", entity.getLongitude());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_display_name", entity.getBucketName());
        return values;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getDouble(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
