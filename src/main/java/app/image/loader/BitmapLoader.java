/*
 * Loads video-frame bitmaps on a background executor and hands each one to a single listener on
 * the main thread. `load` queues a `LoadTask` on a `PriorityExecutor`. The task's `doWork` asks
 * the `VideoFrameParser` for the frame and passes the result to `deliver`, which hops to the main
 * looper when needed. The `released` flag is checked before queuing, before fetching and again
 * before delivery.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.video.VideoFrameParser;

import com.prisario.gallery.entity.ImageEntity;

public class BitmapLoader {
    private final Handler handler;
    private final VideoFrameParser cache;
    private final PriorityExecutor executor;
    private LoadListener listener;
    private boolean released;


    public BitmapLoader() {
        executor = new PriorityExecutor();
        handler = new Handler(Looper.getMainLooper());
        cache = new VideoFrameParser();
    }

    /**
     * When called from a worker thread, this posts a copy of the same call through the main-looper
     * handler and returns, so the listener only ever runs on the main thread. The listener is read
     * at delivery time, so one set after `load` still receives the bitmap.
     */
    private void deliver(int priority, ImageEntity entity, Bitmap bitmap) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(new Runnable() {
                public void run() {
                    BitmapLoader.this.deliver(priority, entity, bitmap);
                }
            });
            return;
        }
        if (!released && listener != null) {
            listener.onBitmapLoaded(priority, entity, bitmap);
        }
    }

    /**
     * The priority travels to the executor. There it cancels queued or running tasks whose
     * priority is equal or lower, unless either side is -1.
     */
    public void load(int priority, ImageEntity entity, int frame) {
        if (!released) {
            executor.execute(new LoadTask(priority, entity, frame));
        }
    }


    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onBitmapLoaded(int priority, ImageEntity entity, Bitmap bitmap);
    }

    private class LoadTask extends PriorityExecutor.PriorityRunnable {
        private final ImageEntity entity;
        private final int position;

        public LoadTask(int priority, ImageEntity entity, int position) {
            super(priority);
            this.entity = entity;
            this.position = position;
        }

        /**
         * `getPriority()` is the value given to the constructor, so the listener gets back the
         * priority the caller passed to `load`.
         */
        protected void doWork() {
            if (!released) {
                Bitmap bitmap = cache.getFrame(entity, position);
                deliver(getPriority(), entity, bitmap);
            }
        }
    }
}
