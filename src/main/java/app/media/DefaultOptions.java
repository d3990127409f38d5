package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * How a batch file task shows itself: by default a progress bar dialog over the activity that
 * started it, counting the items done.
 */
public class DefaultOptions {

    /**
     * Runs on the main thread. Null when the context is not a running activity, then the batch
     * runs unseen. A cancelable dialog calls onCancel when the user backs out of it.
     */
    public ProgressDialog showProgress(Context context, int count, boolean cancelable, Runnable onCancel) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(count);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> onCancel.run());
        try {
            dialog.show();
        } catch (Exception e) {
            return null;
        }
        return dialog;
    }
}
