package com.prisario.lock;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The crash log: the Application installs a handler that writes an uncaught exception's
 * stack trace under Documents/<package>/error/ before the crash goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /** The phone's MediaStore, as far as the crash log uses it: a new file at its relative path. */
    public static class MediaFiles extends ContentProvider {
        final List<File> files = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void anUncaughtExceptionLeavesItsStackTraceInTheCrashLog() throws Exception {
        // On a phone the public folders lie in shared storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaFiles.class).create(info);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("album index out of range");
        });
        worker.start();
        worker.join();

        File[] logs = new File(Environment.getExternalStorageDirectory(), "Documents/" + packageName + "/error").listFiles();
        // Each test's start puts its handler over the last test's, and each writes the log: one
        // file, or two across a change of second.
        assertTrue(logs.length > 0);
        for (File file : logs) {
            assertTrue(file.getName().matches("Crash_\\d{4}(_\\d\\d){5}\\.txt"));
            String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.startsWith("java.lang.IllegalStateException: album index out of range"));
            assertTrue(log, log.contains("at " + CrashLogTest.class.getName()));
        }
    }
}
