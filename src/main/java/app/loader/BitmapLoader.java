package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.helper.GiftEntityFilter;
import app.thread.ThreadPool;
import app.util.IoUtils;
import app.util.LogUtils;

/**
 * Gift pictures (icons, posters) from their downloaded files.
 */
public class BitmapLoader {

    /**
     * Null for a missing or unreadable file.
     */
    public static Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /**
     * Loads in the background; the view keeps its image when the file cannot be read.
     */
    public static void loadInto(ImageView view, String path) {
        if (path != null) {
            Glide.with(view).load(path).into(view);
        }
    }

    /**
     * The picture downloaded from url, or defaultRes while there is none.
     */
    public static void loadImage(ImageView view, String url, int defaultRes) {
        String path = GiftEntityFilter.toFile(url);
        if (path != null && new File(path).exists()) {
            Glide.with(view).load(path).placeholder(defaultRes).into(view);
        } else {
            view.setImageResource(defaultRes);
        }
    }

    /**
     * Downloads the picture at url into its file (GiftEntityFilter.toFile) in the background, so
     * later loads find it there.
     */
    public static void preload(final String url) {
        final String path = GiftEntityFilter.toFile(url);
        if (path == null || new File(path).exists()) {
            return;
        }
        ThreadPool.getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                File part = new File(path + ".part");
                HttpURLConnection connection = null;
                InputStream input = null;
                OutputStream output = null;
                try {
                    file.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    input = connection.getInputStream();
                    output = new FileOutputStream(part);
                    IoUtils.copyStream(input, output);
                    output.close();
                    // Renamed only when complete, so a broken download never counts as loaded.
                    part.renameTo(file);
                } catch (Exception e) {
                    LogUtils.logException("BitmapLoader", e);
                    part.delete();
                } finally {
                    IoUtils.closeQuietly(input);
                    IoUtils.closeQuietly(output);
                    IoUtils.disconnectQuietly(connection);
                }
            }
        });
    }
}
