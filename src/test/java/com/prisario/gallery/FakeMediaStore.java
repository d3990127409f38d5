package com.prisario.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store: the provider of the authority "media", one files table in memory whose
 * images and video URIs are views by media type; selections run as SQL, as on the phone.
 */
public class FakeMediaStore extends ContentProvider {

    private static FakeMediaStore last;
    private SQLiteDatabase database;

    /** The media store of a new test; the last test's one closes. */
    static FakeMediaStore install() {
        if (last != null) last.database.close();
        last = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return last;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " mime_type TEXT, media_type INTEGER, datetaken INTEGER, date_modified INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER, duration INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    /** files, images/media or video/media of a volume, optionally followed by a row id. */
    private static String where(Uri uri, String selection) {
        String where = TextUtils.isEmpty(selection) ? "1" : "(" + selection + ")";
        if (uri.getPath().contains("/images/")) where += " AND media_type = 1";
        if (uri.getPath().contains("/video/")) where += " AND media_type = 3";
        if (uri.getLastPathSegment().matches("\\d+")) where += " AND _id = " + uri.getLastPathSegment();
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

    /** Writes a width x height photo of one colour (PNG or JPEG by its name) and registers it. */
    public File addImage(String relative, int width, int height, int color, long dateTaken) throws IOException {
        boolean png = relative.endsWith(".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, bytes);
        return add(relative, bytes.toByteArray(), 1, png ? "image/png" : "image/jpeg", width, height, 0, dateTaken);
    }

    /** Writes a small file standing for a video that plays for durationMs, and registers it. */
    public File addVideo(String relative, int durationMs, long dateTaken) throws IOException {
        File file = add(relative, new byte[2048], 3, "video/mp4", 640, 360, durationMs, dateTaken);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    private File add(String relative, byte[] content, int mediaType, String mime, int width, int height, int duration, long dateTaken) throws IOException {
        File file = new File(path(relative));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("datetaken", dateTaken);
        values.put("width", width);
        values.put("height", height);
        values.put("duration", duration);
        database.insert("files", null, values);
        rescan(file);
        return file;
    }

    /** What the media scanner does after a file changed: its size and date follow the file. */
    public void rescan(File file) {
        ContentValues values = new ContentValues();
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        update(file, values);
    }

    /** Gives a registered file the place where it was taken. */
    public void setLocation(File file, double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        update(file, values);
    }

    private void update(File file, ContentValues values) {
        database.update("files", values, "_data = ?", new String[]{file.getPath()});
    }

    /** The content URI of a registered photo, as the media store hands it to other apps. */
    public Uri uriOf(File photo) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                DatabaseUtils.longForQuery(database, "SELECT _id FROM files WHERE _data = ?", new String[]{photo.getPath()}));
    }

    /** The paths the media store lists. */
    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = database.query("files", new String[]{"_data"}, null, null, null, null, "_data")) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        return paths;
    }
}
