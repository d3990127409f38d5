/*
 * Reuses the permission dialog's rows for the battery-optimization exemption (row 1) and
 * auto-start (row 2). Row 3 always counts as granted, so it stays hidden.
 */
package app.dialog;

import android.os.Build;

import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

import app.lock.BatteryOptimizer;
import app.lock.AutoStartPermissions;

public class ProtectedAppsPermissionDialog extends PermissionDialog
{
    /**
     * Set once the auto-start settings screen is opened; from then on the auto-start row counts as
     * granted for the life of this dialog.
     */
    private boolean manualGrant = false;

    public ProtectedAppsPermissionDialog(BaseLockActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean isUsageAccessGranted()
    {
        // Below Android 6.0 (M) there is no battery optimization to be exempt from, so the row
        // counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                BatteryOptimizer.isIgnoringBatteryOptimizations(activity);
    }

    @Override
    public boolean isOverlayGranted()
    {
        // Devices where auto-start isn't supported count as granted.
        return !AutoStartPermissions.isAutoStartSupported() || manualGrant;
    }

    @Override
    public boolean isAccessibilityGranted()
    {
        return true;
    }

    @Override
    protected void refreshState()
    {
        // The parent sets the checks and row visibility from the overridden grant checks, then
        // only the texts are replaced here.
        super.refreshState();
        describeView.setText(R.string.give_permissions_to_ensure_work_properly);

        title1.setText(R.string.protected_apps);
        title2.setText(R.string.auto_start);
    }

    @Override
    public boolean requestUsageAccess()
    {
        if (isUsageAccessGranted())
        {
            checkBox1.setChecked(true);
            return false;
        }
        // Request code 102 comes back to the activity once the exemption prompt closes.
        BatteryOptimizer.requestIgnoreBatteryOptimization(activity, 102);
        return true;
    }

    @Override
    public boolean requestOverlayAccess()
    {
        if (isOverlayGranted())
        {
            checkBox2.setChecked(true);
            return false;
        }
        // Marked granted before the settings screen opens, because the result of that screen isn't
        // checked afterwards.
        manualGrant = true;
        checkBox2.setChecked(true);
        AutoStartPermissions.openAutoStartSettings(activity);
        return true;
    }
}
