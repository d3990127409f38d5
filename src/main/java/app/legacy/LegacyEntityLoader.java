package app.legacy;

import android.content.Context;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppActivityTracker;

/**
 * Rebuilds vault entries from the hidden files themselves, for a vault database that is created
 * while hidden files are already on disk (for example after the app data was cleared). The names
 * follow HiddenFileNamer.createHiddenFilePath: "nuvo_hf_i_" (image) or "nuvo_hf_v_" (video), the
 * original extension, "_" and the hide time in milliseconds.
 */
public class LegacyEntityLoader {

    private static final String IMAGE_HEAD = "nuvo_hf_i_";
    private static final String VIDEO_HEAD = "nuvo_hf_v_";

    /**
     * Never null; empty when the hidden folder is missing or holds no image or video.
     */
    public static List<ImageEntity> loadEntities() {
        List<ImageEntity> list = new ArrayList<>();
        Context context = AppActivityTracker.getInstance().getApplication();
        File dir = new File(Environment.getExternalStorageDirectory() + "/.nuvoHide/" + context.getPackageName());
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getName();
            int mediaType;
            if (name.startsWith(IMAGE_HEAD)) {
                mediaType = 1;
            } else if (name.startsWith(VIDEO_HEAD)) {
                mediaType = 3;
            } else {
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            ImageEntity entity = new ImageEntity();
            entity.setPath(file.getAbsolutePath());
            entity.setMediaType(mediaType);
            entity.setSize(file.length());
            entity.setLastModify(file.lastModified());
            entity.setDateTaken(file.lastModified());
            String head = mediaType == 1 ? IMAGE_HEAD : VIDEO_HEAD;
            entity.setEncryptTime(parseHideTime(name.substring(head.length()), file.lastModified()));
            list.add(entity);
        }
        return list;
    }

    /**
     * The part after the head is "extension_time" or "extension_time_n"; a name that does not
     * parse falls back to the file's own time, so the entry still counts as hidden.
     */
    private static long parseHideTime(String rest, long fallback) {
        String[] parts = rest.split("_");
        if (parts.length >= 2) {
            try {
                return Long.parseLong(parts[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback > 0 ? fallback : System.currentTimeMillis();
    }
}
