package com.prisario.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.storage.FilePathUtils;

/**
 * The phone's media store for the gallery tests: the provider of the authority "media", one files
 * table in memory with the columns the gallery reads; the images and video URIs are views of it by
 * media type. Selections run as SQL, as on the phone. Media files are written to shared storage
 * first, then registered here.
 */
public class FakeMediaStore extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, mime_type TEXT, media_type INTEGER, datetaken INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
            + " duration INTEGER DEFAULT 0, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0,"
            + " bucket_id INTEGER, bucket_display_name TEXT, title TEXT, relative_path TEXT, is_pending INTEGER,"
            + " date_expires INTEGER";

    private static FakeMediaStore last;
    private SQLiteDatabase database;

    /** The media store of a new test; the last test's one closes. */
    public static FakeMediaStore install() {
        if (last != null) last.database.close();
        last = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return last;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        return true;
    }

    private static String mediaType(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/images/")) return "media_type = 1";
        if (path.contains("/video/")) return "media_type = 3";
        return null;
    }

    private static String where(Uri uri, String selection) {
        String type = mediaType(uri);
        String id = uri.getLastPathSegment().matches("\\d+") ? "_id = " + uri.getLastPathSegment() : null;
        String where = selection == null || selection.isEmpty() ? null : "(" + selection + ")";
        for (String part : new String[]{type, id}) {
            if (part != null) where = where == null ? part : where + " AND " + part;
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update("files", values, where(uri, selection), selectionArgs);
    }

    /** A path under shared storage, e.g. "DCIM/Camera/a.jpg". */
    public static String path(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative).getAbsolutePath();
    }

    /** Writes a width x height JPEG of one colour and registers it; returns its path. */
    public String addImage(String relative, int width, int height, int color, long dateTaken) throws IOException {
        File file = new File(path(relative));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = row(file, dateTaken);
        values.put("media_type", 1);
        values.put("mime_type", "image/jpeg");
        values.put("width", width);
        values.put("height", height);
        database.insert("files", null, values);
        return file.getAbsolutePath();
    }

    /** Writes a small file standing for a video of the given length and registers it. */
    public String addVideo(String relative, long durationMs, long dateTaken) throws IOException {
        File file = new File(path(relative));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        ContentValues values = row(file, dateTaken);
        values.put("media_type", 3);
        values.put("mime_type", "video/mp4");
        values.put("width", 640);
        values.put("height", 360);
        values.put("duration", durationMs);
        database.insert("files", null, values);
        return file.getAbsolutePath();
    }

    /** What the media scanner does after a file changed: its size and date follow the file. */
    public void rescan(String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        database.update("files", values, "_data = ?", new String[]{path});
    }

    /** Gives a registered file the place where it was taken. */
    public void setLocation(String path, double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        database.update("files", values, "_data = ?", new String[]{path});
    }

    private static ContentValues row(File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put("datetaken", dateTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put("bucket_id", FilePathUtils.getPathHash(file.getParent()));
        values.put("bucket_display_name", file.getParentFile().getName());
        return values;
    }

    /** The paths the media store lists, sorted. */
    public java.util.List<String> paths() {
        java.util.List<String> paths = new java.util.ArrayList<>();
        try (Cursor cursor = database.query("files", new String[]{"_data"}, null, null, null, null, "_data")) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        return paths;
    }

}
