/*
 * Shows a popup that closes itself three seconds after show. When its action is tapped, it closes
 * and then either opens an InfoDialog or applies a theme to the host activity, depending on
 * AppSettings.showFolders. The delayed close is posted on the content view and removed in the
 * dismiss listener, so a popup closed early leaves no pending task queued on the view.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.AppSettings;

import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.ui2.BaseDialog;

public class AutoDismissPopup extends BaseDialog {
    /**
     * A single Runnable instance is kept so that removeCallbacks in onDismissed matches the exact
     * task that postDelayed queued; a fresh lambda there would not be removed.
     */
    private final Runnable dismissTask = this::dismissSafely;

    public AutoDismissPopup(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_auto_dismiss, null);
        view.findViewById(ViewResourceIds.auto_dismiss_action).setOnClickListener(this::onActionClick);
        setOnDismissListener(this::onDismissed);
        return view;
    }

    @Override
    protected boolean isAltStyle() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (contentView != null) {
            // Closes itself after three seconds
            contentView.postDelayed(dismissTask, 3000L);
        }
    }

    private void onActionClick(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppSettings.showFolders) {
            new InfoDialog(context).show();
        } else {
            DialogUtils.applyTheme((BaseActivity) context);
        }
    }

    private void onDismissed(DialogInterface dialog) {
        if (contentView != null) {
            contentView.removeCallbacks(dismissTask);
        }
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
