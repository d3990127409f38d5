/*
 * Shows and edits the app-lock settings screen: each row's tap is handled in one onClick, which
 * writes the choice to AppLockPreferences or a manager singleton and updates the row's switch or
 * label. initView finds the views, registers three activity-result launchers and a scroll
 * listener, and loads stored values into the switches. Changing the password type is a round trip:
 * a verification activity starts through a launcher, and only its RESULT_OK writes the new model
 * code and refreshes the label. The scroll offset is saved in the instance state and applied again
 * after layout. Admin status reaches the uninstall-protection switch through DeviceAdminManager's
 * listener, and onDestroyView removes the launchers and listeners that initView added.
 */
package app.main.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.lock.AppHelper;
import app.lock.AppLockPreferences;
import app.lock.AppUtils;
import app.lock.AutoStartPermissions;
import app.lock.BatteryOptimizer;
import app.lock.DialogUtils;
import app.dialog.FingerprintDialog;
import app.dialog.ProtectedAppsPermissionDialog;
import app.dialog.SingleCheckDialog;
import app.dialog3.MessageDialog;
import app.fingerprint.FingerprintHelper;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.DeviceAdminManager;
import app.lock.unlock.SoundManager;
import app.privacy.PrivacyPolicyOptions;
import app.gallery.ops.RateHelper;
import app.update.UpdateCheckResult;
import app.update.UpdateManager;
import app.util.ToastUtils;
import app.lifecycle.ActivityLifecycleHelper;
import appwall.BaseFragment;
import app.gift.GiftManager;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.KevinScrollView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

import locker.app.safe.applocker.R;

/**
 * Serves as the click listener for every settings row, the admin-status listener that keeps the
 * uninstall-protection switch current, and the layout listener that applies a pending scroll
 * offset.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, DeviceAdminManager.AdminListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Visible unless auto-start is unsupported and battery optimizations are already ignored; see
     * updateSpecialPermissionVisibility.
     */
    private View special_permission_layout;
    private TextView setting_password_type_value;

    /**
     * Text is set only by updateRelockTime, from the stored relock mode or custom delay.
     */
    private TextView relockValue;

    /**
     * Shown only while the stored password model is pattern (2000); random_keyword is shown for
     * the two PIN models instead.
     */
    private View hide_pattern_layout;
    private SwitchButton hide_pattern_cb;
    /**
     * Kept so onResume can refresh the dialog if it is still on screen when the fragment comes
     * back.
     */
    private FingerprintDialog fingerPrintDialog;
    private View random_keyword;
    private SwitchButton random_keyword_cb;
    private SwitchButton uninstall_protection_cb;
    private View background_start_permission_layout;
    private AppCompatImageView app_update_new_flag;
    private SwitchButton hide_update_reminder_cb;
    private SwitchButton use_english_cb;
    private SwitchButton vibration_when_cb;
    private SwitchButton finger_print_cb;
    private SwitchButton app_lock_enable_cb;
    private SwitchButton new_app_cb;
    private SwitchButton display_app_locke_on_unlock_cb;

    private KevinScrollView scrollView;
    /**
     * Kept so a second tap closes the previous dialog before opening a new one, and so
     * cancelLockView can close it from outside.
     */
    private ProtectedAppsPermissionDialog lockView;

    /**
     * A pending vertical scroll offset; -1 means none. onGlobalLayout applies it once and then
     * sets it back to -1.
     */
    private int scrollTarget = -1;
    /**
     * Each launcher pairs one verification flow with the handler that writes the matching password
     * model, and each is unregistered in onDestroyView.
     */
    private ActivityResultLauncher<Intent> pinLauncher4;
    private ActivityResultLauncher<Intent> pinLauncher6;
    private ActivityResultLauncher<Intent> patternLauncher;

    /**
     * Flips the switch to the opposite state. Callers read isChecked() right after this to store
     * the new value, so the flip must come first.
     */
    private void toggleCheck(View v, SwitchButton check) {
        check.setChecked(!check.isChecked(), true);
    }

    /**
     * Loads stored values into the switches without any user action; called from initView and
     * again after defaults are restored. The display-on-unlock and uninstall-protection switches
     * are not set here, because onResume and onAdminChanged set them.
     */
    private void initSwitches() {
        random_keyword_cb.setChecked(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), false);
        hide_pattern_cb.setChecked(AppLockPreferences.getInstance().getBoolean("save_hide_line", false), false);
        finger_print_cb.setChecked(FingerprintHelper.getInstance().isFingerprintEnabled(), false);
        app_lock_enable_cb.setChecked(AppLockManager.getInstance().isLockEnabled(), false);
        new_app_cb.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
        vibration_when_cb.setChecked(AppLockPreferences.getInstance().getBoolean("save_open_vibration", true), false);
        updateRelockTime();
        use_english_cb.setChecked(AppLockPreferences.getInstance().getBoolean("save_use_english", false), false);
        hide_update_reminder_cb.setChecked(UpdateManager.getInstance().isUpdateReminderHidden(), false);
    }

    /**
     * Stores 1000, the model that updateLockTypeView shows as a 4-digit PIN, only when
     * verification returns RESULT_OK. A cancelled or failed verification leaves the old model and
     * label in place.
     */
    private void onPin4Result(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockPreferences.getInstance().setPasswordModel(1000);
            updateLockTypeView();
        }
    }

    /**
     * Same as onPin4Result, but for a 6-digit PIN, with model 3000.
     */
    private void onPin6Result(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockPreferences.getInstance().setPasswordModel(3000);
            updateLockTypeView();
        }
    }

    /**
     * Same as onPin4Result, but for a pattern, with model 2000.
     */
    private void onPatternResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockPreferences.getInstance().setPasswordModel(2000);
            updateLockTypeView();
        }
    }

    /**
     * Callback from the update check started in initView; the "new" badge is shown only when an
     * update is available.
     */
    private void onUpdateFlagChanged(UpdateCheckResult info) {
        app_update_new_flag.setVisibility(info.isAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * When the fingerprint dialog is dismissed, reads the enabled state again from
     * FingerprintHelper, so the switch shows whatever the dialog produced, whether it was turned
     * on or not.
     */
    private void onFingerPrintDialogDismiss(DialogInterface dialog) {
        boolean support = FingerprintHelper.getInstance().isFingerprintEnabled();
        finger_print_cb.setChecked(support, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        // Each launcher routes its result to one handler, so a 4-digit verification can only ever
        // set model 1000.
        pinLauncher4 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onPin4Result);
        pinLauncher6 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onPin6Result);
        patternLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onPatternResult);

        // The global layout listener defers the saved offset until the content has been laid out.
        // Scrolling earlier could be lost, because there would be no measured content height to
        // scroll within.
        scrollView = view.findViewById(R.id.kev_scroll_view);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        readScrollTarget(savedInstanceState);

        special_permission_layout = view.findViewById(R.id.special_permission_layout);
        special_permission_layout.setOnClickListener(this);
        view.findViewById(R.id.setting_password_type).setOnClickListener(this);
        setting_password_type_value = view.findViewById(R.id.setting_password_type_value);
        random_keyword = view.findViewById(R.id.random_keyword);
        random_keyword.setOnClickListener(this);
        random_keyword_cb = view.findViewById(R.id.random_keyword_cb);
        // With the switch not clickable, a tap reaches the enclosing row, whose onClick both flips
        // and stores the value. A clickable switch would take the touch and change state without
        // saving it. The same pattern is used for each switch below.
        random_keyword_cb.setClickable(false);
        hide_pattern_layout = view.findViewById(R.id.hide_pattern_layout);
        hide_pattern_layout.setOnClickListener(this);
        hide_pattern_cb = view.findViewById(R.id.hide_pattern_cb);
        hide_pattern_cb.setClickable(false);
        View finger_print_layout = view.findViewById(R.id.finger_print_layout);
        // The fingerprint row is hidden on devices where FingerprintHelper reports no support,
        // though onClick still checks support in case the row is shown.
        finger_print_layout.setVisibility(FingerprintHelper.getInstance().isSupported() ? View.VISIBLE : View.GONE);
        finger_print_layout.setOnClickListener(this);
        finger_print_cb = view.findViewById(R.id.finger_print_cb);
        finger_print_cb.setClickable(false);
        view.findViewById(R.id.change_password_rl).setOnClickListener(this);
        view.findViewById(R.id.password_hint).setOnClickListener(this);
        view.findViewById(R.id.security_question_rl).setOnClickListener(this);
        view.findViewById(R.id.app_lock_enable_layout).setOnClickListener(this);
        TextView describe = view.findViewById(R.id.app_lock_enable_describe);
        // Puts the app name into the describe string's format placeholder.
        describe.setText(String.format(getResources().getString(R.string.app_lock_describe), getResources().getString(R.string.app_locker_name)));
        app_lock_enable_cb = view.findViewById(R.id.app_lock_enable_cb);
        app_lock_enable_cb.setClickable(false);
        view.findViewById(R.id.new_app_layout).setOnClickListener(this);
        new_app_cb = view.findViewById(R.id.new_app_cb);
        new_app_cb.setClickable(false);
        view.findViewById(R.id.display_app_locke_on_unlock_layout).setOnClickListener(this);
        display_app_locke_on_unlock_cb = view.findViewById(R.id.display_app_locke_on_unlock_cb);
        display_app_locke_on_unlock_cb.setClickable(false);
        view.findViewById(R.id.vibration_when_layout).setOnClickListener(this);
        vibration_when_cb = view.findViewById(R.id.vibration_when_cb);
        vibration_when_cb.setClickable(false);
        view.findViewById(R.id.setting_re_lock_setting).setOnClickListener(this);
        relockValue = view.findViewById(R.id.setting_re_lock_setting_value);

        view.findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstall_protection_cb = view.findViewById(R.id.uninstall_protection_cb);
        uninstall_protection_cb.setClickable(false);
        view.findViewById(R.id.hide_app_lock_rl).setOnClickListener(this);
        background_start_permission_layout = view.findViewById(R.id.background_start_permission_layout);
        background_start_permission_layout.setOnClickListener(this);
        view.findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        view.findViewById(R.id.alert_in_incorrect).setOnClickListener(this);
        view.findViewById(R.id.use_english_layout).setOnClickListener(this);
        use_english_cb = view.findViewById(R.id.use_english_cb);
        use_english_cb.setClickable(false);
        view.findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hide_update_reminder_cb = view.findViewById(R.id.hide_update_reminder_cb);
        hide_update_reminder_cb.setClickable(false);
        view.findViewById(R.id.app_update_new).setOnClickListener(this);
        app_update_new_flag = view.findViewById(R.id.app_update_new_flag);
        // The badge's visibility arrives later through onUpdateFlagChanged. Until then it keeps
        // its layout default.
        UpdateManager.getInstance().checkUpdateWithCallback(activity, this::onUpdateFlagChanged);
        view.findViewById(R.id.restore_default_settings).setOnClickListener(this);
        View hotAppLayout = view.findViewById(R.id.hot_app_rl);
        // The hot-apps row appears only while the GiftManager config is enabled.
        hotAppLayout.setVisibility(GiftManager.getInstance().getConfig().isEnabled() ? View.VISIBLE : View.GONE);
        hotAppLayout.setOnClickListener(this);
        view.findViewById(R.id.rate_for_us_rl).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);

        // These calls must follow the findViewById assignments above, because they dereference the
        // switch and layout fields.
        initSwitches();
        updateSpecialPermissionVisibility();
        DeviceAdminManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any dialog still showing is closed first so two permission dialogs do not stack. The
        // cast requires the host activity to be a BaseLockActivity.
        if (id == R.id.special_permission_layout) {
            if (this.lockView != null && this.lockView.isShowing()) {
                this.lockView.dismissIfShowing();
            }
            this.lockView = new ProtectedAppsPermissionDialog((BaseLockActivity) this.activity) {
                @Override
                public boolean isCancelable() {
                    return true;
                }
            };
            lockView.show();

        } else if (id == R.id.setting_password_type) {
            // Dialog positions map to models as follows: 0 is pattern (2000), 1 is 4-digit PIN
            // (1000) and 2 is 6-digit PIN (3000). Picking the current model does nothing. If no
            // password of the chosen kind is stored, the setup activity starts directly and this
            // method writes no model. Otherwise the verification goes through a launcher, whose
            // result handler writes the model. For example, with model 1000 and no stored 6-digit
            // PIN, choosing 2 starts "setting_number_6" and returns, and the dismiss listener then
            // redraws the label as a 4-digit PIN.
            DialogUtils.showPasswordTypeDialog(this.activity, new SingleCheckDialog.SelectionListener() {
                @Override
                public void onSelected(int which) {
                    final int currentPasswordType = AppLockPreferences.getInstance().getPasswordModel();

                    switch (which) {
                        case 0:
                            if (currentPasswordType == 2000) {
                                break;
                            } else if (TextUtils.isEmpty(AppLockPreferences.getInstance().getPatternPassword())) {
                                ALPasswordActivity.start(activity, "setting_pattern");
                                return;
                            }
                            // The "key_operation" extra tells ALPasswordActivity which stored
                            // password to check before the model change is allowed.
                            Intent intent = new Intent(activity, ALPasswordActivity.class);
                            intent.putExtra("key_operation", "verify_pattern_password");
                            patternLauncher.launch(intent);
                            break;
                        case 1:
                            if (currentPasswordType == 1000) {
                                break;
                            } else if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword())) {
                                ALPasswordActivity.start(activity, "setting_number_4");
                                return;
                            }
                            final Intent pin4Intent = new Intent(activity, ALPasswordActivity.class);
                            pin4Intent.putExtra("key_operation", "verify_number_4_password");
                            pinLauncher4.launch(pin4Intent);
                            break;
                        case 2:
                            if (currentPasswordType == 3000) {
                                break;
                            } else if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword6())) {
                                ALPasswordActivity.start(activity, "setting_number_6");
                                return;
                            }
                            final Intent pin6Intent = new Intent(activity, ALPasswordActivity.class);
                            pin6Intent.putExtra("key_operation", "verify_number_6_password");
                            pinLauncher6.launch(pin6Intent);
                            break;
                    }
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateLockTypeView();
                }
            });
        } else if (id == R.id.random_keyword) {
            toggleCheck(v, random_keyword_cb);
            AppLockPreferences.getInstance().putBoolean("random_keyboard", random_keyword_cb.isChecked());
        } else if (id == R.id.hide_pattern_layout) {
            toggleCheck(v, hide_pattern_cb);
            AppLockPreferences.getInstance().putBoolean("save_hide_line", hide_pattern_cb.isChecked());
        } else if (id == R.id.change_password_rl) {
            ALPasswordActivity.start(activity, "modify_password");
        } else if (id == R.id.password_hint) {
            PasswordHintActivity.start(activity);
        } else if (id == R.id.security_question_rl) {
            ALPasswordActivity.start(activity, "setting_secret_guard");
        } else if (id == R.id.finger_print_layout) {
            // Fingerprint requires API 23 (Build.VERSION_CODES.M) or later and hardware support.
            // Otherwise the user only sees a toast and nothing is stored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !FingerprintHelper.getInstance().isSupported()) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.not_support_finger_remind));
                return;
            }
            // There are three cases. If the switch is on, it is turned off and false is stored. If
            // it is off and a fingerprint is enrolled, it is turned on and true is stored. If none
            // is enrolled, a dialog opens, and onFingerPrintDialogDismiss later syncs the switch.
            if (finger_print_cb.isChecked()) {
                AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", false);
                finger_print_cb.setChecked(false, true);
            } else if (FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
                finger_print_cb.setChecked(true, true);
            } else {
                fingerPrintDialog = new FingerprintDialog((AppCompatActivity) activity);
                fingerPrintDialog.setOnDismissListener(this::onFingerPrintDialogDismiss);
                fingerPrintDialog.show();
            }
        } else if (id == R.id.app_lock_enable_layout) {
            // The enable state lives in AppLockManager, not in a preference key, and initSwitches
            // reads it back from there.
            toggleCheck(v, app_lock_enable_cb);
            AppLockManager.getInstance().setLockEnabled(app_lock_enable_cb.isChecked());
        } else if (id == R.id.new_app_layout) {
            // Turning off takes effect at once. Turning on flips nothing and stores nothing here;
            // that is left to the reminder dialog, which is given the switch.
            if (new_app_cb.isChecked()) {
                new_app_cb.setChecked(false, true);
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
            } else {
                DialogUtils.showNewAppRemindDialog(activity, new_app_cb);
            }
        } else if (id == R.id.display_app_locke_on_unlock_layout) {
            toggleCheck(v, display_app_locke_on_unlock_cb);
            AppLockPreferences.getInstance().putBoolean("display_app_locker_on_unlock", display_app_locke_on_unlock_cb.isChecked());
        } else if (id == R.id.vibration_when_layout) {
            toggleCheck(v, vibration_when_cb);
            AppLockPreferences.getInstance().putBoolean("save_open_vibration", vibration_when_cb.isChecked());
        } else if (id == R.id.setting_re_lock_setting) {
            // The label is refreshed on dismiss, whatever choice the dialog made.
            DialogUtils.showReLockDialog(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateRelockTime();
                }
            });
        } else if (id == R.id.uninstall_protection_layout) {
            // The switch is not flipped here. It follows the device-admin state, which reaches it
            // through onAdminChanged.
            DialogUtils.showPermissionDialog(activity, uninstall_protection_cb.isChecked());
        } else if (id == R.id.hide_app_lock_rl) {
            this.startActivity(new Intent(activity, HideAppLockActivity.class));
        } else if (id == R.id.background_start_permission_layout) {
            // Opens a permission-editor screen for this package by intent action. If no activity
            // handles that action, startActivityForResult throws ActivityNotFoundException, and
            // the catch swallows it, so the tap has no effect.
            try {
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, 101);
            } catch (Exception e) {
            }
        } else if (id == R.id.unlock_animation_layout) {
            UnlockAnimationActivity.launch(activity);
        } else if (id == R.id.alert_in_incorrect) {
            AlertInIncorrectActivity.start(activity);
        } else if (id == R.id.use_english_layout) {
            // The flag is stored before the activities are recreated, so the recreated screens
            // read the new language setting.
            toggleCheck(v, use_english_cb);
            AppLockPreferences.getInstance().putBoolean("save_use_english", use_english_cb.isChecked());
            ActivityLifecycleHelper.recreateActivities(activity);
        } else if (id == R.id.hide_update_reminder) {
            toggleCheck(v, hide_update_reminder_cb);
            UpdateManager.getInstance().setUpdateReminderHidden(hide_update_reminder_cb.isChecked());
        } else if (id == R.id.app_update_new) {
            // Unlike the check in initView, this path goes through the update manager's
            // progress-and-check flow, started from the row tap.
            UpdateManager.getInstance().showProgressAndCheck(activity);
        } else if (id == R.id.restore_default_settings) {
            showRestoreDefaultsDialog();
        } else if (id == R.id.hot_app_rl) {
            GiftManager.getInstance().openHotApps(activity);
        } else if (id == R.id.rate_for_us_rl) {
            RateHelper.getInstance().showRateDialog(activity);
        } else if (id == R.id.privacy_policy_rl) {
            // Title color -1 is opaque white.
            PrivacyPolicyActivity.open(activity, new PrivacyPolicyOptions().setPolicyFile("AppPrivacy.html").setPolicyFileCn("AppPrivacy_cn.html").setPolicyUrl(AppHelper.getPrivacyPolicyUrl()).setPolicyUrlCn(AppHelper.getPrivacyPolicyUrlCn()).setTitleColor(-1).setTitle(getString(R.string.setting_privacy_policy)));
        }
    }

    /**
     * Public so the host can read the offset. onSaveInstanceState stores this value under
     * "ScrollTo".
     */
    public int getScrollPosition() {
        return scrollView.getScrollY();
    }

    @Override
    public void onDestroyView() {
        // The launchers and both listeners added in initView are removed here. Otherwise
        // DeviceAdminManager and the view tree observer would keep calling into this fragment
        // after its views are gone.
        pinLauncher4.unregister();
        pinLauncher6.unregister();
        patternLauncher.unregister();
        DeviceAdminManager.getInstance().removeListener(this);
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView();
    }

    @Override
    public void onGlobalLayout() {
        // Runs once per pending target. Resetting it to -1 stops later layout passes from jumping
        // back to the saved offset after the user scrolls.
        if (scrollTarget != -1) {
            scrollView.scrollTo(0, scrollTarget);
            scrollTarget = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLockTypeView();
        // These are read again on every resume, because the permission, the display-on-unlock
        // preference and the admin status can change while another screen is in front.
        background_start_permission_layout.setVisibility(AppUtils.hasBackgroundPopupPermission(activity) ? View.GONE : View.VISIBLE);
        display_app_locke_on_unlock_cb.setChecked(AppLockPreferences.getInstance().getBoolean("display_app_locker_on_unlock", true), false);

        onAdminChanged();
        // A fingerprint dialog left open while the fragment was paused is refreshed so it reflects
        // any change made in the meantime.
        if (this.fingerPrintDialog != null && this.fingerPrintDialog.isShowing()) {
            this.fingerPrintDialog.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "ScrollTo" key that readScrollTarget reads, and it takes precedence
        // over the fragment arguments on restore.
        outState.putInt("ScrollTo", getScrollPosition());
    }

    /**
     * Asks for confirmation, then runs the restore only from the positive button.
     */
    private void showRestoreDefaultsDialog() {
        final MessageDialog.MessageParams params = DialogUtils.newStyledDialogBuilder(activity);
        params.title = activity.getString(R.string.restore_default_settings);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.confirm);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // clearSettings runs first. The lock, alert-sound and update-reminder values set
                // through the managers afterwards are the restored defaults: lock on, delay 0,
                // lock type 0, sound off, sound index 0, volume 3, reminder shown.
                AppLockPreferences.getInstance().clearSettings();
                //lock
                AppLockManager.getInstance().setLockEnabled(true);
                AppLockManager.getInstance().setCustomDelay(0);
                AppLockManager.getInstance().setLockType(0);

                // alert
                SoundManager.getInstance().setSoundOn(false);
                SoundManager.getInstance().setSelectedIndex(0);
                SoundManager.getInstance().setVolume(3);

                // hide update
                UpdateManager.getInstance().setUpdateReminderHidden(false);

                // The UI is re-synced only after every write, so the switches and labels show the
                // restored values. Recreating the activities last also picks up the cleared
                // language flag.
                initSwitches();
                updateLockTypeView();
                background_start_permission_layout.setVisibility(AppUtils.hasBackgroundPopupPermission(activity) ? View.GONE : View.VISIBLE);
                display_app_locke_on_unlock_cb.setChecked(AppLockPreferences.getInstance().getBoolean("display_app_locker_on_unlock", true), false);
                ActivityLifecycleHelper.recreateActivities(activity);
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * Maps the stored model to the label and to which of the two option rows is visible. PIN
     * models show the random keyboard row; the pattern model shows the hide-pattern row. Any other
     * value leaves all three views as they were.
     */
    private void updateLockTypeView() {
        final int passwordType = AppLockPreferences.getInstance().getPasswordModel();
        switch (passwordType) {
            case 1000:
                setting_password_type_value.setText(R.string.digit_pin_4);
                random_keyword.setVisibility(View.VISIBLE);
                hide_pattern_layout.setVisibility(View.GONE);
                break;
            case 3000:
                setting_password_type_value.setText(R.string.digit_pin_6);
                random_keyword.setVisibility(View.VISIBLE);
                hide_pattern_layout.setVisibility(View.GONE);
                break;
            case 2000:
                setting_password_type_value.setText(R.string.theme_pattern);
                random_keyword.setVisibility(View.GONE);
                hide_pattern_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * A non-negative offset saved in the instance state wins. If there is no saved state, or the
     * saved value is -1, the "ScrollTo" argument is used. If neither exists, scrollTarget stays -1
     * and nothing is scrolled.
     */
    private void readScrollTarget(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            scrollTarget = savedInstanceState.getInt("ScrollTo", -1);
            if (scrollTarget != -1) {
                return;
            }
        }
        Bundle cfg = getArguments();
        if (cfg != null) {
            scrollTarget = cfg.getInt("ScrollTo", -1);
        }
    }

    /**
     * Public so the host can close the permission dialog. It does nothing if no dialog was ever
     * created.
     */
    public void cancelLockView() {
        if (lockView != null) {
            lockView.dismissIfShowing();
        }
    }

    /**
     * Stored mode 1 means relock after the screen turns off, mode 0 uses the fixed relock text,
     * and mode 2 formats the custom delay. Any other value leaves the label unchanged.
     */
    public void updateRelockTime() {
        final int relockModel = AppLockPreferences.getInstance().getInt("save_lock_type", 0);
        switch (relockModel) {
            case 1:
                relockValue.setText(R.string.setting_re_lock_after_screen);
                break;
            case 0:
                relockValue.setText(R.string.setting_re_lock_after);
                break;
            // custom delay, shown as hours, minutes and seconds
            case 2:
                // The delay is split as a number of seconds into hours, minutes and seconds. For
                // example, 3725 gives 1 hour, then 125 left over, which gives 2 minutes and 5
                // seconds.
                long time = AppLockManager.getInstance().getCustomDelay();
                long hour = time / (60 * 60);// 小时
                time = time % (60 * 60);
                long minute = time / 60;// 分
                long second = time % 60;// 秒
                // Zero parts are skipped, so 3725 shows as "1h 2m 5s" with the unit strings. 90
                // shows as " 1m 30s" with a leading space, because minutes and seconds are always
                // preceded by a space. A delay of 0 gives an empty label.
                StringBuilder result = new StringBuilder();
                if (hour > 0) {
                    result.append(hour).append(getResources().getString(R.string.hour_unit));
                }
                if (minute > 0) {
                    result.append(" ").append(minute).append(getResources().getString(R.string.minute_unit));
                }
                if (second > 0) {
                    result.append(" ").append(second).append(getResources().getString(R.string.second_unit));
                }
                relockValue.setText(result);
                break;
        }
    }

    /**
     * The row is hidden only when both conditions hold: auto-start is unsupported and the app
     * already ignores battery optimizations. If either fails, the row stays visible.
     */
    public void updateSpecialPermissionVisibility() {
        boolean hidden = !AutoStartPermissions.isAutoStartSupported() && BatteryOptimizer.isIgnoringBatteryOptimizations(activity);
        special_permission_layout.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by DeviceAdminManager whenever the admin status changes, and from onResume. The
     * switch always mirrors isAdminActive.
     */
    @Override
    public void onAdminChanged() {
        uninstall_protection_cb.setChecked(DeviceAdminManager.getInstance().isAdminActive(), false);
    }

}
