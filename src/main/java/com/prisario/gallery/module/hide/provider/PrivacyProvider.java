/*
 * Serves image files through content URIs that carry only a numeric id, not the file path.
 * createUri mints an id, stores the entity in a static map under the URI's path and returns the
 * URI. query, getType and openFile look that path up again and return null for any URI not in the
 * map. The map lives only in memory, so URIs stop resolving once the process dies, and entries are
 * kept until then.
 */
package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.res2.ResIds;
import app.storage.HiddenFileNamer;

public class PrivacyProvider extends ContentProvider {

    private static final String[] projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    // Map to verify uri
    private static final Map<String, ImageEntity> entityByPath = new HashMap<>();

    /**
     * Shared counter behind every id, where zero means it has not been seeded yet.
     */
    private static long lastId = 0;

    public static Uri createUri(Context context, ImageEntity entity) {
        // Seeding from the clock on first use makes new ids unlikely to repeat ones handed out
        // before a restart. For example, a first call at time T yields id T+1 and the next call
        // yields T+2.
        if (lastId == 0) {
            lastId = System.currentTimeMillis();
        }
        lastId++;
        String id = String.valueOf(lastId);
        Uri uri = new Uri.Builder().scheme("content").authority(context.getString(ResIds.resIdPrivacyAuthority)).encodedPath(id).build();
        // Keys the map by uri.getPath() of the built URI, the same call the lookups make on
        // incoming URIs, so the two keys match.
        entityByPath.put(uri.getPath(), entity);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ImageEntity imageEntity = entityByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getDataPath();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // A caller passing no projection gets the display name and size columns.
        if (projection == null) {
            projection = PrivacyProvider.projection;
        }
        File file = new File(data);
        String displayName = getDisplayName(imageEntity);
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        System.arraycopy(projection, 0, cols, 0, projection.length);
        // Columns other than those two stay null in the row, so a projection of DISPLAY_NAME and
        // "_data" gives the name and null.
        for (int i = 0; i < cols.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(cols[i])) {
                values[i] = displayName;
            } else if (OpenableColumns.SIZE.equals(cols[i])) {
                values[i] = file.length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ImageEntity imageEntity = entityByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String displayName = getDisplayName(imageEntity);
        // Uses the extension after the last dot of the display name, so "a.b.jpg" is looked up as
        // "jpg". An empty name, a name without a dot and an unknown extension all give
        // application/octet-stream.
        int index = displayName.lastIndexOf('.');
        if (index >= 0) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(displayName.substring(index + 1)) != null
                    ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(displayName.substring(index + 1))
                    : "application/octet-stream";
        }
        return "application/octet-stream";
    }

    /**
     * Inserts return null, and delete and update report -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        ImageEntity imageEntity = entityByPath.get(uri.getPath());
        if (imageEntity == null) {
            return null;
        }
        String data = imageEntity.getDataPath();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        File file = new File(data);
        // A missing file returns null instead of letting a write mode create it.
        if (!file.exists()) return null;
        try {
            return ParcelFileDescriptor.open(file, toParcelMode(mode));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getDisplayName(ImageEntity imageEntity) {
        if (TextUtils.isEmpty(imageEntity.getDataPath())) {
            return "";
        }
        // The name comes from the path HiddenFileNamer resolves from the stored data path and
        // original data, while query still measures the size on the stored data path.
        String realPath = HiddenFileNamer.resolveTargetPath(imageEntity.getDataPath(), imageEntity.getOriginalData());
        return new File(realPath).getName();
    }

    /**
     * Translates the mode strings of openFile into ParcelFileDescriptor flags. Every write mode
     * also creates the file, and any string not listed gives 0.
     */
    private static int toParcelMode(String mode) {
        if ("r".equals(mode)) return ParcelFileDescriptor.MODE_READ_ONLY;
        if ("w".equals(mode) || "wt".equals(mode))
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        if ("wa".equals(mode))
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
        if ("rw".equals(mode))
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        if ("rwt".equals(mode))
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        return 0;
    }
}
