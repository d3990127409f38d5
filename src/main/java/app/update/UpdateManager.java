/*
 * Decides when to ask the Play Store for an app update and how to present it, along three paths.
 * The first is an automatic check when the main activity is freshly created, the second a manual
 * check behind a progress dialog with a five-second timeout, and the third a quiet check that only
 * reports availability to a callback. All three send requests through one AppUpdateHelper;
 * counters kept in a PreferenceStore cap automatic prompts at two per version or 60-day period.
 * Each path stores its activity in a field and registers for activity events, so onEvent can drop
 * references when that activity is destroyed. Results arrive asynchronously, so handlers check
 * those fields again before acting.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.HashMap;

import app.dialog3.BaseDialog;
import app.dialog3.ButtonDialog;
import app.util.AppActivityTracker;
import app.util.ColorUtils;
import app.util.DateFormats;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.UiHandler;
import app.util.ViewUtils;
import data.PreferenceStore;
import progress.LoadingDialog;
import sdk.VersionUtils;

public class UpdateManager implements AppActivityTracker.ActivityEventListener {

    /**
     * The suppression is needed because the singleton holds Activity fields; onEvent clears them
     * when their activity is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static UpdateManager instance;

    private final AppUpdateHelper updateChecker;
    private final PreferenceStore preferences;

    /**
     * Activity behind the manual check's progress dialog; results are shown here, and the field is
     * cleared on destroy.
     */
    private Activity dialogActivity;
    /**
     * Start time of the current manual check, or 0 once that check is cancelled or timed out;
     * UpdateCheckTimeout compares it with its own start time to ignore stale results.
     */
    private long timeoutToken;
    /**
     * This flag and settingsChecked are read only by the diagnostic toasts in
     * showProgressAndCheck.
     */
    private boolean mainActivityChecked = false;
    private boolean settingsChecked = false;

    /**
     * Activity for the automatic check; handleUpdateInfo does nothing once this is null.
     */
    private Activity checkActivity;
    /**
     * Activity for checkUpdateWithCallback; its destruction also drops updateCallback.
     */
    private Activity flexibleActivity;

    //如果有非着急版本的更新的回调
    private UpdateResultCallback updateCallback;


    private UpdateManager() {
        updateChecker = new AppUpdateHelper();
        preferences = new PreferenceStore("prisario_app_update");
    }


    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Handler for the automatic check. It stops without prompting when the activity is gone, the
     * request failed, the update is installed or still downloading, none is available, no update
     * type is allowed, or reminders were hidden while the request was pending.
     */
    private void handleUpdateInfo(AppUpdateInfo updateInfo) {
        boolean result = true;
        if (checkActivity == null
                || updateInfo == null
                || updateInfo.installStatus() == InstallStatus.INSTALLED
                || updateInfo.installStatus() == InstallStatus.DOWNLOADING
                || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
        ) {
            return;
        }
        int appUpdateType = -1;
        // FLEXIBLE is used whenever it is allowed; IMMEDIATE is used only when it is the sole
        // allowed type.
        if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateType = AppUpdateType.FLEXIBLE;
        } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            appUpdateType = AppUpdateType.IMMEDIATE;
        }
        if (appUpdateType == -1) {//如果都不支持，就不需要更新了 所有提示结束，也不要画通知
            return;
        }
        if (isUpdateReminderHidden()) {
            return;
        }
        if (LogUtils.debugEnabled) {
            Log.i("UpdateManager", "onUpdateResult appUpdateType:" + appUpdateType);
        }
        // A finished download gets the app's own install dialog instead of a new Play flow, and
        // result stays true in that case.
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {//如果下载完成了就提示安装
            showUpdateDialog(checkActivity);
        } else {
            result = updateChecker.startUpdateFlow(updateInfo, appUpdateType, checkActivity, 1059);
            if (LogUtils.debugEnabled) {
                Log.i("UpdateManager", "onUpdateResult result:" + result);
            }
        }


        // Counts a shown prompt. A KEY_DIALOG_COUNT going from 1 to 2 blocks further automatic
        // checks until it is reset. A KEY_OPEN_COUNT of 0 makes the next main-activity creation
        // skip its check and store 1.
        if (result) {
            HashMap<String, Object> map = new HashMap<>();
            int dialogOpenCount = preferences.getInt("KEY_DIALOG_COUNT", 0);
            map.put("KEY_DIALOG_COUNT", ++dialogOpenCount);
            map.put("KEY_OPEN_COUNT", 0);
            preferences.putAll(map);
        }

    }

    /**
     * Builds the install prompt from the custom layout; margins and padding are zeroed so the
     * layout fills the dialog and supplies its own spacing.
     */
    private void showUpdateDialog(Activity activity) {
        ButtonDialog.ButtonParams params = ButtonDialog.ButtonParams.createDefault(activity);
        View view = activity.getLayoutInflater().inflate(UpdateDialogLayoutId.layoutId, null);
        params.contentView = view;
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.paddingLeft = 0;
        params.paddingRight = 0;
        params.paddingTop = 0;
        params.paddingBottom = 0;

        TextView tvTitle = view.findViewById(UpdateDialogViewIds.titleViewId);
        TextView tvMessage = view.findViewById(UpdateDialogViewIds.messageViewId);
        TextView tvPositive = view.findViewById(UpdateDialogViewIds.positiveButtonId);
        TextView tvNegative = view.findViewById(UpdateDialogViewIds.negativeButtonId);

        // Dark colors apply only when VersionUtils.supportsDarkTheme is true and the
        // configuration's night bit is set.
        boolean nightMode = VersionUtils.supportsDarkTheme() && ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES);

        // A single 2dp corner radius is shared by the dialog background and both button selectors.
        final float mCornerRadius = DensityUtil.dpToPx(activity, 2.0f);
        if (nightMode) {
            params.background = ColorUtils.createRoundRect(mCornerRadius, 0xFF202124);
            tvTitle.setTextColor(0xFFFFFFFF);
            tvMessage.setTextColor(0xB3FFFFFF);
            ViewUtils.setBackground(tvNegative, ColorUtils.createPressedSelector(Color.TRANSPARENT, 0x26FFFFFF, mCornerRadius));
        } else {
            params.background = ColorUtils.createRoundRect(mCornerRadius, Color.WHITE);
            tvTitle.setTextColor(0xDE000000);
            tvMessage.setTextColor(0x8A000000);
            ViewUtils.setBackground(tvNegative, ColorUtils.createPressedSelector(Color.TRANSPARENT, 0x26000000, mCornerRadius));
        }
        tvPositive.setTextColor(Color.WHITE);
        ViewUtils.setBackground(tvPositive, ColorUtils.createPressedSelector(0xFF02865F, 0x26FFFFFF, mCornerRadius));
        tvNegative.setTextColor(0xFF02865F);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissAll();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialogs are dismissed before completeUpdate, which asks Play to install the
                // downloaded update and restart the app.
                BaseDialog.dismissAll();
                updateChecker.completeUpdate();
            }
        });

        ButtonDialog.show(activity, params);
    }

    @Override
    public void onEvent(AppActivityTracker.ActivityEvent event) {
        // 6: the activity was destroyed
        if (event.getEventType() == 6) {
            // References are cleared by identity; the dialog and callback cases also drop the
            // callback so it is not called after the activity is gone.
            if (event.getContext() == checkActivity) {
                checkActivity = null;
            } else if (event.getContext() == dialogActivity) {
                BaseDialog.dismissForActivity(dialogActivity);
                dialogActivity = null;
                updateCallback = null;
            }
            // This is a separate if, so it still runs when one of the branches above matched.
            if (event.getContext() == flexibleActivity) {
                flexibleActivity = null;
                updateCallback = null;
            }
        }
    }

    /**
     * Automatic check, called with the main activity and its saved state. It sets
     * mainActivityChecked first. The check then goes ahead only after a fresh creation, with
     * reminders not hidden, after the open counter allows it, once more than 60 days have passed
     * since the install info's last update time, and while fewer than two prompts were shown in
     * the current version or period.
     */
    public void onMainActivityCreated(final Activity activity, Bundle savedInstanceState) {
        mainActivityChecked = true;
        //如果不是第一次打开这个activity，就不需要自动检测更新
        if (savedInstanceState != null) {
            return;
        }

        if (isUpdateReminderHidden()) {
            return;
        }
        // The default of 1 lets a fresh install check at once; a 0, written after a prompt, makes
        // this run skip once and store 1.
        int activityOpenCount = preferences.getInt("KEY_OPEN_COUNT", 1);
        if (LogUtils.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + activityOpenCount);
        }
        if (activityOpenCount < 1) {
            preferences.setInt("KEY_OPEN_COUNT", activityOpenCount + 1);
            return;
        }

        AppInstallInfo activityInfo = AppInstallInfo.from(activity);
        long now = System.currentTimeMillis();
        if (LogUtils.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + activityInfo);
            Log.i("UpdateManager", "checkUpdateInMainActivity nowTime:" + DateFormats.format(now, null));
        }


        // 60 * 24 * 60 * 60 * 1000L is 5,184,000,000 ms, which is 60 days; the L makes the last
        // multiplication long, since the result would overflow an int.
        if (activityInfo.isValid() && now - activityInfo.getLastUpdateTime() > 60 * 24 * 60 * 60 * 1000L) {
            //被更新或者两个月过后就要重置
            String lastVersionName = preferences.getString("KEY_LAST_VERSION", "");
            // 计算是两个月的整数倍生成对应的时间
            int twoMonthMultiple = (int) ((now - activityInfo.getLastUpdateTime()) / (60 * 24 * 60 * 60 * 1000L));

            // 判断更新类型，应用更新和两个月过后的更新
            if (!activityInfo.getVersionName().equals(lastVersionName)) {
                // A new version name restarts tracking: one write stores the version and the
                // current multiple and clears the prompt count.
                HashMap<String, Object> map = new HashMap<>();
                map.put("KEY_LAST_VERSION", activityInfo.getVersionName());
                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.putAllAndRemove(map, "KEY_DIALOG_COUNT");
            }

            // The default is the current multiple, so a missing value never triggers a reset.
            // Example: a stored 1 with 130 days elapsed gives a multiple of 2, so 2 is stored and
            // KEY_DIALOG_COUNT is removed, allowing two more prompts.
            int lastTwoMonthMultiple = preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
            if (LogUtils.debugEnabled) {
                Log.i("UpdateManager", "checkUpdateInMainActivity twoMonthMultiple:"
                        + twoMonthMultiple + " lastTwoMonthMultiple:" + lastTwoMonthMultiple);
            }
            // 说明跳过了两个月，所以需要重置
            if (lastTwoMonthMultiple != twoMonthMultiple) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.putAllAndRemove(map, "KEY_DIALOG_COUNT");
            }

            // Reads 0 if the count was just removed above.
            int dialogOpenCount = preferences.getInt("KEY_DIALOG_COUNT", 0);
            if (LogUtils.debugEnabled) {
                Log.i("UpdateManager", "checkUpdateInMainActivity dialogOpenCount:" + dialogOpenCount);
            }
            // The listener is registered before the request so onEvent can clear checkActivity if
            // the activity is destroyed while Play responds.
            if (dialogOpenCount < 2) {
                AppActivityTracker.getInstance().addListener(this);
                checkActivity = activity;
                updateChecker.checkUpdate(new AppUpdateHelper.UpdateInfoCallback() {
                    @Override
                    public void onUpdateInfo(AppUpdateInfo updateInfo) {
                        handleUpdateInfo(updateInfo);
                    }
                });
            }
        }


    }


    public void showProgressAndCheck(Activity activity) {
        // The diagnostic toasts appear only when LogUtils.isInCompany is set, and they do not stop
        // the check. The manual check itself ignores the hidden-reminder flag and the prompt
        // counters.
        if (LogUtils.isInCompany) {
            if (!mainActivityChecked) {
                String error = "首页没有调用检查更新";
                ToastUtils.showToast(activity, error);
            } else if (!settingsChecked) {
                String error = "设置界面没有调用News检测";
                ToastUtils.showToast(activity, error);
            }
        }

        AppActivityTracker.getInstance().addListener(this);
        dialogActivity = activity;
        // Created before checkUpdate so that timeoutToken is set and the 5 s timer posted before
        // any result can arrive.
        UpdateCheckTimeout timeout = new UpdateCheckTimeout();
        updateChecker.checkUpdate(timeout);
        LoadingDialog.Builder builder = LoadingDialog.Builder.create(activity);
        builder.message = activity.getString(UpdateStrings.checking);
        builder.cancelable = true;
        // A user dismissal cancels the timer and zeroes the token, so a late result is ignored.
        builder.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timeout.onDialogDismissed();
            }
        };
        LoadingDialog.show(activity, builder);
    }

    /**
     * 检查是否有非着急版本的更新不会有其他弹窗，也不转移
     */
    public void checkUpdateWithCallback(Activity activity, UpdateResultCallback activityCallback) {
        // The activity and callback are stored and the listener registered like the other paths,
        // so destroying this activity drops updateCallback.
        settingsChecked = true;
        AppActivityTracker.getInstance().addListener(this);
        flexibleActivity = activity;
        this.updateCallback = activityCallback;
        updateChecker.checkUpdate(new AppUpdateHelper.UpdateInfoCallback() {
            @Override
            public void onUpdateInfo(AppUpdateInfo updateInfo) {
                // Starts as available and is switched off below for any case that should not be
                // offered.
                UpdateCheckResult checkResult = new UpdateCheckResult();
                checkResult.setAvailable(true);

                //如果着急版本的更新走这个更新，静默更新处理
                if (updateInfo == null
                        || !updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                        || updateInfo.installStatus() == InstallStatus.INSTALLED
                        || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
                ) {
                    // Reached for null info, IMMEDIATE-only updates (&& binds tighter than ||),
                    // installed updates and unavailable updates; downloading or downloaded updates
                    // still count as available.
                    checkResult.setAvailable(false);
                }
                // Reads the field rather than the parameter, so a callback nulled by onEvent is
                // skipped and a later call's callback receives this result.
                if (updateCallback != null) {
                    updateCallback.onUpdateResult(checkResult);
                }
            }
        });

    }

    /**
     * Only the automatic path consults this flag; showProgressAndCheck and checkUpdateWithCallback
     * ignore it.
     */
    public boolean isUpdateReminderHidden() {
        return preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false);
    }

    public void setUpdateReminderHidden(boolean hide) {
        preferences.putBoolean("KEY_HIDE_UPDATE_REMINDER", hide);
    }

    /**
     * Timer and result handler for one manual check: it owns a 5 s timeout, keeps the dialog up
     * for at least 2 s, and uses its start time as the token for the current check.
     */
    private final class UpdateCheckTimeout implements AppUpdateHelper.UpdateInfoCallback, Runnable {

        private final long startedAt;

        private UpdateCheckTimeout() {
            startedAt = SystemClock.elapsedRealtime();
            UpdateManager.this.timeoutToken = startedAt;
            UiHandler.getInstance().postDelayed(this, 5 * 1000);
        }

        @Override
        public void onUpdateInfo(final AppUpdateInfo info) {
            UiHandler.getInstance().removeCallbacks(this);
            // A different token means the dialog was dismissed, the timeout fired, or a newer
            // check started.
            if (UpdateManager.this.timeoutToken != startedAt) {
                return;
            }
            // keep the progress dialog visible for at least two seconds
            long remaining = 2000 - (SystemClock.elapsedRealtime() - startedAt);
            // Example: a reply after 600 ms waits another 1,400 ms; a reply after 3 s is handled
            // at once.
            if (remaining > 0) {
                UiHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleCheckResult(info);
                    }
                }, remaining);
            } else {
                handleCheckResult(info);
            }
        }

        private void handleCheckResult(AppUpdateInfo info) {
            // Checked again because the dialog may have been dismissed during the delay.
            if (UpdateManager.this.timeoutToken != startedAt) {
                return;
            }
            if (dialogActivity == null) {
                return;
            }
            BaseDialog.dismissForActivity(dialogActivity);
            boolean result = true;
            // -1 means there is no message; any other value is a string resource to toast at the
            // end.
            int code;
            if (info == null) {
                code = UpdateStrings.noUpdateAvailable;
            } else if (info.installStatus() == InstallStatus.INSTALLED
                    || info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
            ) {
                code = UpdateStrings.noUpdateAvailable;
            } else {
                int appUpdateType = -1;

                if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateType = AppUpdateType.FLEXIBLE;
                } else if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateType = AppUpdateType.IMMEDIATE;
                }
                if (appUpdateType == -1) {
                    code = UpdateStrings.noUpdateAvailable;
                } else if (info.installStatus() == InstallStatus.DOWNLOADING) {
                    code = UpdateStrings.downloading;
                } else {
                    if (info.installStatus() == InstallStatus.DOWNLOADED) {
                        // A finished download is installed directly here, with no confirmation
                        // dialog.
                        result = updateChecker.completeUpdate();
                    } else {
                        result = updateChecker.startUpdateFlow(info, appUpdateType, dialogActivity, 1059);
                        if (LogUtils.debugEnabled) {
                            Log.i("UpdateManager", "onCheckUpdateResult result:" + result);
                        }
                    }
                    code = result ? -1 : UpdateStrings.updateFailed;
                }
            }
            if (code != -1) {
                ToastUtils.showToast(dialogActivity, code);
            }
        }

        public void onDialogDismissed() {
            if (LogUtils.debugEnabled) {
                Log.i("UpdateManager", "onProgressDialogDismiss");
            }
            // Zeroing the token makes any pending or delayed result return early; after a timeout
            // the token is already 0 and nothing happens.
            if (UpdateManager.this.timeoutToken > 0) {
                UpdateManager.this.timeoutToken = 0;
                UiHandler.getInstance().removeCallbacks(this);
                if (LogUtils.debugEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 关闭进度弹窗取消任务");
                }
            }

        }


        @Override
        public void run() {
            // Runs 5 s after the start unless a result or a dismissal removed it; the silence is
            // reported as no update available.
            if (UpdateManager.this.timeoutToken > 0) {
                if (LogUtils.debugEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 5秒倒计时结束");
                }
                UpdateManager.this.timeoutToken = 0;
                BaseDialog.dismissAll();
                ToastUtils.showToast(dialogActivity, UpdateStrings.noUpdateAvailable);
            }
        }
    }
}
