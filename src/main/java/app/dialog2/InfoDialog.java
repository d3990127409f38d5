/*
 * Shows an information dialog with two buttons that each close it; the cancel button also starts
 * the rating flow after closing.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.ui2.BaseDialog;
import app.gallery.ops.RateHelper;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

public class InfoDialog extends BaseDialog {
    protected InfoDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogInfo, null);
        view.findViewById(ViewResourceIds.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling rateApp, so the dialog is already closed when rateApp
                // runs with the dialog's context.
                InfoDialog.this.dismiss();
                RateHelper.rateApp(context);
            }
        });
        view.findViewById(ViewResourceIds.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.this.dismiss();
            }
        });
        return view;
    }
}
