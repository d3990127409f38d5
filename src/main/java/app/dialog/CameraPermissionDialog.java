/*
 * Shows a camera permission prompt with a close button and two actions. Both actions dismiss every
 * open dialog and then request the camera permission. The custom view is placed in params with no
 * top padding, a dialog is obtained from MessageDialog.getInstance, and the view's side and bottom
 * margins are then cleared.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import app.lock.DialogUtils;
import app.permission.CameraPermissionRequest;

import locker.app.safe.applocker.R;

public class CameraPermissionDialog implements View.OnClickListener {
    private final AppCompatActivity activity;
    private final MessageParams dialogInfo;
    private final BaseDialog dialog;

    public CameraPermissionDialog(AppCompatActivity activity) {
        this.activity = activity;
        this.dialogInfo = DialogUtils.newDialogBuilder(activity);
        View view = View.inflate(activity, R.layout.dialog_camera_permission, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.camera_layout).setOnClickListener(this);
        view.findViewById(R.id.continue_layout).setOnClickListener(this);
        this.dialogInfo.paddingTop = 0;
        this.dialogInfo.customView = view;
        this.dialog = MessageDialog.getInstance(activity, this.dialogInfo);
        // Runs after the dialog exists, so the view may already carry parent layout params to
        // adjust.
        updateLayoutMargins();
    }

    public void updateLayoutMargins() {
        ViewGroup.LayoutParams layoutParams = this.dialogInfo.customView.getLayoutParams();
        // Params of any other type, or none at all, are left unchanged.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.leftMargin = 0;
            linearParams.rightMargin = 0;
            linearParams.bottomMargin = 0;
            this.dialogInfo.customView.setLayoutParams(linearParams);
        }
    }

    public void show() {
        this.dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            // Closes every BaseDialog currently open, not just this one.
            BaseDialog.dismissAll();
        } else if (id == R.id.camera_layout || id == R.id.continue_layout) {
            // Both actions share one path: the dialogs close first, then the request goes to
            // CameraPermissionRequest with this activity.
            BaseDialog.dismissAll();
            CameraPermissionRequest.requestCameraPermission(this.activity);
        }
    }
}
