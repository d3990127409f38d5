/*
 * Abstract base that wraps a MessageDialog built from a styled MessageParams. The constructor
 * fills in the title and routes dismiss and third-button events back to this object. It then lets
 * the subclass finish the params in setup, and only after that creates the dialog, so setup must
 * work on dialogInfo alone. Dismiss events are passed on to an optional listener, and each show
 * resizes the window for the current orientation.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import app.lock.DialogUtils;
import app.util.DensityUtil;
import app.util.ScreenUtils;

public abstract class BaseDialog implements View.OnClickListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    protected final Activity activity;
    protected final MessageParams dialogInfo;
    private DialogInterface.OnDismissListener dismissListener;
    protected final MessageDialog dialog;

    public BaseDialog(Activity activity, String title) {
        this.activity = activity;
        this.dialogInfo = DialogUtils.newStyledDialogBuilder(activity);
        this.dialogInfo.title = title;
        this.dialogInfo.dismissListener = this;
        this.dialogInfo.button3Listener = this;
        // setup runs inside this constructor, before the subclass's own field initializers and
        // before dialog is assigned.
        setup();
        this.dialog =  new MessageDialog(activity, this.dialogInfo);
    }

    public void dismiss() {
        if (isShowing()) {
            this.dialog.dismiss();
        }
    }

    public abstract void setup();

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    protected void adjustLayoutMargins() {
        // customView must be set before this runs; a view with no layout params yet, or params
        // that are not LinearLayout ones, is left unchanged.
        ViewGroup.LayoutParams layoutParams = this.dialogInfo.customView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.leftMargin = 0;
            linearParams.rightMargin = 0;
            linearParams.bottomMargin = 0;
            this.dialogInfo.customView.setLayoutParams(linearParams);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void updateWidth(Configuration configuration) {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Landscape uses a fixed 360 dp and portrait 0.9 of the screen width, so a
            // 1080-pixel-wide portrait screen gets 972 pixels.
            attributes.width = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtil.dp2px(this.activity, 360.0f) : ScreenUtils.getWidthByRatio(this.activity, 0.9f);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        this.dialog.show();
        // The width is set after show, from the activity's current configuration.
        updateWidth(this.activity.getResources().getConfiguration());
    }
}
