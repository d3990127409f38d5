/*
 * Narrows BaseActivity for gallery screens. Moves go straight to the privacy area when the album
 * list is empty or holds only the id-100 album, storage permission is skipped when the first album
 * has id 100, and immersive mode also swaps the background colour. A static helper lets any
 * BaseActivity start the storage or all-files access request.
 */
package com.prisario.gallery.base;

import android.os.Build;
import android.view.View;

import app.permission.PermissionRequest;
import app.permission.PermissionUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.storage.FeatureUtils;

import app.res2.ColorRes;
import app.res2.ViewResourceIds;

import app.util.CollectionUtil;

import app.dialog2.PickerConfigFactory;

import app.gallery2.AlbumListHelper;

import app.dialog3.MessageDialog;

public abstract class BaseGalleryActivity extends BaseActivity {
    /**
     * True when the album list is non-empty and its first entry has id 100, whatever the other
     * entries are.
     */
    public static boolean isPrivateAlbumOnly() {
        return CollectionUtil.sizeOf(AlbumListHelper.groupList) >= 1 && AlbumListHelper.groupList.get(0).getId() == 100;
    }

    /**
     * Returns true when it started a request: all-files access under code 2002 on API 30+, or
     * runtime permissions under code 2000 below that. False means access is already held.
     */
    public static boolean requestStoragePermission(BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!FeatureUtils.hasAllFilesAccess()) {
                FeatureUtils.requestAllFilesAccess(activity, 2002);
                return true;
            }
        } else {
            if (!PermissionUtils.hasPermissions(activity, BaseActivity.getPermissions())) {
                MessageDialog.MessageParams config = PickerConfigFactory.createPickerConfig(activity);
                PermissionUtils.request(
                        new PermissionRequest.Builder(activity, 2000, BaseActivity.getPermissions())
                                .setRationaleDialog(config)
                                .build());
                return true;
            }
        }
        return false;
    }

    @Override
    public void startOperationWithCallback(final List<ImageEntity> paths, Callback callback) {
        // Routes through processImages(paths, false, callback) instead of the base check, so a
        // list holding only the id-100 album also skips the chooser.
        processImages(paths, false, callback);
    }

    @Override
    public void exitImmersive() {
        super.exitImmersive();
        // Optional view; screens without it keep their background unchanged.
        View backgroundView = findViewById(ViewResourceIds.backgroundView);
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(getResources().getColor(ColorRes.colorBackgroundDark));
        }
    }

    @Override
    public void enterImmersive() {
        super.enterImmersive();
        View backgroundView = findViewById(ViewResourceIds.backgroundView);
        if (backgroundView != null) {
            backgroundView.setBackgroundColor(getResources().getColor(ColorRes.colorBackgroundLight));
        }
    }

    public void processImages(List<ImageEntity> paths, boolean insertAlbum, Callback callback) {
        List<GroupEntity> groupList = AlbumListHelper.groupList;
        // Skips the chooser and moves with no album name when insertAlbum is true, the list is
        // null or empty, or exactly one album with id 100 is listed. For example, a list holding
        // just that album moves directly.
        if (insertAlbum || groupList == null || groupList.isEmpty() || isPrivateAlbumSelected()) {
            processImages(null, paths, false, callback);
            return;
        }
        showGroupChooser(paths, callback);
    }

    /**
     * Unlike isPrivateAlbumOnly, this requires exactly one album. With two albums where the first
     * has id 100, this is false but isPrivateAlbumOnly is true.
     */
    public boolean isPrivateAlbumSelected() {
        return CollectionUtil.sizeOf(AlbumListHelper.groupList) == 1 && AlbumListHelper.groupList.get(0).getId() == 100;
    }

    @Override
    protected boolean needsStoragePermission() {
        return !isPrivateAlbumOnly() && super.needsStoragePermission();
    }
}
