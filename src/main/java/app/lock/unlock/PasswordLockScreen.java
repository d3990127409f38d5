/*
 * Shows and hides a full-screen password overlay for a locked app, added straight to the
 * WindowManager with the application context and kept in one lazily created instance. createView
 * inflates the layout once and holds it through a weak reference, or reloads the existing one.
 * showLock attaches the view; hideLock detaches it, releases the camera and sound player, and
 * drops the reference so the next show inflates afresh. PasswordOperationView reports input,
 * errors, verification and clicks through the OperationCallback methods, which drive photo capture
 * after repeated errors, sounds, tips and the unlock animation. Most methods act only while the
 * view exists and is attached, which they test by a non-null parent.
 */
package app.lock.unlock;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import app.lock.AppHelper;
import app.lock.AppLockPreferences;
import app.lock.AppUtils;
import app.lock.DialogUtils;
import app.lock.SlideAnimator;
import app.lock.WallpaperUtils;
import app.callback.ForgetPasswordListener;
import app.callback.IndexListener;
import app.dialog.ToastPopup;
import app.model.AppInfo;
import model.ResourceItem;
import app.event.UnlockEvent;
import app.fingerprint.FingerprintHelper;
import app.model.MainThreadDispatcher;
import app.permission.CameraPermissionRequest;
import app.permission.OverlayPermission;
import app.util.UiHandler;
import app.util.AppActivityTracker;
import app.util.LogUtils;

import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.view.PasswordOperationView;

import java.lang.ref.WeakReference;
import java.util.List;

import locker.app.safe.applocker.R;

/**
 * 主要是密码界面的处理，例如：显示、隐藏、逻辑处理等
 */
public class PasswordLockScreen implements PasswordOperationView.OperationCallback {
    private ToastPopup tipHelper;
    private IntruderCamera cameraHelper; // 相机助手
    private static volatile PasswordLockScreen instance;
    private boolean forcePassword = false; // 是否强制使用密码
    private boolean showing = false; // 是否显示验证界面
    private String lockedPackage; // 锁定的包名
    private boolean anonymousEnabled; // 是否开启防盗拍
    private int maxErrorTimes; // 距离触发盗拍的错误次数
    /**
     * Only stored here: onPasswordEntered resets it to 0 and setFailCount writes it, separately
     * from the error count passed to onErrorCountChanged.
     */
    private int failCount;
    private final WindowManager.LayoutParams layoutParams = DialogUtils.createWindowParams();
    /**
     * Both fields are built from the application when the single instance is created, so
     * AppActivityTracker must already hold the application before getInstance is first called.
     */
    private final WindowManager windowManager = (WindowManager) getContext2().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Weak, so a detached view can be collected; hasView then returns false and createView
     * inflates a new one.
     */
    private WeakReference<View> viewRef;

    private PasswordLockScreen() {
    }

    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to other threads.
     */
    public static PasswordLockScreen getInstance() {
        if (instance == null) {
            synchronized (PasswordLockScreen.class) {
                if (instance == null) {
                    instance = new PasswordLockScreen();
                }
            }
        }
        return instance;
    }

    private boolean hasView() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * True when any one of the three stored passwords is non-empty; showLock and hideLock act only
     * when this holds.
     */
    public static boolean hasPassword() {
        String pattern = AppLockPreferences.getInstance().getPatternPassword();
        String number = AppLockPreferences.getInstance().getNumberPassword();
        String number6 = AppLockPreferences.getInstance().getNumberPassword6();
        return !TextUtils.isEmpty(pattern) || !TextUtils.isEmpty(number) || !TextUtils.isEmpty(number6);
    }

    @SuppressLint("InflateParams")
    private void createView() {
        // An existing view is only reloaded, so the values read in the other branch (capture
        // option, error threshold, toolbar and skin visibility) stay as they were at inflation.
        if (hasView()) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            operationView.reload();
        } else {
            // Photo capture needs both the camera permission and the saved option; the error
            // threshold defaults to 3.
            anonymousEnabled = CameraPermissionRequest.hasPermission(getContext2()) && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false);
            maxErrorTimes = AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
            View view = LayoutInflater.from(getContext2()).inflate(R.layout.layout_check_password, null);
            PasswordOperationView operationView = view.findViewById(R.id.password_operation_view);
            operationView.setNeedStyle(true);
            operationView.hideNavigationBar(true);
            operationView.setOperation("verify_password"); // 验证密码
            operationView.setShowFingerprint(true); // 显示指纹
            operationView.setMaxErrorCount(5); // 设置最大错误次数
            operationView.setOperationCallback(this); // 设置回调监听
            // 输入密码监听
            operationView.setOnInputPasswordListener(new IndexListener() {
                @Override
                public void onIndexSelected(int index) {
                    // Starting to enter a password cancels any running fingerprint authentication.
                    FingerprintHelper.getInstance().cancelAuthentication();
                }

                @Override
                public void onIndexRemoved(int index) {
                }

                @Override
                public void onTextChanged(String text) {
                }

                @Override
                public void onComplete() {
                    FingerprintHelper.getInstance().cancelAuthentication(); // 验证密码结束后，停止指纹
                }
            });
            // 忘记密码回调
            operationView.setOnForgetPasswordListener(new ForgetPasswordListener() {
                @Override
                public void onFingerprintClicked() {
                    // Returns at once while fingerprint is available, so the tip is shown only in
                    // the unavailable case.
                    if (FingerprintHelper.getInstance().isAvailable()) return;
                    // 当指纹不可用时，需发一个事件通知
                    MainThreadDispatcher.getInstance().dispatch(new UnlockEvent());
                    showTip(R.string.fingerprint_unlock_describe);
                }

                @Override
                public void onResetPasswordRequested() {
                    ALPasswordActivityEx.start(getContext2(), "forget_password");
                }
            });

            // 判断是否为自己的包名
            boolean isSelf = "locker.app.safe.applocker".equals(lockedPackage);
            // 是否显示应用图标
            boolean showAppIcon = AppLockPreferences.getInstance().getBoolean("display_app_locker_on_unlock", true);
            // lockedPackage has to be set before the first inflation, as setLockedPackage does,
            // because toolbar and skin visibility are decided only here; the app's own package
            // hides both the toolbar image and the skin button.
            operationView.getToolbarImageLayout().setVisibility(isSelf || !showAppIcon ? View.GONE : View.VISIBLE);
            operationView.getToolbarTitle().setVisibility(View.INVISIBLE);
            operationView.setSkinVisibility(isSelf ? View.GONE : View.VISIBLE);
            applyStatusBarStyle(operationView);

            SurfaceView previewView = view.findViewById(R.id.password_camera);
            // The camera helper exists only when capture is enabled; onErrorCountChanged and
            // hideLock check it for null.
            if (anonymousEnabled) {
                previewView.setVisibility(View.VISIBLE);
                cameraHelper = new IntruderCamera(getContext2(), previewView);
            } else {
                previewView.setVisibility(View.GONE);
            }
            viewRef = new WeakReference<>(view);
        }
    }

    /**
     * The flags follow the style of the current password type, so they are reapplied whenever the
     * type changes (style_switch, setPasswordType). On API 23 and up, a light theme adds
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which exists only from that level; the other branch adds
     * LAYOUT_STABLE instead.
     */
    private void applyStatusBarStyle(PasswordOperationView operationView) {
        ResourceItem resourceItem = WallpaperUtils.getStyleByType(operationView.getPasswordType());
        int visibility;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resourceItem.getTheme().equals("light")) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        operationView.setSystemUiVisibility(visibility);
    }

    /**
     * showing is set before the permission and password checks, so it is true even when nothing
     * gets displayed; a disabled lock leaves it unchanged.
     */
    public void showLock() {
        if (!AppLockManager.getInstance().isLockEnabled()) return;
        showing = true;
        // 没开启浮窗权限，则不显示 || 未设置密码，则不显示
        if (!OverlayPermission.hasOverlayPermission(getContext2()) || !hasPassword()) {
            return;
        }
        createView(); // 根据状态创建不同的界面
        // 已创建，但未显示
        if (hasView() && viewRef.get().getParent() == null) {
            SoundManager.getInstance().createPlayer();
            LogUtils.logDebug("WanKaiLog", "显示密码界面");
            // Added only while not attached, since WindowManager.addView on an already added view
            // throws; repeated showLock calls therefore just reload the attached view.
            windowManager.addView(viewRef.get(), layoutParams); // 添加到windowManager中，并不是viewGroup
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            // The icon is set on each attach, because lockedPackage may have changed while the
            // view was kept.
            applyAppIcon(operationView);
            operationView.register();
            FingerprintTransparentActivity.start(getContext2());
        }
    }

    public void setLockedPackage(String lockedPackage) {
        this.lockedPackage = lockedPackage;
        // If the view is already attached, only its input is reloaded and the icon is left as it
        // was (see refreshAppIcon).
        showLock();
    }

    /**
     * Tips are ignored unless the view is attached; the popup is created once and reused.
     */
    public void showTip(int resId) {
        if (!hasView() || viewRef.get().getParent() == null) return;
        if (tipHelper == null) {
            tipHelper = new ToastPopup(getContext2());
        }
        tipHelper.setMessage(resId);
        tipHelper.show(viewRef.get());
    }

    @Override
    public void onSecretGuardSaved(String hint, String answer) {
    }

    @Override
    public void onPasswordEntered(int type, String password) {
        failCount = 0;
    }

    @Override
    public void onForgotPassword() {
    }

    @Override
    public void onVerified() {
        closeFingerprintActivities();
        // hideLock runs when the animation ends, while relockCurrent below is called at once
        // without waiting for it.
        AppUtils.playUnlockAnimation(viewRef.get(), new SlideAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                hideLock();
            }
        });
        AppLockManager.getInstance().relockCurrent();
    }

    @Override
    public void onErrorCountChanged(int errorCount) {
        // The test is >=, so with the default threshold of 3, every error count from 3 upward
        // takes another photo.
        if (!hasView() || viewRef.get().getParent() == null) return;
        // 盗拍提示设置
        if (anonymousEnabled && errorCount >= maxErrorTimes && cameraHelper != null) {
            cameraHelper.takePhoto(lockedPackage);
        }
        // 声音提示设置
        if (SoundManager.getInstance().isSoundOn() && errorCount >= SoundManager.getInstance().getVolume()) {
            SoundManager.getInstance().playSelected();
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onViewClicked(View view) {
        int id = view.getId();
        // Restores the password type and reapplies the status bar flags, which depend on that
        // type.
        if (id == R.id.style_switch) {
            if (hasView() && viewRef.get().getParent() != null) {
                PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
                operationView.restorePasswordType();
                applyStatusBarStyle(operationView);
            }
        } else if (id == R.id.skin) {
            // Theme settings open only with background popup permission and only while the overlay
            // is attached; without the permission a tip is shown instead.
            if (AppUtils.hasBackgroundPopupPermission(getContext2())) {
                if (!hasView() || viewRef.get().getParent() == null) {
                    return;
                }
                PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
                AppHelper.openThemeSettings(getContext2(), true, operationView.getPasswordType());
            } else {
                getInstance().showTip(R.string.background_permission_toast);
            }
        } else if (id == R.id.re_lock_settings) {
            DialogUtils.showLockTimeDialog(getContext2(), view);
        } else if (id == R.id.fingerprint) {
            // Same handling as onFingerprintClicked in createView.
            if (FingerprintHelper.getInstance().isAvailable()) return;
            // 当指纹不可用时，需发一个事件通知
            MainThreadDispatcher.getInstance().dispatch(new UnlockEvent());
            showTip(R.string.fingerprint_unlock_describe);
        }
    }

    /**
     * 关闭指纹Activity
     */
    public void closeFingerprintActivities() {
        // Finishes every tracked FingerprintTransparentActivity, the activity that showLock starts
        // alongside the overlay.
        List<Activity> activities = AppActivityTracker.getInstance().getActivities();
        for (Activity activity : activities) {
            if (activity instanceof FingerprintTransparentActivity) {
                activity.finish();
            }
        }
    }

    /**
     * The overlay and the system services use the application context, so nothing here depends on
     * an Activity's lifetime.
     */
    public Context getContext2() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Removal needs the same conditions as showLock plus an attached view. showing is cleared
     * whenever the lock is enabled, and the sound player is released in every case, pairing with
     * createPlayer in showLock.
     */
    public void hideLock() {
        if (AppLockManager.getInstance().isLockEnabled()) {
            if (OverlayPermission.hasOverlayPermission(getContext2()) && hasPassword()) {
                if (hasView() && viewRef.get().getParent() != null) {
                    windowManager.removeView(viewRef.get());
                    LogUtils.logDebug("WanKaiLog", "隐藏密码界面");
                    PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
                    operationView.unregister();
                    if (cameraHelper != null) {
                        cameraHelper.releaseCamera();
                        cameraHelper = null;
                    }
                    // Clearing the reference makes the next showLock inflate a new view and read
                    // its settings again.
                    viewRef.clear();
                    closeFingerprintActivities();
                }
            }
            showing = false;
        }
        SoundManager.getInstance().releasePlayer();
    }

    public boolean isForcePassword() {
        return forcePassword;
    }

    /**
     * Returns false whenever the overlay is not attached; otherwise returns the operation view's
     * isLockEnabled().
     */
    public boolean hasInput() {
        if (hasView() && viewRef.get().getParent() != null) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            return operationView.isLockEnabled();
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void resetInput() {
        if (hasView() && viewRef.get().getParent() != null) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            operationView.showFingerprintError();
        }
    }

    /**
     * Does nothing unless attached. A null animator in the end callback hides the lock at once;
     * otherwise hiding is posted 300 ms later under the FingerprintUnlock key.
     */
    public void dismissWithAnimation() {
        if (hasView() && viewRef.get().getParent() != null) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            operationView.resetFingerprintIcon();
            AppUtils.playUnlockAnimation(viewRef.get(), new SlideAnimator.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (animator == null) {
                        getInstance().hideLock();
                    } else {
                        UiHandler.getInstance().postDelayed("FingerprintUnlock", new Runnable() {
                            @Override
                            public void run() {
                                getInstance().hideLock();
                            }
                        }, 300L);
                    }
                }
            });
        }
    }

    public void refreshAppIcon() {
        if (hasView() && viewRef.get().getParent() != null) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            applyAppIcon(operationView);
        }
    }

    /**
     * The app's own package gets its launcher icon; any other package is looked up in the app list
     * and the first match's icon is used, while no match leaves the current icon unchanged.
     */
    public void applyAppIcon(PasswordOperationView operationView) {
        if ("locker.app.safe.applocker".equals(lockedPackage)) {
            Resources resources = getContext2().getResources();
            operationView.setAppIcon(ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher_app_locker, getContext2().getTheme()));
        } else {
            // 这里需要显示锁定app的图标
            List<AppInfo> infos = AppListManager.getInstance().getApps();
            for (AppInfo appInfo : infos) {
                if (appInfo.getPackageName().equals(lockedPackage)) {
                    operationView.setAppIcon(appInfo.getIcon());
                    break;
                }
            }
        }
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setForcePassword(boolean forcePassword) {
        this.forcePassword = forcePassword;
    }

    /**
     * Changes the password type only while attached, then reapplies the status bar flags for that
     * type's style.
     */
    public void setPasswordType(int type) {
        if (hasView() && viewRef.get().getParent() != null) {
            PasswordOperationView operationView = viewRef.get().findViewById(R.id.password_operation_view);
            operationView.setPasswordType(type);
            applyStatusBarStyle(operationView);
        }
    }
}
