/*
 * Hosts a single VaultFragment, added in initViews with its simple class name as tag, and forwards
 * edit mode, back handling and the six menu list queries to it. Every forward looks the fragment
 * up again by that tag and does nothing, or returns a new empty list, when it is not found.
 * onActivityResult and onPermissionDenied react by request code: 2002 rechecks all-files access on
 * Android R and later, 2000 rechecks runtime permissions below R, and 6, 7 and 8 refresh the
 * fragment while it is editing.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.gallery.AppSettings;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.lock.unlock.AppLockManager;
import app.main.ui.VaultFragment;
import app.menu2.MenuItemData;
import app.permission.PermissionUtils;
import app.storage.FeatureUtils;
import app.util.CollectionUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class VaultActivity extends BaseLockActivity {
    /**
     * The rationale callback is left empty, so no explanation is shown here.
     */
    @Override
    public void showPermissionRationale(int requestCode, List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Auto-lock is turned off for 2002 whether or not access was granted; the vault is
        // reloaded only when all-files access is now present.
        if (requestCode == 2002) {
            AppLockManager.getInstance().setAutoLock(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (FeatureUtils.hasAllFilesAccess()) {
                    refreshAll();
                }
            }
            return;
        }
        if (requestCode == 2000) {
            // Below R the permissions are checked again directly instead of trusting the result
            // code.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.hasPermissions(this, BaseActivity.getPermissions())) {
                refreshAll();
            }
            return;
        }
        // Results 6, 7 and 8 only refresh the fragment while it is in edit mode.
        if (requestCode == 6 || requestCode == 7 || requestCode == 8) {
            refreshFragment();
        }
    }

    private void refreshFragment() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment && ((VaultFragment) fragment).editing) {
            ((VaultFragment) fragment).refreshPresenter();
        }
    }

    /**
     * The image cache is rebuilt first so the fragment works from fresh data when its selection is
     * cleared.
     */
    private void refreshAll() {
        ImageCursorReader.getInstance().refreshCache();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            ((VaultFragment) fragment).clearSelection();
        }
    }


    @Override
    public void onBackPressed() {
        // While the fragment is editing, back refreshes it instead of leaving the screen.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment && ((VaultFragment) fragment).editing) {
            ((VaultFragment) fragment).refreshPresenter();
        } else {
            super.onBackPressed();
        }
    }

    public void setEditMode(boolean editMode) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            ((VaultFragment) fragment).setEditMode(editMode);
        }
    }

    /**
     * Counts the image groups the database query returns for 0 and the last view mode.
     */
    public int getSavedCount() {
        return CollectionUtil.sizeOf(GalleryDatabase.getInstance().queryImageGroupsExcluding(0, AppSettings.lastViewMode));
    }


    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A partial denial still refreshes when the storage permissions below R are all held.
        if (requestCode == 2000 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionUtils.hasPermissions(this, BaseActivity.getPermissions())) {
            refreshAll();
        }
    }

    @Override
    public List<MenuItemData> getTopList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getAllItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItemData> getBottomList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getSelectedItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItemData> getSideList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getVaultItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItemData> getFooterList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getTrashItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItemData> getHeaderList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getRecentItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItemData> getExtraList() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getFavoriteItems();
        }
        return new ArrayList<>();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vault;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The tag set here is the one getCurrentFragment looks up; commit runs later, so the
        // lookup can return null until the transaction has been executed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new VaultFragment(), VaultFragment.class.getSimpleName()).commit();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VaultActivity.class);
        context.startActivity(intent);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(VaultFragment.class.getSimpleName());
    }
}
