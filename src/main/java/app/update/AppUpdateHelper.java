/*
 * Wraps the Play in-app update AppUpdateManager: it fetches update info, starts the update flow,
 * completes a downloaded update and reacts to install-state changes. The manager is created lazily
 * from the tracked Application, and this object is registered as its install-state listener at
 * creation, so every public method goes through getAppUpdateManager. Failures become a null info
 * or a false return instead of exceptions, and install progress is surfaced to the user as toasts.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;

import app.util.AppActivityTracker;
import app.util.ExceptionUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

public class AppUpdateHelper implements InstallStateUpdatedListener {

    /**
     * Set on first use by getAppUpdateManager; onStateUpdate reads it directly, which works
     * because the listener is registered only after the field is assigned.
     */
    private AppUpdateManager appUpdateManager;


    /**
     * Package-private. The callback gets the info on success and null on failure, so callers must
     * treat null as no usable update.
     */
    void checkUpdate(final UpdateInfoCallback callback) {
        Task<AppUpdateInfo> updateInfoTask = getAppUpdateManager().getAppUpdateInfo();
        updateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo updateInfo) {
                // Guarded so the long log string is only built when debug logging is on.
                if (LogUtils.debugEnabled) {
                    Log.i("UpdateManager", updateInfo != null ? "checkUpdate onSuccess flexibleAllowed: " + updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) +
                            " immediateAllowed: " + updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) +
                            " versionCode: " + updateInfo.availableVersionCode() +
                            " downloadSize: " + updateInfo.totalBytesToDownload() +
                            " installStatus: " + updateInfo.installStatus() +
                            " updateAvailability: " + updateInfo.updateAvailability()
                            : "checkUpdate onSuccess: null");
                }
                // Passed on even when null; receivers do their own null checks.
                callback.onUpdateInfo(updateInfo);
            }
        });
        updateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.i("UpdateManager", "checkUpdate onFailure:" + ExceptionUtils.describe(e));
                }
                callback.onUpdateInfo(null);
            }
        });
    }


    /**
     * Returns true if the request to install a downloaded update did not throw; any exception is
     * logged and turned into false.
     */
    public boolean completeUpdate() {
        try {
            getAppUpdateManager().completeUpdate();
            return true;
        } catch (Exception e) {
            LogUtils.logException("UpdateManager", e);
            return false;
        }
    }


    /**
     * The first call creates the manager and registers this as its listener; later calls reuse it,
     * so the listener is registered once.
     */
    public AppUpdateManager getAppUpdateManager() {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(AppActivityTracker.getInstance().getApplication());
            appUpdateManager.registerListener(this);
        }
        return appUpdateManager;
    }

    /**
     * Called by the manager with install progress for updates it is handling.
     */
    @Override
    public void onStateUpdate(InstallState installState) {
        if (LogUtils.debugEnabled) {
            Log.i("UpdateManager", "onStateUpdate installStatus: " + installState.installStatus() +
                    " bytesDownloaded: " + installState.bytesDownloaded() +
                    " totalBytesToDownload: " + installState.totalBytesToDownload() +
                    " installErrorCode: " + installState.installErrorCode());
        }

        // A finished download is installed at once, without asking the user.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            if (LogUtils.debugEnabled) {
                Log.i("UpdateManager", "completeUpdate");
            }
            appUpdateManager.completeUpdate();
        } else if (installState.installStatus() == InstallStatus.PENDING) {
            // Toasts need a context; with no tracked Application the status is skipped silently.
            Application application = AppActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showToast(application, UpdateStrings.pending);
        } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
            Application application = AppActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showToast(application, UpdateStrings.downloading);
        } else if (installState.installStatus() == InstallStatus.UNKNOWN) {
            Application application = AppActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showToast(application, UpdateStrings.statusUnknown);
        } else if (installState.installStatus() == InstallStatus.FAILED) {
            Application application = AppActivityTracker.getInstance().getApplication();
            if (application == null) return;
            ToastUtils.showToast(application, UpdateStrings.updateFailed);
        }
    }

    /**
     * Returns whether the Play update flow was started; requestCode is what the activity later
     * receives in onActivityResult. Any exception is logged and reported as false.
     */
    public boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity context, int requestCode) {
        try {
            return getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, appUpdateType, context, requestCode);
        } catch (Exception e) {
            LogUtils.logException("UpdateManager", e);
            return false;
        }
    }

    /**
     * Receives the outcome of checkUpdate; null means the request failed.
     */
    interface UpdateInfoCallback {
        void onUpdateInfo(AppUpdateInfo updateInfo);
    }


}
