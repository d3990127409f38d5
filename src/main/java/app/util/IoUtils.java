/*
 * Helpers for streams, files and assets that catch I/O failures instead of throwing. Read methods
 * decode text line by line, using a named or default charset, and return null on failure. Copy
 * methods move bytes in 4 KB chunks, and write methods report success as a boolean. Failures go to
 * LogUtils.logException, so they stay silent unless debug logging is on. All reads go through
 * readStreamWithCharset, which closes the stream it is given, and all writes go through
 * copyStream.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public class IoUtils {

    private static final String TAG = "IOUtil";

    /**
     * Null is accepted; an error on close is only logged, so the caller never sees it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    /**
     * Catches any Exception, not just IOException, so a failing disconnect never reaches the
     * caller.
     */
    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    public static String readFileToString(File file) {
        return readFileToStringWithCharset(file, null);
    }

    /**
     * The FileInputStream opened here is closed by readStreamWithCharset; a missing file logs the
     * error and returns null.
     */
    public static String readFileToStringWithCharset(File file, String charsetName) {
        try {
            return readStreamWithCharset(new FileInputStream(file), charsetName);
        } catch (FileNotFoundException e) {
            LogUtils.logException(TAG, e);
        }
        return null;
    }

    public static String readStreamToString(InputStream inputStream) {
        return readStreamWithCharset(inputStream, null);
    }

    /**
     * Closes the given stream, through the reader, on both success and failure. Each line gets a
     * "\n" appended, so line endings are normalized: "a\r\nb" comes back as "a\nb\n". An empty
     * stream gives "", and an IOException gives null.
     */
    public static String readStreamWithCharset(InputStream inputStream, String charsetName) {
        String string = null;
        BufferedReader bufferedReader = null;
        try {
            Charset charset;
            if (charsetName == null) {
                charset = Charset.defaultCharset();
            } else {
                charset = Charset.forName(charsetName);
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            string = buffer.toString();
        } catch (IOException e) {
            LogUtils.logException(TAG, e);
        } finally {
            closeQuietly(bufferedReader);
        }
        return string;
    }

    public static String readAssetToString(Context context, String path) {
        if (path == null) {
            return null;
        }
        String string = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            // readStreamToString closes the stream itself; the close in finally covers a failed
            // open, where inputStream stays null and the close does nothing.
            string = readStreamToString(inputStream);
        } catch (IOException e) {
            LogUtils.logException(TAG, e);
        } finally {
            closeQuietly(inputStream);
        }
        return string;
    }

    /**
     * If either stream is null, nothing happens. Neither stream is closed here, so the caller
     * still owns both. The final flush pushes out any buffered bytes.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) return;
        byte[] buffer = new byte[1024 * 4];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
    }

    /**
     * The flag is checked after each read and before each write, so once isEnabled returns true
     * the chunk just read is dropped. The callback gets each chunk's size, not a running total:
     * with full reads, a 10000-byte stream reports 4096, 4096 and 1808.
     */
    public static void copyStreamWithProgress(InputStream inputStream, OutputStream outputStream, ToggleFlag flag, IntCallback progressCallback) throws IOException {
        if (inputStream == null || outputStream == null) return;
        byte[] buffer = new byte[1024 * 4];
        int count;
        boolean hasProgress = progressCallback != null;
        boolean enableToggle = flag != null;
        while ((count = inputStream.read(buffer)) != -1) {
            if (enableToggle && flag.isEnabled()) break;
            outputStream.write(buffer, 0, count);
            if (hasProgress) {
                progressCallback.apply(count);
            }
        }
        outputStream.flush();
    }

    public static boolean writeStringToFile(String data, File targetFile) {
        return writeStringToFileAppend(data, targetFile, false);
    }

    public static boolean writeStringToFileAppend(String data, File targetFile, boolean append) {
        ByteArrayInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // getBytes() encodes with the platform default charset, not any charset chosen by the
            // read methods.
            inputStream = new ByteArrayInputStream(data.getBytes());
            outputStream = new FileOutputStream(targetFile, append);
            copyStream(inputStream, outputStream);
            // The finally block closes both streams before true is returned; close errors are
            // logged and do not change the result.
            return true;
        } catch (IOException e) {
            LogUtils.logException(TAG, e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return false;
    }
}
