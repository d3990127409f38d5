package app.operation;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.List;

import app.listener.TaskListener;
import app.media.DefaultOptions;
import app.media.MediaElement;
import app.util.LogUtils;
import app.util.UiHandler;

/**
 * A batch of file items run one after another on the task thread (TaskManager.submit). The
 * listener hears each item start and finish on that thread; the complete listener gets the item
 * list and the success count on the main thread. A cancelable batch stops before its next item when
 * the user cancels its progress dialog.
 */
public class TaskCanceller implements Runnable {

    private static final String TAG = "TaskCanceller";

    public interface CompleteListener {
        void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount);
    }

    private final Context context;
    private final List<ElementHolder<? extends MediaElement>> items;
    private DefaultOptions options;
    private boolean cancelable;
    private volatile boolean cancelled;
    private TaskListener listener;
    private CompleteListener completeListener;
    private ProgressDialog progressDialog;

    /**
     * The list is kept, not copied, so items added before the batch runs are part of it.
     */
    public TaskCanceller(Context context, List<ElementHolder<? extends MediaElement>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null runs the batch without a progress dialog.
     */
    public TaskCanceller withOptions(DefaultOptions options) {
        this.options = options;
        return this;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Null, as passed for work without a batch, is never cancelled.
     */
    public static boolean isCancelled(TaskCanceller canceller) {
        return canceller != null && canceller.cancelled;
    }

    @Override
    public void run() {
        if (options != null) {
            UiHandler.getInstance().post(() -> progressDialog = options.showProgress(context, items.size(), cancelable, this::cancel));
        }
        int successCount = 0;
        for (int i = 0; i < items.size() && !cancelled; i++) {
            ElementHolder<? extends MediaElement> item = items.get(i);
            if (listener != null) {
                listener.onItemStart(context, item);
            }
            boolean success;
            try {
                success = item.run(context);
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
                success = false;
            }
            if (listener != null) {
                listener.onItemDone(context, item, success);
            }
            if (success) {
                successCount++;
            }
            final int done = i + 1;
            UiHandler.getInstance().post(() -> {
                if (progressDialog != null) {
                    progressDialog.setProgress(done);
                }
            });
        }
        final int count = successCount;
        UiHandler.getInstance().post(() -> {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                    // The activity may be gone by now.
                }
                progressDialog = null;
            }
            if (completeListener != null) {
                completeListener.onComplete(items, count);
            }
        });
    }
}
