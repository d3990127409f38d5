/*
 * Vault screen: a back button, a menu popup, a trash shortcut and an uninstall-protection banner
 * around a `PrivacyDefaultFolderFragment` presenter that renders the vault folders into
 * `vaults_ll`. Menu selections and the list getters forward to the presenter. The fragment listens
 * to `DeviceAdminManager` from `initView` to `onDestroyView`, and shows the banner only while
 * device admin is inactive. Edit mode switches the title `ViewFlipper` to a second child that
 * hosts the presenter's content view.
 */
package app.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.album.PrivacyDefaultFolderFragment;
import app.lock.unlock.DeviceAdminManager;
import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;

import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.UninstallProtectionActivity;

import java.util.List;

import locker.app.safe.applocker.R;

import appwall.BaseFragment;

public class VaultFragment extends BaseFragment implements View.OnClickListener, BaseMenuPopup.ItemClickListener, DeviceAdminManager.AdminListener {
    /**
     * `setEditMode` compares against this flag, so repeated calls with the same value do nothing.
     */
    public boolean editing;
    private PrivacyDefaultFolderFragment presenter;
    private ViewFlipper titleSwitcher;
    private ViewGroup operationContainer;
    private LinearLayoutCompat vaultsLayout;
    private View uninstallLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_values;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        view.findViewById(R.id.back).setOnClickListener(this);
        View imageView = view.findViewById(R.id.image_main_iv_function_pup);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        AppCompatImageView trash = view.findViewById(R.id.trash);
        trash.setVisibility(View.VISIBLE);
        trash.setOnClickListener(this);
        uninstallLayout = view.findViewById(R.id.uninstall_describe_layout);
        TextView describeTv = view.findViewById(R.id.uninstall_describe);
        describeTv.setOnClickListener(this);
        // The app name is formatted into the description string's placeholder.
        describeTv.setText(String.format(getResources().getString(R.string.uninstall_describe),
                getResources().getString(R.string.app_locker_name)));
        vaultsLayout = view.findViewById(R.id.vaults_ll);
        // This must follow the `vaultsLayout` lookup, because the presenter attaches to that
        // layout. The host activity must be a `BaseGalleryActivity`, or the cast throws.
        initPresenter();
        titleSwitcher = view.findViewById(R.id.title_switcher);
        operationContainer = titleSwitcher.findViewById(R.id.main_operation);
        DeviceAdminManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.image_main_iv_function_pup) {
            // When this returns true, the popup isn't shown on this tap.
            if (BaseGalleryActivity.requestStoragePermission((BaseGalleryActivity) activity)) {
                return;
            }
            new ProviderMenuPopup((BaseGalleryActivity) activity, this).show(v);
        } else if (id == R.id.uninstall_describe) {
            UninstallProtectionActivity.start(activity);
        } else if (id == R.id.trash) {
            TrashActivityEx.start((BaseGalleryActivity) activity);
        }
    }

    @Override
    public void onDestroyView() {
        DeviceAdminManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * `onResume` also calls this, so the banner matches the admin state each time the screen
     * resumes, not only on change callbacks.
     */
    @Override
    public void onAdminChanged() {
        uninstallLayout.setVisibility(DeviceAdminManager.getInstance().isAdminActive() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemSelected(MenuItemData menuItem, View anchorView) {
        presenter.onItemSelected(menuItem, anchorView);
    }

    @Override
    public void onResume() {
        super.onResume();
        onAdminChanged();
    }

    /**
     * Entering edit mode empties `operationContainer`, adds the presenter's content view and shows
     * flipper child 1. Leaving shows child 0 and leaves the added view in place.
     */
    public void setEditMode(boolean editMode) {
        if (this.editing != editMode) {
            this.editing = editMode;
            if (this.editing) {
                View contentView = presenter.getContentView();
                operationContainer.removeAllViews();
                operationContainer.addView(contentView);
                titleSwitcher.setDisplayedChild(1);
            } else {
                titleSwitcher.setDisplayedChild(0);
            }
        }
    }

    /**
     * Each getter returns the presenter list named in its body. The getter names don't match the
     * presenter method names, so go by the presenter's lists.
     */
    public List<MenuItemData> getAllItems() {
        return presenter.getPrimaryItems();
    }

    public List<MenuItemData> getSelectedItems() {
        return presenter.getSecondaryItems();
    }

    public List<MenuItemData> getVaultItems() {
        return presenter.getTertiaryItems();
    }

    public List<MenuItemData> getTrashItems() {
        return presenter.getExtraItems();
    }

    public List<MenuItemData> getRecentItems() {
        return presenter.getSelectedItems();
    }

    public List<MenuItemData> getFavoriteItems() {
        return presenter.getHiddenItems();
    }

    /**
     * Clears the selection by having the presenter reload its data.
     */
    public void clearSelection() {
        presenter.loadData();
    }

    public void initPresenter() {
        presenter = new PrivacyDefaultFolderFragment((BaseGalleryActivity) activity);
        presenter.attachTo(vaultsLayout);
    }

    /**
     * Delegates to the presenter's back-press handling.
     */
    public void refreshPresenter() {
        presenter.handleBackPress();
    }
}
