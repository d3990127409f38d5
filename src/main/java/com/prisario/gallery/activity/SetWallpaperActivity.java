/*
 * Lets the user crop one image and set it as the home-screen wallpaper, the lock-screen wallpaper
 * or both. A caller uses startForBoth, startForHome or startForLock. Each goes through launch,
 * which puts a file Uri, the orientation and two target flags into the Intent. handleCreate reads
 * these back, and initViews loads the image into the crop view, showing the apply button once
 * loading succeeds. Pressing apply crops the image and applyBitmap hands the bitmap to a pool
 * thread. There saveWallpaper writes it, shows a toast, recycles the bitmap and finishes the
 * activity on the UI thread.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bitmap.BitmapCropCallback;
import app.bitmap.CropLoadListener;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.NotchUtils;
import app.util.ToastUtils;
import app.video2.SystemUiUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import java.io.File;

public class SetWallpaperActivity extends BaseActivity {
    private View progressView;
    private MaxImageView cropView;
    private View applyButton;
    private Uri imageUri;
    private boolean setHomeScreen;
    private boolean setLockScreen;
    private int imageOrientation;
    /**
     * True only while saveWallpaper runs on the pool thread; applyBitmap refuses a new bitmap
     * while it is set, so a second apply cannot start a parallel write.
     */
    private boolean saving;

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onApplyClick(View view) {
        cropImage();
    }

    /**
     * Runs on a pool thread and takes ownership of the bitmap: it is recycled whatever the
     * outcome, so callers must not use it after applyBitmap. The activity finishes afterwards
     * whether setting succeeded or failed.
     */
    private void saveWallpaper(WallpaperManager wallpaperManager, Bitmap bitmap) {
        // 标记正在保存
        saving = true;
        // 判断在Android系统中，保存壁纸的方式
        try {
            // From Android N the target is chosen by flags; a null crop hint uses the whole bitmap
            // and true allows backup. Home only and the case with neither flag set both fall to
            // FLAG_SYSTEM. Before N the plain call sets only the system wallpaper, so the lock
            // flag has no effect there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int target;
                if (setHomeScreen && setLockScreen) {
                    target = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                } else if (setLockScreen) {
                    target = WallpaperManager.FLAG_LOCK;
                } else {
                    target = WallpaperManager.FLAG_SYSTEM;
                }
                wallpaperManager.setBitmap(bitmap, null, true, target);
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            ToastUtils.show(AppActivityTracker.getInstance().getApplication(), ResIds.wallpaperSetSuccess);
        } catch (Exception e) {
            ToastUtils.show(AppActivityTracker.getInstance().getApplication(), ResIds.operationFailed);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            saving = false;
            // finish is posted to the UI thread because this block runs on the pool thread.
            runOnUiThread(this::finish);
        }
    }

    public static void startForBoth(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        launch(activity, imageEntity, intent);
    }

    public static void startForHome(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        launch(activity, imageEntity, intent);
    }

    public static void startForLock(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        launch(activity, entity, intent);
    }

    /**
     * The image travels as a file Uri built from the entity's data path, plus its orientation; a
     * null Intent gets no home or lock extras, so handleCreate's defaults make it target both
     * screens.
     */
    public static void launch(BaseActivity activity, ImageEntity imageEntity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(imageEntity.getDataPath())));
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        findViewById(ViewResourceIds.wallpaperCancel).setOnClickListener(this::onCancelClick);
        applyButton = findViewById(ViewResourceIds.wallpaperApply);
        applyButton.setOnClickListener(this::onApplyClick);
        TextView buttonText = findViewById(ViewResourceIds.wallpaperApplyText);
        // The label mirrors the target choice in saveWallpaper: below N only the home screen can
        // be set, so the home label stays whatever the flags say.
        int textId = ResIds.setHomeWallpaper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (setHomeScreen && setLockScreen) {
                textId = ResIds.setBothWallpaper;
            } else if (setLockScreen) {
                textId = ResIds.setLockWallpaper;
            }
        }
        buttonText.setText(textId);
        progressView = findViewById(ViewResourceIds.loadingLayout);
        cropView = findViewById(ViewResourceIds.wallpaperCropImage);
        // The apply button becomes visible only after the image has loaded, so cropImage cannot
        // run on an empty crop view; a load failure closes the screen.
        cropView.loadFromUri(this, imageUri, imageOrientation, new CropLoadListener() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                ToastUtils.show(SetWallpaperActivity.this, ResIds.operationFailed);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activitySetWallpaper;
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        // 获取传进来的数据
        Intent intent = getIntent();
        // 图片的URI
        imageUri = intent.getData();
        // 不存在直接结束当前界面
        if (imageUri == null) {
            ToastUtils.show(this, ResIds.operationFailed);
            AndroidUtil.end(this);
            // Returns without calling super.handleCreate, so the rest of creation is skipped when
            // there is no image.
            return true;
        }
        // 设置的参数
        setHomeScreen = intent.getBooleanExtra("home_screen", true);
        setLockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        NotchUtils.enableNotchSupport(this);
        SystemUiUtils.setHideNavigation(this, true);
        SystemUiUtils.setLowProfile(this, true);
        SystemUiUtils.setImmersive(this, true);
        return super.handleCreate(savedInstanceState);
    }

    /**
     * Shows the progress overlay and asks the crop view for the cropped bitmap; success goes on in
     * applyBitmap, and failure shows a toast and closes.
     */
    protected void cropImage() {
        progressView.setVisibility(View.VISIBLE);
        cropView.loadFromSource(new BitmapCropCallback() {
            @Override
            public void onFailure() {
                ToastUtils.show(SetWallpaperActivity.this, ResIds.operationFailed);
                finish();
            }

            @Override
            public void onSuccess(Bitmap croppedBitmap) {
                applyBitmap(croppedBitmap);
            }
        });
    }

    public void applyBitmap(Bitmap bitmap) {
        // A null crop or a save already in progress is refused; hiding the progress view leaves
        // the screen usable for another try.
        if (saving || bitmap == null) {
            ToastUtils.show(this, ResIds.operationFailed);
            progressView.setVisibility(View.GONE);
            return;
        }
        // The WallpaperManager is fetched here on the UI thread and passed to the worker with the
        // bitmap.
        WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        ThreadPool.getExecutor().execute(() -> saveWallpaper(wallpaperManager, bitmap));
    }
}
