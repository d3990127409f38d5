/*
 * Base for the app's activities. It picks the storage or media permission set for the running API
 * level and requests it during view setup, re-prompting through a settings dialog when a request
 * is denied, and does the same for the camera. It moves selected images into the privacy area
 * through MediaActions, optionally asking for a target album first with AlbumSelectDialog and
 * GroupSelectListener, and runs a Callback after a successful move. It also applies theme colours
 * to the status and navigation bars, and tracks open dialogs and popups so onDestroy can dismiss
 * them. Each registration made in onInitData or onInitViews is paired with its removal in
 * onDestroy.
 */
package com.prisario.gallery.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.gallery2.AlbumListHelper;

import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;

import app.database.HideAlbumDao;

import app.ui2.BaseDialog;
import app.ui2.ThemedActivityFragment;

import app.dialog2.AlbumSelectDialog;
import app.dialog2.PickerConfigFactory;
import app.dialog2.RenameDialog;

import app.model.ConfigurationHolder;
import app.model.MainThreadDispatcher;

import app.gallery.MediaActions;

import app.menu2.MenuItemData;

import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.storage.FeatureUtils;

import app.util.AppActivityTracker;
import app.util.KeyboardUtils;
import app.util.NotchUtils;
import app.util.ToastUtils;
import app.util.WindowBarUtils;

import app.dialog3.MessageDialog;

import app.permission.PermissionRequest;
import app.permission.PermissionUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.SettingsDialog;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ActivityLifecycleHelper;

import app.theme.ColorPalette;

import app.theme.ColorTheme;
import app.theme.ThemeManager;
import app.theme.Themeable;

import lock.PrivacyPrompt;

public abstract class BaseActivity extends BActivity implements PermissionUtils.PermissionCallback, Themeable {

    private static final String[] storagePermissions =
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };
    private static final String[] storagePermissionsR =
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            };

    private static final String[] mediaPermissions =
            new String[] {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            };

    /**
     * Picks the permission set from both the device API and the app's target SDK. For example, a
     * device on API 33 with an app targeting 31 gets storagePermissionsR, and a device on API 29
     * gets storagePermissions. Because targetSdk stays 0 until onInitData first runs, calls made
     * before that never return mediaPermissions.
     */
    public static String[] getPermissions() {
        // Media permissions only apply when both the device and the app target API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdk >= Build.VERSION_CODES.TIRAMISU) {
            return mediaPermissions;
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? storagePermissionsR : storagePermissions;
    }

    /**
     * Requested under code 1999; requestCameraPermission, showPermissionRationale and
     * onPermissionDenied all recognise the camera case by that code.
     */
    public static final String[] cameraPermissions =
            new String[] {
                Manifest.permission.CAMERA
            };

    public int mode;

    /**
     * Kept so onConfigurationChanged can dismiss the chooser opened by showGroupChooser.
     */
    protected AlbumSelectDialog groupDialog;

    /**
     * Only stored and read through its accessors; changing it does not alter the window flags.
     */
    private boolean systemUiVisible = true;
    private List<BaseDialog> dialogs;
    private List<ThemedActivityFragment> popups;
    /**
     * Images queued by setPendingImages and consumed once in the next onResume, where they are
     * moved only if the user is logged in.
     */
    private List<ImageEntity> pendingImages;
    private MediaActions.ResultCallback pendingCallback;
    /**
     * The context as passed to attachBaseContext, before ActivityLifecycleHelper wraps it.
     */
    public Context baseContext;
    /**
     * Static, so the value stored by the most recent onInitData is what getPermissions uses for
     * every activity.
     */
    private static int targetSdk;
    /**
     * Package-private so GroupSelectListener can store the rename dialog it opens here.
     */
    RenameDialog inputDialog;

    /**
     * Set by startOperationWithCallback and processImages and read by handleResult when a move
     * finishes, so a newer call replaces the callback that a still-running move will run.
     */
    private Callback callback;

    /**
     * Completion handler for processImages. On success it records albumName in HideAlbumDao when
     * the album was newly created, then runs the stored callback; on failure nothing happens.
     */
    private void handleResult(boolean insertAlbum, String albumName, boolean success) {
        if (success) {
            if (insertAlbum) {
                HideAlbumDao.getInstance().insertAlbum(albumName);
            }
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Runs after moveToPrivacy finishes. On success it records the groups in HideAlbumDao and then
     * runs the given callback; a failed move skips both.
     */
    private static void runMoveCallback(List group, Callback callback, boolean success) {
        if (success) {
            HideAlbumDao.getInstance().insertAlbums(group);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Same steps as runMoveCallback, used as the completion handler for copyToPrivacy.
     */
    private static void runCopyCallback(List group, Callback callback, boolean success) {
        if (success) {
            HideAlbumDao.getInstance().insertAlbums(group);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Null-safe, since the lists only exist after the first add call.
     */
    public void removePopup(ThemedActivityFragment popup) {
        if (popups != null) popups.remove(popup);
    }

    public void removeDialog(BaseDialog dialog) {
        if (dialogs != null) dialogs.remove(dialog);
    }

    /**
     * Fired only after a successful move, never on failure.
     */
    public interface Callback {
        void run();
    }

    /**
     * Creates the list lazily on first use. Entries stay until removePopup or removeDialog is
     * called; dismissDialogs does not clear them.
     */
    public void addPopup(ThemedActivityFragment popup) {
        if (popups == null) popups = new ArrayList<>();
        popups.add(popup);
    }

    public void addDialog(BaseDialog dialog) {
        if (dialogs == null) dialogs = new ArrayList<>();
        dialogs.add(dialog);
    }

    /**
     * Called from onDestroy so that dialogs and popups registered through addDialog and addPopup
     * close with the activity.
     */
    public void dismissDialogs() {
        if (dialogs != null) {
            for (BaseDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        if (popups != null) {
            for (ThemedActivityFragment popup : popups) {
                popup.dismiss();
            }
        }
    }

    /**
     * Moves the images without an album name; on success the groups are recorded as hidden albums.
     */
    public void moveToPrivacy(List<GroupEntity> group, List<ImageEntity> paths, Callback callback) {
        MediaActions.moveImagesToPrivacyNamed(this, paths, null, success -> runMoveCallback(group, callback, success));
    }

    /**
     * Before moving, tags each image with the album it should land in. Images whose bucket id
     * equals GalleryDatabase.albumHashOne get the name from ResIds.specialBucketName, and all
     * others keep their own bucket name.
     */
    public void copyToPrivacy(List<GroupEntity> group, List<ImageEntity> paths, Callback callback) {
        for (ImageEntity imageEntity : paths) {
            imageEntity.setTempPrivacyAlbum(
                    imageEntity.getBucketId() == GalleryDatabase.albumHashOne
                            ? getString(ResIds.specialBucketName)
                            : imageEntity.getBucketName());
        }
        MediaActions.moveImagesToPrivacyNamed(this, paths, null, success -> runCopyCallback(group, callback, success));
    }

    /**
     * Defers a move to the next onResume; a second call before then replaces both the list and the
     * callback.
     */
    public void setPendingImages(List<ImageEntity> paths, MediaActions.ResultCallback resultCallback) {
        pendingImages = paths;
        pendingCallback = resultCallback;
    }

    /**
     * Empty hook; subclasses override it to react to a changed image.
     */
    public void onImageChanged(ImageEntity imageEntity) {
    }

    public void startOperation(List<ImageEntity> paths) {
        startOperationWithCallback(paths, null);
    }

    /**
     * With no known albums, the images go straight to the privacy area under no album name;
     * otherwise the user picks a target album first. BaseGalleryActivity overrides this with its
     * own routing.
     */
    public void startOperationWithCallback(final List<ImageEntity> paths, Callback callback) {
        this.callback = callback;
        List<GroupEntity> groupList = AlbumListHelper.groupList;
        if (groupList == null || groupList.isEmpty()) {
            processImages(null, paths, false, callback);
            return;
        }

        showGroupChooser(paths, callback);
    }

    /**
     * Sets the hide-navigation, fullscreen and immersive-sticky flags; exitImmersive clears them.
     */
    public void enterImmersive() {
        View decorView = getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(ui);
    }

    public void exitImmersive() {
        View decorView = getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();
        // Each flag is masked out separately, so other bits such as the light navigation bar flag
        // set by applyNavigationBarColor are kept.
        ui &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        ui &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        ui &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(ui);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Menu item sources default to null; subclasses override the ones they show.
     */
    public List<MenuItemData> getTopList() {
        return null;
    }

    public List<MenuItemData> getBottomList() {
        return null;
    }

    public List<MenuItemData> getSideList() {
        return null;
    }

    public List<MenuItemData> getFooterList() {
        return null;
    }

    public List<MenuItemData> getHeaderList() {
        return null;
    }

    public List<MenuItemData> getExtraList() {
        return null;
    }

    public boolean isSystemUiVisible() {
        return systemUiVisible;
    }

    public void setSystemUiVisible(boolean systemUiVisible) {
        this.systemUiVisible = systemUiVisible;
    }

    /**
     * Identity check against the tracker's top activity, so it is false while another activity
     * covers this one.
     */
    protected boolean isTopActivity() {
        return AppActivityTracker.getInstance().getTopActivity() == this;
    }

    /**
     * Hook read by requestStoragePermission; BaseGalleryActivity turns it off when the first
     * listed album has id 100.
     */
    protected boolean needsStoragePermission() {
        return true;
    }

    protected boolean needsThemeListener() {
        return true;
    }

    /**
     * When true, onInitData registers with MainThreadDispatcher and onDestroy unregisters.
     */
    protected boolean needsPrivacyLock() {
        return false;
    }

    /**
     * Opens the rename dialog prefilled with a unique album name. A confirmed name that is
     * non-empty after trimming and not already a bucket name opens AddPrivacyActivity for it;
     * otherwise a toast is shown and the dialog stays open.
     */
    public void showPrivacyInput() {
        inputDialog = new RenameDialog(this, 2, new RenameDialog.RenameCallback() {
            @Override
            public void onBind(EditText editText) {
                editText.setText(AlbumListHelper.generateUniqueAlbumName(BaseActivity.this, AlbumListHelper.groupList));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResIds.albumNameHint);
                KeyboardUtils.showKeyboard(editText, BaseActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                // The checks use the trimmed text, while the name passed to AddPrivacyActivity is
                // as typed.
                String trimmed = name.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    if (AlbumListHelper.containsBucketName(trimmed, AlbumListHelper.groupList)) {
                        ToastUtils.showToast(BaseActivity.this, ResIds.albumNameExists);
                    } else {
                        dialog.dismiss();
                        AddPrivacyActivity.startForAlbum(BaseActivity.this, name);
                    }
                } else {
                    ToastUtils.showToast(BaseActivity.this, ResIds.albumNameHint);
                }
            }
        });
        // Any exception from show is swallowed, so in that case no dialog appears.
        try {
            inputDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets status bar icon lightness and navigation bar colour from the current palette; the cast
     * requires the palette to be a ColorPalette.
     */
    public void applyThemeColors() {
        if (isThemeEnabled()) {
            WindowBarUtils.setStatusBarTransparentLight(
                    this, ThemeManager.getInstance().getPalette().isStatusBarLight());
            ColorPalette colorPalette = (ColorPalette) ThemeManager.getInstance().getPalette();
            applyNavigationBarColor(colorPalette.getNavigationBarColor(), colorPalette.isNavigationBarLight());
        }
    }

    /**
     * Does nothing below API 26. Otherwise it sets the bar colour and sets or clears the
     * light-navigation-bar flag without touching other visibility bits.
     */
    public void applyNavigationBarColor(final int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BaseActivity.this.getWindow().setNavigationBarColor(color);
            View view = BaseActivity.this.getWindow().getDecorView();
            int systemUi = view.getSystemUiVisibility();
            systemUi = isLight ? systemUi | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : systemUi & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            view.setSystemUiVisibility(systemUi);
        }
    }

    /**
     * Opens the camera at once when permission is held. Otherwise it requests permission under
     * code 1999 with a rationale, and onPermissionDenied still opens the camera if the permission
     * is held by then.
     */
    public void requestCameraPermission() {
        if (!PermissionUtils.hasPermissions(this, cameraPermissions)) {
            MessageDialog.MessageParams config = PickerConfigFactory.createPickerConfig(this);
            config.message = getString(ResIds.cameraPermissionRationale);
            PermissionUtils.request(
                    new PermissionRequest.Builder(this, 1999, cameraPermissions)
                            .setRationaleDialog(config)
                            .build());
        } else {
            MediaActions.openCamera(this);
        }
    }

    /**
     * The listener carries the images and callback into the album choice; each call replaces
     * groupDialog.
     */
    public void showGroupChooser(List<ImageEntity> paths, Callback callback) {
        groupDialog = new AlbumSelectDialog(this, AlbumListHelper.groupList, new GroupSelectListener(this, paths, callback));
        groupDialog.show();
    }

    /**
     * Returns early when all-files access is held on API 30+ or the permissions are already
     * granted. Otherwise it requests them under code 2000, but only if needsStoragePermission
     * allows it.
     */
    protected void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && FeatureUtils.hasAllFilesAccess()) {
            return;
        }

        if (PermissionUtils.hasPermissions(this, getPermissions())) {
            return;
        }

        if (needsStoragePermission()) {
            PermissionUtils.request(
                    new PermissionRequest.Builder(this, 2000, getPermissions()).setRationaleDialog(PickerConfigFactory.createPickerConfig(this)).build());
        }
    }

    /**
     * Shows the privacy prompt only when this activity is on top and the user is logged in.
     */
    public void checkPrivacyPrompt() {
        if (isTopActivity() && MediaActions.isLoggedIn()) {
            PrivacyPrompt.show(this);
        }
    }

    @Override
    public void onThemeChanged(ColorTheme colorTheme) {
        applyThemeColors();
    }

    @Override
    protected boolean isThemeEnabled() {
        return true;
    }

    /**
     * Sends the user to a settings dialog. Only camera code 1999 gets its own message; other codes
     * keep the default picker text.
     */
    @Override
    public void showPermissionRationale(int requestCode, List<String> perms) {
        MessageDialog.MessageParams config = PickerConfigFactory.createPickerConfig(this);
        if (requestCode == 1999) {
            config.message = getString(ResIds.cameraPermissionSettings);
        }
        new SettingsDialog.Builder(this)
                .setParams(config)
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    /**
     * Resizes an optional status bar view to the status bar height, marks the app as foreground,
     * asks for storage permission and registers the theme listener. It then applies the current
     * palette once, so colours are set before any theme change arrives.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        if (contentView != null) {
            View statusBarView = contentView.findViewById(ViewResourceIds.statusBarView);
            if (statusBarView != null) {
                WindowBarUtils.adjustViewHeightToStatusBar(statusBarView);
            }
        }
        if (!AppActivityTracker.getInstance().isForeground()) {
            AppActivityTracker.getInstance().setForeground(true);
        }
        requestStoragePermission();
        if (needsThemeListener()) {
            ThemeManager.getInstance().addListener(this);
        }
        onThemeChanged(ThemeManager.getInstance().getPalette());
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Stored first so later getPermissions calls compare against this app's target SDK.
        targetSdk = getApplicationInfo().targetSdkVersion;
        ActivityLifecycleHelper.onActivityCreate(this, savedInstanceState);
        AppActivityTracker.getInstance().init(getApplication());
        NotchUtils.enableNotchSupport(this);
        if (needsPrivacyLock()) MainThreadDispatcher.getInstance().register(this);
        super.onInitData(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 always trigger refreshAfterResult, and code 4 does so only with RESULT_OK.
        // Code 1 triggers refreshAfterCancel. Any other case, such as code 4 with RESULT_CANCELED,
        // refreshes nothing.
        if (requestCode != 3
                && requestCode != 2 && (requestCode != 4 || resultCode != Activity.RESULT_OK)) {
            if (requestCode == 1) {
                ImageCursorReader.getInstance().refreshAfterCancel();
            }
        } else {
            ImageCursorReader.getInstance().refreshAfterResult();
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Keeps the unwrapped context; only the wrapped one is handed to super.
        this.baseContext = baseContext;
        super.attachBaseContext(ActivityLifecycleHelper.wrapContext(baseContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dispatcher and lifecycle helper are told first; then any open album chooser is
        // closed, and errors from dismissing it are ignored.
        MainThreadDispatcher.getInstance().dispatch(ConfigurationHolder.of(newConfig));
        ActivityLifecycleHelper.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onInitData and onInitViews under the same hook conditions,
        // so those hooks must return the same value for the whole lifetime of the activity.
        ActivityLifecycleHelper.onActivityDestroy(this);
        if (needsPrivacyLock()) {
            MainThreadDispatcher.getInstance().unregister(this);
        }
        if (needsThemeListener()) ThemeManager.getInstance().removeListener(this);
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as its PermissionCallback.
        PermissionUtils.onRequestResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        ActivityLifecycleHelper.onActivityResume(this);
        super.onResume();
        // A queued move runs only if the list is non-empty and the user is logged in, and it gets
        // a copy of the list. The queue is cleared either way, and the callback is dropped when no
        // move starts.
        if (pendingImages != null && !pendingImages.isEmpty() && MediaActions.isLoggedIn()) {
            MediaActions.moveImagesToPrivacy(
                    this, new ArrayList<>(pendingImages), pendingCallback);
        } else pendingCallback = null;
        pendingImages = null;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // For code 1999, the camera opens if permission turns out to be held, otherwise the
        // settings dialog appears. For code 2000, the dialog appears only while storage
        // permissions are still missing. Any other code does nothing.
        if (requestCode == 1999) {
            if (PermissionUtils.hasPermissions(this, cameraPermissions)) {
                MediaActions.openCamera(this);
                return;
            }
        } else if (requestCode != 2000 || PermissionUtils.hasPermissions(this, getPermissions())) {
            return;
        }
        showPermissionRationale(requestCode, perms);
    }

    /**
     * Stores the callback for handleResult and moves the images into albumName, which may be null.
     * insertAlbum tells handleResult to record a newly created album on success.
     */
    public void processImages(String albumName, List<ImageEntity> paths, boolean insertAlbum, Callback callback) {
        this.callback = callback;
        MediaActions.moveImagesToPrivacyNamed(this, paths, albumName, result -> handleResult(insertAlbum, albumName, result));
    }
}
