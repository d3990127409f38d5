/*
 * Base activity for the app's screens. onCreate makes the status bar transparent and inflates the
 * layout from getLayoutId. It then calls initData and initView in that order, and finally sizes a
 * placeholder view with the id "action_bar_margin_top" to the status bar height. The static
 * cutoutTop caches a one-time display-cutout check that all subclasses share, and
 * getStatusBarHeight reads it. Permission results are forwarded to PermissionUtils, with this
 * activity passed as the callback.
 */
package com.android.ijoysoftlib.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.permission.PermissionUtils;

import java.util.List;

import app.lifecycle.ActivityLifecycleHelper;

import app.util.AppActivityTracker;
import app.util.DensityUtil;
import app.util.NotchUtils;
import app.util.ScreenUtils;
import app.util.UiHandler;

public abstract class BaseActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback {
    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work in every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Starts true. It is set false in onCreate and onResume, and true again in finish and
     * onDestroy. isDestroyed returns this flag rather than the framework's value.
     */
    private boolean destroyed = true;
    /**
     * The view passed to setContentView(View). Both setContentView overloads and the inflation in
     * onCreate go through that overload, so this field follows the current content view.
     */
    public View contentView;
    /**
     * Shared by all instances: -1 means the cutout has not been checked yet, -2 means no cutout
     * taller than the status bar was found, and a positive value is the cutout's safe top inset in
     * px.
     */
    public static int cutoutTop = -1;

    //layout内容id，R.layout.xxx
    protected abstract int getLayoutId();

    //初始化相关数据
    protected abstract void initData(Bundle savedInstanceState);

    //初始化view
    protected abstract void initView();

    protected boolean useImmersiveStatusBar(){
        return false;
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Called from onCreate before super.onCreate, so it runs before any content view is set.
     */
    public void beforeCreate(){

    }

    /**
     * Returning true makes onCreate stop after the lifecycle helper call, which skips the window
     * flags, layout inflation, initData, initView and the top margin.
     */
    public boolean shouldSkipInit(){
        return false;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void finish() {
        this.destroyed = true;
        super.finish();
    }

    public void applyDefaultTopMargin() {
        applyTopMargin(contentView, false);
    }

    /**
     * Resizes the placeholder inside view, then on API 28+ schedules the cutout check while
     * cutoutTop is still -1.
     */
    public void applyTopMargin(final View view, final boolean hideTopMargin) {
        if (view == null) {
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        // getIdentifier returns 0 when the app defines no such id, and then the placeholder step
        // is skipped.
        int actionBarMarginId = this.getResources().getIdentifier("action_bar_margin_top", "id", this.getPackageName());
        if (actionBarMarginId > 0) {
            View actionBarMargin = view.findViewById(actionBarMarginId);
            if (actionBarMargin != null) {
                ViewGroup.LayoutParams layoutParams = actionBarMargin.getLayoutParams();
                if (layoutParams == null) {
                    // A placeholder without layout params gets new MATCH_PARENT by 0 params, so
                    // that a height can be assigned.
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                layoutParams.height = hideTopMargin ? 0 : getStatusBarHeight(this);
                actionBarMargin.setLayoutParams(layoutParams);
            }
        }
        // Once the check has recorded -2 or a positive inset, later calls skip it. If the insets
        // or the cutout are null, cutoutTop stays -1, and the next call tries again.
        if (apiLevel >= Build.VERSION_CODES.P && cutoutTop == -1) {
            // Android 9 之后才有缺口屏
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = view.getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            int cutoutSafeTop = displayCutout.getSafeInsetTop();
                            int tolerance = DensityUtil.dpToPx(BaseActivity.this, 3.0f);
                            // A cutout counts only if it exceeds the status bar by more than 3dp.
                            // At density 3 with a 72px status bar, the tolerance is 9px: an inset
                            // of 80 gives -2, and an inset of 90 sets cutoutTop to 90.
                            if (cutoutSafeTop > (ScreenUtils.getStatusBarHeight(BaseActivity.this) + tolerance)) {
                                cutoutTop = cutoutSafeTop;//存在缺口屏
                                // This re-applies the margin now that getStatusBarHeight returns
                                // cutoutTop. Since cutoutTop is no longer -1, the call posts no
                                // further check.
                                applyTopMargin(view, hideTopMargin);
                            } else {
                                cutoutTop = -2;//非缺口屏
                            }
                        }
                    }
                }
            }, 500L);
        }
    }

    /**
     * 全屏
     */
    public void setFullScreen(boolean fullScreen) {
        // Notch support is enabled whether full screen is being turned on or off.
        if (fullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        NotchUtils.enableNotchSupport(this);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public static int getStatusBarHeight(Context context) {
        // Both -1 and -2 fall through to the ScreenUtils value, so only a detected cutout replaces
        // the status bar height.
        return cutoutTop <= 0 ? ScreenUtils.getStatusBarHeight(context) : cutoutTop;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ActivityLifecycleHelper.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is cleared and the tracker initialised before beforeCreate and super.onCreate,
        // so both see the activity as live.
        this.destroyed = false;
        AppActivityTracker.getInstance().init(getApplication());
        beforeCreate();
        super.onCreate(savedInstanceState);
        ActivityLifecycleHelper.onActivityCreate(this, savedInstanceState);

        if (shouldSkipInit()) {
            return;
        }
        int apiLevel = Build.VERSION.SDK_INT;
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (apiLevel >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        int layoutId = getLayoutId();
        // A layout id of -1 skips inflation here, leaving the subclass to set content in initData
        // or initView.
        if (layoutId != -1) {
            setContentView(LayoutInflater.from(this).inflate(layoutId, null));
        }
        initData(savedInstanceState);
        initView();
        // Runs after initView, so it acts on the content view that is in place at that point.
        applyDefaultTopMargin();
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        ActivityLifecycleHelper.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 转发到 PermissionUtils 进行处理
        PermissionUtils.onRequestResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        this.destroyed = false;
        ActivityLifecycleHelper.onActivityResume(this);
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates the layout and routes it through the View overload so that contentView is
        // updated.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        super.setContentView(view);
    }
}
