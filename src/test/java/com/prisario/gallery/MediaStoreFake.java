package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.gallery2.AlbumListHelper;
import app.model.MainThreadDispatcher;

/**
 * The phone's media store for the gallery tests: a ContentProvider for the authority "media" that
 * keeps the files table in memory and answers what the gallery asks of MediaStore (files, images
 * and video, with selections such as "media_type in (1, 3)" or "_data=?"), and inserts and
 * deletes. addImage and addVideo first write a real file to shared storage, as a camera would.
 */
public class MediaStoreFake extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * A new start of the app's process: shared storage with room to spare, an empty media store, and the gallery's
     * singletons (databases, media-store reader, album list, event bus) built again.
     */
    public static MediaStoreFake install() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0");
        // 400 MB free, well above what the vault keeps in reserve.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200_000, 100_000, 100_000);
        reset(GalleryDatabase.class, "instance");
        reset(HideAlbumDao.class, "mInstance");
        reset(ImageCursorReader.class, "instance");
        reset(MainThreadDispatcher.class, "instance");
        AlbumListHelper.groupList = null;
        return Robolectric.setupContentProvider(MediaStoreFake.class, "media");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main thread until the condition holds, while the app works on its own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo, a real PNG of the given colour, in a folder of shared storage. */
    public File addImage(String folder, String name, long dateTaken, int color) throws IOException {
        File file = file(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        index(file, 1, "image/png", dateTaken, 0);
        return file;
    }

    public File addImage(String folder, String name, long dateTaken) throws IOException {
        return addImage(folder, name, dateTaken, Color.RED);
    }

    /** A video the media player knows to last duration ms. */
    public File addVideo(String folder, String name, long dateTaken, int duration) throws IOException {
        File file = file(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        index(file, 3, "video/mp4", dateTaken, duration);
        return file;
    }

    private static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private void index(File file, int mediaType, String mime, long dateTaken, int duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("datetaken", dateTaken);
        values.put("date_modified", dateTaken / 1000);
        values.put("width", mediaType == 1 ? 40 : 320);
        values.put("height", mediaType == 1 ? 30 : 240);
        values.put("duration", duration);
        db.insert("files", null, values);
    }

    /** The content URI of an indexed file, as the media store hands it to other apps. */
    public Uri uriOf(File file) {
        try (Cursor cursor = db.query("files", new String[]{"_id", "media_type"}, "_data=?", new String[]{file.getAbsolutePath()}, null, null, null)) {
            cursor.moveToFirst();
            String table = cursor.getInt(1) == 1 ? "images" : "video";
            return Uri.parse("content://media/external/" + table + "/media/" + cursor.getLong(0));
        }
    }

    /** The paths the media store lists now. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, datetaken INTEGER, date_modified INTEGER,"
                + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    /** files, images/media or video/media of a volume, optionally followed by a row id. */
    private static String where(Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            parts.add("media_type=1");
        } else if (segments.contains("video")) {
            parts.add("media_type=3");
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            parts.add("_id=" + last);
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
