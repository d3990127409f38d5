/*
 * Walks the user through three grants, each shown as a row with a title and a checkbox: usage
 * access, drawing over other apps, and whatever PermissionUtils.isSupported reports. The
 * constructor builds a MessageDialog from DialogUtils' parameters, then calls refreshState, which
 * hides each row whose grant already holds. Tapping the set button requests the first missing
 * grant and stops there; tapping a row's checkbox requests only that grant. refreshChecks reads
 * every grant again and closes the dialog once all three hold. The grant checks, the request
 * methods and refreshState are overridable, so a subclass can reuse the three rows for other
 * grants.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dialog3.BaseDialog;
import app.dialog3.MessageDialog;
import app.lock.DialogUtils;
import app.lock.PermissionUtils;
import app.permission.OverlayPermission;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

import androidx.core.content.res.ResourcesCompat;
import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

/*
 * 权限(Permission)设置弹窗
 * Permission dialog
 */
public class PermissionDialog implements View.OnClickListener
{

    /**
     * Created by createDialog during construction; isShowing and show still check it for null.
     */
    protected BaseDialog dialog;
    protected final BaseLockActivity activity;

    protected TextView describeView;

    protected View layout1;
    protected TextView title1;
    protected CheckBox checkBox1;

    protected View layout2;
    protected TextView title2;
    protected CheckBox checkBox2;

    protected View layout3;
    protected TextView title3;
    protected CheckBox checkBox3;

    public PermissionDialog(BaseLockActivity activity)
    {
        this.activity = activity;
        // createDialog and refreshState run from the constructor, so subclass overrides of them
        // run before the subclass's own field initializers.
        createDialog();
        refreshState();
    }

    /**
     * Read only by createDialog, inside the constructor, to set canceledOnTouchOutside.
     */
    public boolean isCancelable()
    {
        return true;
    }

    public boolean isUsageAccessGranted()
    {
        return PermissionUtils.getInstance().checkUsageStatsPermission();
    }

    public boolean isOverlayGranted()
    {
        return PermissionUtils.getInstance().checkOverlayPermission();
    }

    public boolean isAccessibilityGranted()
    {
        // The third row's grant state is whatever PermissionUtils.isSupported returns.
        return PermissionUtils.getInstance().isSupported();
    }

    public void dismissIfShowing()
    {
        // Nothing is dismissed once the activity is destroyed, because its window is already gone.
        if (activity.isDestroyed()) return;
        if (isShowing())
        {
            dialog.dismiss();
        }
    }

    public void checkAllGranted()
    {
        // This looks at the checkbox states, not at fresh permission queries, so callers must
        // refresh the boxes first, as refreshChecks does.
        if (checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked())
        {
            dismissIfShowing();
        }
    }

    protected void refreshState()
    {
        describeView.setText(R.string.dialog_permission_remind);
        title1.setText(R.string.dialog_app_permission);
        checkBox1.setChecked(isUsageAccessGranted());
        // A granted row is hidden, so only missing grants are listed. Visibility is set only here,
        // so a row granted later stays visible, with its box checked, until refreshState runs
        // again.
        layout1.setVisibility(checkBox1.isChecked() ? View.GONE : View.VISIBLE);

        title2.setText(R.string.get_app_over_permission);
        checkBox2.setChecked(isOverlayGranted());
        layout2.setVisibility(checkBox2.isChecked() ? View.GONE : View.VISIBLE);

        title3.setText(R.string.dialog_start_activity_background);
        checkBox3.setChecked(isAccessibilityGranted());
        layout3.setVisibility(checkBox3.isChecked() ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("InflateParams")
    protected void createDialog()
    {
        MessageDialog.MessageParams builder = DialogUtils.newDialogBuilder(activity);
        builder.background = ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.bg_popup_window,
                activity.getTheme());
        // Touches outside can close the dialog when isCancelable allows it, but the back key can't
        // cancel it.
        builder.canceledOnTouchOutside = isCancelable();
        builder.cancelable = false;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_permission, null);
        describeView = contentView.findViewById(R.id.permission_describe);

        layout1 = contentView.findViewById(R.id.permission_layout_1);
        title1 = contentView.findViewById(R.id.permission_title_1);
        checkBox1 = contentView.findViewById(R.id.permission_check_box_1);
        // A checkbox click still flips the box, and onClick then starts a request. The real grant
        // state is written back by refreshChecks or by a request that finds the grant already
        // held.
        checkBox1.setOnClickListener(this);

        layout2 = contentView.findViewById(R.id.permission_layout_2);
        title2 = contentView.findViewById(R.id.permission_title_2);
        checkBox2 = contentView.findViewById(R.id.permission_check_box_2);
        checkBox2.setOnClickListener(this);

        layout3 = contentView.findViewById(R.id.permission_layout_3);
        title3 = contentView.findViewById(R.id.permission_title_3);
        checkBox3 = contentView.findViewById(R.id.permission_check_box_3);
        checkBox3.setOnClickListener(this);

        contentView.findViewById(R.id.set_permission).setOnClickListener(this);
        builder.customView = contentView;
        dialog = MessageDialog.getInstance(activity, builder);
    }

    public boolean isShowing()
    {
        Dialog dialog = this.dialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Returns true when a settings screen was launched. Returns false when the grant already holds
     * or no screen could be opened. onClick relies on this result to stop after one request.
     */
    public boolean requestUsageAccess()
    {
        if (isUsageAccessGranted())
        {
            checkBox1.setChecked(true);
            return false;
        }
        try
        {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The settings screen is first opened for this package. If launching it throws, the
            // general usage-access screen is opened without the package URI.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Request codes are 100 for usage access and 101 for the third grant; their results
            // come back to the activity.
            activity.startActivityForResult(intent, 100);
            return true;
        } catch (Exception ignore)
        {
            // 如果上面的没有正常跳转，尝试下面的方案
            try
            {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                activity.startActivityForResult(intent, 100);
                return true;
            } catch (Exception ex)
            {
                LogUtils.logException("DevLog", ex);
                ToastUtils.showToast(activity, R.string.open_permission_failed);
            }
        }
        return false;
    }

    public boolean requestOverlayAccess()
    {
        if (isOverlayGranted())
        {
            checkBox2.setChecked(true);
            return false;
        }
        // Returns true after asking, whatever the user then decides.
        OverlayPermission.requestOverlayPermission(activity);
        return true;
    }

    public boolean requestAccessibilityAccess()
    {
        if (isAccessibilityGranted())
        {
            checkBox3.setChecked(true);
            return false;
        }
        try
        {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Request code 101; the result comes back to the activity.
            activity.startActivityForResult(intent, 101);
        } catch (Exception ignore)
        {
            ToastUtils.showToast(activity, R.string.open_permission_failed);
        }
        // Returns true even when the screen couldn't be launched, so the set-button sequence stops
        // after showing the toast.
        return true;
    }

    public void resizeDialog()
    {
        if (activity.isDestroyed()) return;
        Dialog dialog = this.dialog;
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null)
            {
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is 90% of the screen width, e.g. 1080 px gives 972 px.
                params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.90f);

                window.setAttributes(params);
            }
        }
    }

    public void refreshChecks()
    {
        checkBox1.setChecked(isUsageAccessGranted());
        checkBox2.setChecked(isOverlayGranted());
        checkBox3.setChecked(isAccessibilityGranted());
        // Reads all three grants into the boxes again, then closes the dialog if every one of them
        // holds.
        checkAllGranted();
    }

    public void show()
    {
        if (dialog != null && !activity.isDestroyed())
        {
            dialog.show();
            // The width is set after showing, so it reflects the current screen.
            resizeDialog();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.set_permission)
        {
            // Requests are tried in order: usage, then overlay, then the third grant. Each returns
            // true once it opens a screen, so one tap handles one missing grant. E.g. if usage is
            // granted and overlay is missing, requestUsageAccess checks box 1 and returns false,
            // then requestOverlayAccess opens settings and returns true.
            if (requestUsageAccess()) return;
            if (requestOverlayAccess()) return;
            if (requestAccessibilityAccess()) return;

            // Reached only when all three requests found their grant already held, so the dialog
            // closes.
            checkAllGranted();
        } else if (id == R.id.permission_check_box_1)
        {
            requestUsageAccess();
        } else if (id == R.id.permission_check_box_2)
        {
            requestOverlayAccess();
        } else if (id == R.id.permission_check_box_3)
        {
            requestAccessibilityAccess();
        }
    }
}
