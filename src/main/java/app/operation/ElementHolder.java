package app.operation;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.media.MediaElement;
import app.util.IoUtils;
import app.util.LogUtils;

/**
 * One file of a batch task (TaskCanceller), holding the media element it works on. run does the
 * file work on the task thread; the target path is the element's new path, which the task
 * listener sets in onItemStart.
 */
public abstract class ElementHolder<T extends MediaElement> {

    private static final String TAG = "ElementHolder";

    private final T element;

    protected ElementHolder(T element) {
        this.element = element;
    }

    public T get() {
        return element;
    }

    /**
     * True when the file work succeeded.
     */
    protected abstract boolean run(Context context);

    /**
     * A rename when both paths are on one volume; otherwise a copy, which keeps the modified time,
     * and a delete of the source. If the source cannot be deleted the copy is removed again, so a
     * failed move leaves one file only.
     */
    protected static boolean moveFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            return false;
        }
        makeParent(target);
        if (source.renameTo(target)) {
            return true;
        }
        if (!copyFile(from, to)) {
            return false;
        }
        target.setLastModified(source.lastModified());
        if (source.delete()) {
            return true;
        }
        target.delete();
        return false;
    }

    /**
     * A partly written target is deleted on failure.
     */
    protected static boolean copyFile(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        makeParent(target);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            IoUtils.copyStream(in, out);
            return true;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            IoUtils.closeQuietly(out);
            out = null;
            target.delete();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
