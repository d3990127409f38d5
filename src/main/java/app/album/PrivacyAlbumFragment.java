/*
 * Adds album-level menu handling for the privacy vault pages on top of PrivacyBaseFragment. It
 * supplies the tertiary and hidden menu entries. It stores the chosen sort type and album column
 * count in AppSettings2 and announces each change through MainThreadDispatcher, so listening pages
 * reload or resize. It also opens the move, trash and import screens. Ids it does not handle, and
 * the trash id after its screen is started, fall through to the base handler.
 */
package app.album;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;

import android.view.View;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.VaultActivity;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

import app.menu2.MenuItemData;

import app.model.AlbumColumnsChangeEvent;
import app.model.MainThreadDispatcher;
import app.model.PrivacySortChangeEvent;

import app.util.ToastUtils;

public abstract class PrivacyAlbumFragment extends PrivacyBaseFragment {
    public PrivacyAlbumFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    public List<MenuItemData> getTertiaryItems() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(R.string.new_privacy_folder));
        list.add(MenuItemData.of(R.string.select));
        return list;
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        if (item.getTitleRes() == R.string.sort_by_album) {
            // Sort type 1 is stored for album order and 2 for privacy time. The event is
            // dispatched only when the stored value changes, so picking the current order does
            // nothing.
            if (AppSettings2.getInstance().getPrivateGridSortType() != 1) {
                AppSettings2.getInstance().setPrivateGridSortType(1);
                MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
            }
            return;
        } else if (item.getTitleRes() == R.string.sort_by_privacy_time) {
            if (AppSettings2.getInstance().getPrivateGridSortType() != 2) {
                AppSettings2.getInstance().setPrivateGridSortType(2);
                MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
            }
            return;
        // The album column entries carry the column count itself as their id.
        } else if (item.getTitleRes() == 2) {
            // This is skipped when the portrait column count already equals the chosen one. For
            // example, picking 3 while it is 4 stores 3 through setAlbumViewSize and fires
            // AlbumColumnsChangeEvent, which PrivacyGridFragment answers by resetting its span
            // count.
            if (AppSettings.columnCountPortrait != 2) {
                AppSettings2.getInstance().setAlbumViewSize(2);
                MainThreadDispatcher.getInstance().dispatch(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (item.getTitleRes() == 3) {
            if (AppSettings.columnCountPortrait != 3) {
                AppSettings2.getInstance().setAlbumViewSize(3);
                MainThreadDispatcher.getInstance().dispatch(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (item.getTitleRes() == 4) {
            if (AppSettings.columnCountPortrait != 4) {
                AppSettings2.getInstance().setAlbumViewSize(4);
                MainThreadDispatcher.getInstance().dispatch(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (item.getTitleRes() == 5) {
            if (AppSettings.columnCountPortrait != 5) {
                AppSettings2.getInstance().setAlbumViewSize(5);
                MainThreadDispatcher.getInstance().dispatch(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (item.getTitleRes() == R.string.move_to) {
            // In the grid subclass this list holds the selected images plus every image of each
            // selected folder.
            MoveToPrivacyAlbumActivity.start(activity, getSelectedImages());
            return;
        } else if (item.getTitleRes() == R.string.trash) {
            // There is no return here, so the base handler also receives the trash id; it has no
            // branch for it.
            TrashActivityEx.start(activity);
        }
        super.onItemSelected(item, view);
    }

    @Override
    public List<MenuItemData> getHiddenItems() {
        List<MenuItemData> list = new ArrayList<>();
        MenuItemData menuItemData = MenuItemData.of(R.string.main_rename);
        boolean isDefaultSelected = false;
        if (getGroupSelector().getSelected().size() == 1) {
            // Id 100 is the built-in default folder, which cannot be renamed.
            isDefaultSelected = getGroupSelector().getSelected().get(0).getId() == 100;
        }

        // Rename is disabled when several folders are selected, when the single selected folder is
        // the default one, or when any loose image is selected. For example, selecting only the
        // folder with id 100 yields a disabled entry.
        if (getGroupSelector().getSelected().size() > 1 || isDefaultSelected || getSelectionState().getSelected().size() > 0) {
            menuItemData.setEnabled(false);
        }
        list.add(menuItemData);
        list.add(MenuItemData.of(R.string.move_to));
        list.add(MenuItemData.of(R.string.main_share));
        return list;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // These ids are handled here, before the base class's double-click guard, and a storage
        // permission check comes first: when requestStoragePermission returns true, the click
        // ends.
        if (viewId == R.id.add_privacy_view || viewId == R.id.import_privacy_button) {
            if (BaseGalleryActivity.requestStoragePermission(activity))
                return;

            // The host must be a VaultActivity. With a saved count below one, a toast is shown
            // instead of the import screen.
            if (((VaultActivity) activity).getSavedCount() < 1) {
                ToastUtils.show(activity, R.string.not_play_slide);
                return;
            }
            AddPrivacyActivity.startForAlbum(activity, "");
        } else {
            super.onClick(v);
        }
    }
}
