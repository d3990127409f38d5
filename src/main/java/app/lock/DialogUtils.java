package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.view.button.SwitchButton;

import java.util.Arrays;
import java.util.List;

import app.dialog.ReLockSettingsPopup;
import app.dialog.SingleCheckDialog;
import app.dialog.TimePickerDialog;
import app.dialog3.MessageDialog;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.DeviceAdminManager;
import app.util.AppUtil;

import locker.app.safe.applocker.R;

/**
 * Dialogs of the app locker and the window settings of the lock overlay. Not the gallery's
 * app.dialog2.DialogUtils.
 */
public class DialogUtils {

    /**
     * The plain dialog settings: MessageDialog's defaults. Callers that want the dark surface set
     * their own background.
     */
    public static MessageDialog.MessageParams newDialogBuilder(Activity activity) {
        return MessageDialog.MessageParams.createDefault(activity);
    }

    /**
     * The app's own look: the dark popup surface with a white title, light message and accent
     * buttons.
     */
    public static MessageDialog.MessageParams newStyledDialogBuilder(Activity activity) {
        MessageDialog.MessageParams params = newDialogBuilder(activity);
        params.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_lock_dialog, activity.getTheme());
        params.titleTextColor = Color.WHITE;
        params.messageTextColor = 0xB3FFFFFF;
        int accent = ResourcesCompat.getColor(activity.getResources(), R.color.lock_service_accent, activity.getTheme());
        params.button1TextColor = accent;
        params.button2TextColor = accent;
        params.button3TextColor = accent;
        return params;
    }

    /**
     * Window settings of the lock overlay: a full-screen overlay above other apps that takes the
     * keys, so Back does not reach the locked app.
     */
    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 26 and up only allow TYPE_APPLICATION_OVERLAY for windows over other apps.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return params;
    }

    /**
     * The three re-lock choices, in the order of the lock types 0, 1 and 2.
     */
    private static List<String> getRelockItems(Context context) {
        return Arrays.asList(context.getString(R.string.re_lock_immediately),
                context.getString(R.string.re_lock_after_screen_off),
                context.getString(R.string.re_lock_custom_time));
    }

    private static void saveLockType(int lockType) {
        AppLockPreferences.getInstance().putInt("save_lock_type", lockType);
        AppLockManager.getInstance().setLockType(lockType);
    }

    /**
     * Types 0 and 1 are saved at once; the custom time (2) first asks for the delay, and nothing
     * changes if that picker is closed without saving.
     */
    private static void applyRelockChoice(Context context, int position, DialogInterface.OnDismissListener listener) {
        if (position != 2) {
            saveLockType(position);
            return;
        }
        TimePickerDialog timePicker = new TimePickerDialog(context);
        timePicker.setListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long timeInSeconds) {
                AppLockPreferences.getInstance().putLong("save_custom_times", timeInSeconds);
                AppLockManager.getInstance().setCustomDelay(timeInSeconds);
                saveLockType(2);
            }
        });
        if (listener != null) {
            timePicker.setOnDismissListener(listener);
        }
        timePicker.show();
    }

    /**
     * Re-lock choices dropped down from the overlay's re-lock button; the context is the
     * application, since the overlay has no activity.
     */
    public static void showLockTimeDialog(final Context context, View anchor) {
        ReLockSettingsPopup popup = new ReLockSettingsPopup(context, getRelockItems(context));
        popup.setSelectionProvider(new ReLockSettingsPopup.SelectionProvider() {
            @Override
            public int getSelectedPosition() {
                return AppLockManager.getInstance().getLockType();
            }
        });
        popup.setSelectionListener(new ReLockSettingsPopup.SelectionListener() {
            @Override
            public void onSelected(int position) {
                applyRelockChoice(context, position, null);
            }
        });
        popup.show(anchor);
    }

    /**
     * Re-lock choices of the settings screen; the listener also hears when the custom time picker
     * closes, so the shown value can be refreshed after it.
     */
    public static void showReLockDialog(final Activity activity, final DialogInterface.OnDismissListener listener) {
        SingleCheckDialog dialog = new SingleCheckDialog(activity, activity.getString(R.string.setting_re_lock_title));
        dialog.setSelectedIndex(AppLockManager.getInstance().getLockType());
        dialog.setItems(getRelockItems(activity));
        dialog.setSelectionListener(new SingleCheckDialog.SelectionListener() {
            @Override
            public void onSelected(int position) {
                applyRelockChoice(activity, position, listener);
            }
        });
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Pattern, 4-digit PIN and 6-digit PIN; the row of the stored type is checked. The caller's
     * listener decides what a choice does.
     */
    public static void showPasswordTypeDialog(Activity activity, SingleCheckDialog.SelectionListener listener,
                                              DialogInterface.OnDismissListener dismissListener) {
        SingleCheckDialog dialog = new SingleCheckDialog(activity, activity.getString(R.string.password_type_title));
        int type = AppLockPreferences.getInstance().getPasswordModel();
        dialog.setSelectedIndex(type == 1000 ? 1 : (type == 3000 ? 2 : 0));
        dialog.setItems(Arrays.asList(activity.getString(R.string.password_type_pattern),
                activity.getString(R.string.password_type_pin_4),
                activity.getString(R.string.password_type_pin_6)));
        dialog.setSelectionListener(listener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    /**
     * Explains the new-app reminder before turning it on; only the confirm button turns the switch
     * and the setting on.
     */
    public static void showNewAppRemindDialog(Activity activity, final SwitchButton switchButton) {
        MessageDialog.MessageParams params = newStyledDialogBuilder(activity);
        params.title = activity.getString(R.string.new_app_remind_title);
        params.message = activity.getString(R.string.new_app_remind_message);
        params.button1Text = activity.getString(android.R.string.cancel);
        params.button3Text = activity.getString(android.R.string.ok);
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
                switchButton.setChecked(true, true);
            }
        };
        new MessageDialog(activity, params).show();
    }

    /**
     * Uninstall protection: when on, confirms turning the device admin off; when off, explains it
     * and opens the system screen that activates it.
     */
    public static void showPermissionDialog(final Activity activity, final boolean enabled) {
        MessageDialog.MessageParams params = newStyledDialogBuilder(activity);
        params.title = activity.getString(R.string.uninstall_protection_title);
        params.message = activity.getString(enabled ? R.string.uninstall_protection_off_message : R.string.uninstall_protection_on_message);
        params.button1Text = activity.getString(android.R.string.cancel);
        params.button3Text = activity.getString(enabled ? R.string.uninstall_protection_turn_off : R.string.uninstall_protection_activate);
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (enabled) {
                    DeviceAdminManager.getInstance().removeAdmin();
                } else {
                    DeviceAdminManager.getInstance().requestAdmin(activity);
                }
            }
        };
        new MessageDialog(activity, params).show();
    }

    /**
     * A theme that needs a newer version of the app: offers the app's store page.
     */
    public static void showUpdateDialog(final Activity activity) {
        MessageDialog.MessageParams params = newStyledDialogBuilder(activity);
        params.title = activity.getString(R.string.theme_update_title);
        params.message = activity.getString(R.string.theme_update_message);
        params.button1Text = activity.getString(android.R.string.cancel);
        params.button3Text = activity.getString(R.string.theme_update_button);
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtil.openUrl(activity, AppUtil.buildStoreUrl(activity.getPackageName()));
            }
        };
        new MessageDialog(activity, params).show();
    }
}
