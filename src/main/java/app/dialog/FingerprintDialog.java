/*
 * Guides the user through enrolling a fingerprint and opting in to fingerprint unlock, using two
 * check marks and one action button. The enrolled mark and the permission icon mirror
 * FingerprintHelper and change only in refresh, while the opt-in mark is toggled by taps. The
 * button opens system settings until a fingerprint is enrolled, then ticks the opt-in, then closes
 * all dialogs. On dismissal the choice is saved and the listener is notified only when both marks
 * are set.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import app.fingerprint.FingerprintHelper;
import app.fingerprint.FingerprintSettingsLauncher;
import app.lock.AppLockPreferences;
import app.lock.DialogUtils;

import locker.app.safe.applocker.R;

public class FingerprintDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final AppCompatActivity activity;
    private DialogInterface.OnDismissListener dismissListener;
    private final AppCompatImageView openCheckBox;
    private final TextView openButton;
    private final BaseDialog dialog;
    private final AppCompatImageView entryCheckBox;
    private final AppCompatImageView permissionIcon;

    @SuppressLint("InflateParams")
    public FingerprintDialog(AppCompatActivity activity) {
        this.activity = activity;
        MessageParams dialogInfo = DialogUtils.newDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_fingerprint, null);
        view.findViewById(R.id.entry_fingerprint_layout).setOnClickListener(this);
        view.findViewById(R.id.open_fingerprint_layout).setOnClickListener(this);
        this.permissionIcon = view.findViewById(R.id.permission_icon);
        this.entryCheckBox = view.findViewById(R.id.entry_fingerprint_cb);
        this.openCheckBox = view.findViewById(R.id.open_fingerprint_cb);
        this.openButton = view.findViewById(R.id.open_fingerprint_bt);
        this.openButton.setOnClickListener(this);
        dialogInfo.customView = view;
        dialogInfo.dismissListener = this;
        this.dialog = MessageDialog.getInstance(activity, dialogInfo);
        // Nothing else in this class updates the enrolled mark, so a new enrollment shows only
        // after refresh runs again.
        refresh();
    }

    public void refresh() {
        this.permissionIcon.setSelected(FingerprintHelper.getInstance().hasEnrolledFingerprints());
        this.entryCheckBox.setSelected(FingerprintHelper.getInstance().hasEnrolledFingerprints());
        updateButtonText();
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void updateButtonText() {
        // The button reads OK only when both marks are set, and shows the set-up label otherwise.
        this.openButton.setText((this.entryCheckBox.isSelected() && this.openCheckBox.isSelected()) ? R.string.ok : R.string.dialog_permission_set);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.entry_fingerprint_layout) {
            // When a fingerprint is already enrolled, tapping this row does nothing.
            if (!FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                FingerprintSettingsLauncher.openFingerprintSettings(this.activity);
            }
        } else if (id == R.id.open_fingerprint_layout) {
            this.openCheckBox.setSelected(!this.openCheckBox.isSelected());
            updateButtonText();
        } else if (id == R.id.open_fingerprint_bt) {
            // Each press advances one step: enroll first, then opt in, then close.
            if (!this.entryCheckBox.isSelected()) {
                FingerprintSettingsLauncher.openFingerprintSettings(this.activity);
            } else if (!this.openCheckBox.isSelected()) {
                this.openCheckBox.setSelected(true);
                updateButtonText();
            } else {
                BaseDialog.dismissAll();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing with either mark unset saves nothing and skips the listener, so callers hear
        // only about a completed opt-in.
        if (this.entryCheckBox.isSelected() && this.openCheckBox.isSelected()) {
            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(dialog);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        this.dialog.show();
    }
}
