/*
 * Pulls single frames from video files with one MediaMetadataRetriever, which it keeps while
 * successive requests name the same data path. A request for a different path releases the old
 * retriever and opens a new one. All three methods lock the same monitor, so frame reads and
 * releases from different threads run one at a time. Any failure is logged and yields null instead
 * of throwing.
 */
package app.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.util.LogUtils;
import app.util.StringUtils;

import com.prisario.gallery.entity.ImageEntity;

public class VideoFrameParser {
    private MediaMetadataRetriever retriever;
    private String dataSource;
    /**
     * Java monitors are re-entrant, so getFrame can call prepareRetriever, and that can call
     * release, while already holding this lock.
     */
    private final Object lock = new Object();

    /**
     * Reuses the retriever when its path matches the last one. Otherwise it releases the old one
     * and builds a new one for the entity's path. Exceptions and OutOfMemoryError are logged, not
     * thrown.
     */
    private MediaMetadataRetriever prepareRetriever(ImageEntity imageEntity) {
        synchronized (lock) {
            if (retriever == null || !StringUtils.isEqual(imageEntity.getDataPath(), dataSource)) {
                release();
                try {
                    dataSource = imageEntity.getDataPath();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(dataSource);
                } catch (Exception | OutOfMemoryError e) {
                    LogUtils.logException("VideoFrameParser", e);
                }
            }
            return retriever;
        }
    }

    public Bitmap getFrame(ImageEntity entity, int positionMs) {
        synchronized (lock) {
            MediaMetadataRetriever metadataRetriever = prepareRetriever(entity);
            if (metadataRetriever != null) {
                try {
                    // positionMs is in milliseconds; the retriever takes microseconds, so
                    // positionMs = 5 asks for 5001 µs, nearest sync frame.
                    return metadataRetriever.getFrameAtTime(positionMs * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception | OutOfMemoryError e) {
                    LogUtils.logException("VideoFrameParser", e);
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * The finally step sets the field to null even if release throws, so the next request always
     * builds a fresh retriever.
     */
    public void release() {
        synchronized (lock) {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Exception e) {
                LogUtils.logException("VideoFrameParser", e);
            } finally {
                retriever = null;
            }
        }
    }
}
