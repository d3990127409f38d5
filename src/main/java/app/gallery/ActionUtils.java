/*
 * Static helpers that build the gallery's menu entry lists and carry out some of their actions.
 * The builders append MenuItemData entries in a fixed order to a list the caller owns. Some
 * entries depend on whether an image is encrypted or a non-SVG image, or on whether a package is
 * installed, which isPackageInstalled checks by scanning the installed packages. The other helpers
 * load a group cover with a placeholder fallback and launch other apps by intent.
 */
package app.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageLoader;
import app.menu2.MenuItemData;
import app.res2.DrawableIds;
import app.res2.ResIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

public class ActionUtils {
    /**
     * Returns false for a null or empty name or an empty installed list; otherwise it compares the
     * name with each installed package in turn.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        List<PackageInfo> infos;
        if (packageName == null || packageName.isEmpty() || (infos = context.getPackageManager().getInstalledPackages(0)) == null || infos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < infos.size(); i++) {
            if (packageName.equals(infos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void loadGroupCover(BaseActivity activity, GroupEntity entity, AppCompatImageView imageView) {
        // Only the entity with id 100 is checked: when its path is empty or its file is gone, the
        // placeholder is shown instead of calling ImageLoader; every other id goes straight to the
        // loader.
        if (entity.getId() != 100 || (!TextUtils.isEmpty(entity.getPath()) && new File(entity.getPath()).exists())) {
            ImageLoader.loadGroupCover(activity, entity, imageView);
        } else {
            imageView.setImageResource(DrawableIds.placeholderCover);
        }
    }

    /**
     * Opens a store details page in a viewer for the photo editor entry and returns true so the
     * caller can treat the click as consumed; every other entry returns false and nothing happens.
     */
    public static boolean openStoreListing(Activity activity, MenuItemData menuItemData, View view) {
        if (menuItemData.getTitleRes() == ResIds.photoEditorItem) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=photo.editor.photofilter.photocollage");
            intent.setData(uri);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    public static void openPrivacyLock(BaseActivity activity) {
        // Starts a fixed component in another package with a custom action; any exception from
        // startActivity, such as the activity being absent, is swallowed.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.prisario.lock", "com.prisario.lock.activity.MainActivity");
            intent.setComponent(new ComponentName("com.prisario.lock", "com.prisario.lock.activity.MainActivity"));
            intent.setAction("open_privacy");
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void addSettingsMenuItems(Activity activity, List<MenuItemData> list) {
        list.add(MenuItemData.of(ResIds.settingsTopItem));
        list.add(MenuItemData.of(ResIds.settingsSecondItem));
        list.add(MenuItemData.ofHighlighted(ResIds.settingsHighlightedItem));
        list.add(MenuItemData.ofHighlighted(ResIds.settingsSecondHighlightedItem));
        list.add(MenuItemData.of(ResIds.sharedMenuItem));
        // The editor entry, with its icon, is added last and only while the editor package is not
        // installed.
        if (isPackageInstalled(activity, "photo.editor.photofilter.photocollage")) {
            return;
        }
        list.add(MenuItemData.ofIconAndTitle(DrawableIds.photoEditorIcon, ResIds.photoEditorItem));
    }

    public static void addImageMenuItems(List<MenuItemData> items, ImageEntity image) {
        // Encryption controls three entries and non-SVG images add three more, so an unencrypted
        // JPEG gets nine entries, an encrypted one six, and an encrypted SVG only the shared,
        // trailing and last three.
        if (!image.isEncrypted()) {
            items.add(MenuItemData.of(ResIds.unencryptedFirstItem));
            items.add(MenuItemData.of(ResIds.unencryptedSecondItem));
        }
        items.add(MenuItemData.of(ResIds.sharedMenuItem));
        if (image.isImage() && !FileUtils.isSvgEntity(image)) {
            items.add(MenuItemData.ofHighlighted(ResIds.imageHighlightedItem));
        }
        if (!image.isEncrypted()) {
            items.add(MenuItemData.of(ResIds.unencryptedThirdItem));
        }
        if (image.isImage() && !FileUtils.isSvgEntity(image)) {
            items.add(MenuItemData.of(ResIds.imageFirstItem));
            items.add(MenuItemData.of(ResIds.imageSecondItem));
        }
        items.add(MenuItemData.of(ResIds.imageMenuTrailingItem));
        items.add(MenuItemData.of(ResIds.imageMenuLastItem));
    }

    public static void addImageActionItems(List<MenuItemData> items, ImageEntity image) {
        // Appends the same entries in the same order as addImageMenuItems, so a change to one list
        // has to be repeated in the other to keep them in step.
        if (!image.isEncrypted()) {
            items.add(MenuItemData.of(ResIds.unencryptedFirstItem));
            items.add(MenuItemData.of(ResIds.unencryptedSecondItem));
        }
        items.add(MenuItemData.of(ResIds.sharedMenuItem));
        if (image.isImage() && !FileUtils.isSvgEntity(image)) {
            items.add(MenuItemData.ofHighlighted(ResIds.imageHighlightedItem));
        }
        if (!image.isEncrypted()) {
            items.add(MenuItemData.of(ResIds.unencryptedThirdItem));
        }
        if (image.isImage() && !FileUtils.isSvgEntity(image)) {
            items.add(MenuItemData.of(ResIds.imageFirstItem));
            items.add(MenuItemData.of(ResIds.imageSecondItem));
        }
        items.add(MenuItemData.of(ResIds.imageMenuTrailingItem));
        items.add(MenuItemData.of(ResIds.imageMenuLastItem));
    }

    public static void addFooterMenuItems(List<MenuItemData> items) {
        items.add(MenuItemData.of(ResIds.unencryptedSecondItem));
        items.add(MenuItemData.of(ResIds.footerLastItem));
    }
}
