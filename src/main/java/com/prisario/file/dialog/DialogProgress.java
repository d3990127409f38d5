package com.prisario.file.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for a file task: showStep() shows it or moves it on, and closes it once
 * the last step is reached.
 */
public class DialogProgress {
    private static ProgressDialog dialog;
    private static Context owner;

    public static void showStep(Context context, int total, int step, int message) {
        if (step >= total) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
                owner = null;
            }
            return;
        }
        if (dialog == null || owner != context) {
            if (dialog != null) {
                dialog.dismiss();
            }
            owner = context;
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
        }
        dialog.setMessage(context.getString(message));
        dialog.setMax(total);
        dialog.setProgress(step);
    }
}
