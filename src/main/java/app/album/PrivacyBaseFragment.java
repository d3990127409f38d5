/*
 * Builds the shared screen for privacy vault pages: a title bar with select-all, count, delete,
 * unhide and menu controls, and a page holding a refreshable recycler view, an empty view, a
 * security tip and an add button. Subclasses supply the adapter and the group and image selectors.
 * The two listeners here keep the count label, the select-all state and the visibility of the tip
 * and add button in step with those selectors. Menu choices and clicks arrive through
 * onItemSelected and onClick, which check the current selection or data before opening dialogs or
 * other screens; a successful rename, delete or unhide calls onRenamed. PrivacyData carries query
 * results from queryData to onDataLoaded.
 */
package app.album;

import app.database.HideAlbumDao;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery2.AlbumListHelper;
import app.gallery2.GroupSelector;
import app.gallery2.ImageSelector;
import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.StaticMenuPopup;
import app.model.AlbumChangeEvent;
import app.model.MainThreadDispatcher;
import app.model.PrivacyViewAsChangeEvent;
import app.dialog2.ChoiceDialog;
import app.dialog2.ConfirmDialog;
import app.dialog2.DisplayModeDialog;
import app.dialog2.GridColumnDialog;
import app.dialog2.ImageSortDialog;
import app.dialog2.RenameDialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.lock.activity.VaultActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import locker.app.safe.applocker.R;

import com.prisario.lock.activity.ALPasswordActivity;

import app.ui2.BaseDialog;

import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public abstract class PrivacyBaseFragment extends EditableAlbumPage {

    private ColorImageView selectAllView;
    private TextView selectCountView;

    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout slidingSelectLayout;
    protected View emptyView, securityTipLayout, addPrivacyView;
    /**
     * Holds the images from the latest load, which slide show and share use.
     */
    protected List<ImageEntity> imageList;
    protected GridLayoutManager gridLayoutManager;
    /**
     * Created once in initViews; subclasses attach or remove it in onDataLoaded.
     */
    protected SpacingDecoration itemDecoration;
    /**
     * Both popups are notified by detach when set.
     */
    protected BaseMenuPopup dismissListener;
    protected BaseMenuPopup closeListener;

    public PrivacyBaseFragment(BaseGalleryActivity activity) {
        // initViews must run before initAdapter because subclasses attach the adapter to the
        // recyclerView and slidingSelectLayout found there. Both run inside this constructor,
        // before any subclass constructor body. The listener fields below are initialized before
        // this body runs, so initAdapter can already register them.
        super(activity);
        initViews();
        initAdapter();
    }

    /**
     * Receives the inverse of the select-all view's current state from onClick.
     */
    protected abstract void setAllSelected(boolean selected);

    protected abstract List<GroupEntity> getGroups();

    protected abstract List<ImageEntity> getImages();

    protected abstract GroupSelector getGroupSelector();

    protected abstract ImageSelector getSelectionState();

    /**
     * Registered on the image selector by initAdapter.
     */
    protected ImageSelector.ImageSelectorListener selectionListener = new ImageSelector.ImageSelectorListener() {
        @Override
        public void onCountChanged(int count) {
            updateSelectedCount();
        }

        @Override
        public void onSelectableChanged(boolean selectable) {
            // Entering or leaving select mode toggles the refresh layout, the vault's edit mode
            // and the counter. The security tip shows only outside select mode while
            // AppSettings.enableLock holds, and the add button shows only outside select mode.
            refreshLayout.setSelectModel(selectable);
            ((VaultActivity) activity).setEditMode(selectable);
            resetSelection();
            securityTipLayout.setVisibility(AppSettings.enableLock && !selectable ? View.VISIBLE : View.GONE);
            addPrivacyView.setVisibility(selectable ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onRefresh() {
            onSelectionChanged();
        }
    };

    /**
     * Registered on the group selector. It updates the same count but, unlike the image listener,
     * leaves the tip, the add button and edit mode alone.
     */
    protected GroupSelector.GroupSelectorListener viewModeListener = new GroupSelector.GroupSelectorListener() {
        @Override
        public void onCountChanged(int count) {
            updateSelectedCount();
        }

        @Override
        public void onSelectableChanged(boolean selectable) {
            refreshLayout.setSelectModel(selectable);
        }
    };

    private void updateSelectedCount() {
        List<GroupEntity> selectedGroups = getGroupSelector().getSelected();
        // The counter sums folders and loose images: for example, 2 selected folders and 3
        // selected images show 5. Select-all is marked only when every folder and every image is
        // selected.
        int count = selectedGroups.size() + getSelectionState().getSelected().size();
        selectCountView.setText(activity.getString(R.string.selected_count, count));
        selectAllView.setSelected(selectedGroups.size() == getGroups().size() && getImages().size() == getSelectionState().getSelected().size());
    }

    protected abstract void initAdapter();

    private void initViews() {
        // contentView is the selection title bar and rootView is the page body; both are inflated
        // without a parent.
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        selectAllView = contentView.findViewById(R.id.select_all);
        selectAllView.setBackgroundView(contentView.findViewById(R.id.select_all_bg));
        selectAllView.setOnClickListener(this);
        selectCountView = contentView.findViewById(R.id.select_count);
        contentView.findViewById(R.id.select_delete).setOnClickListener(this);
        // Share is hidden and unhide shown, so the title bar offers delete, unhide and the menu.
        contentView.findViewById(R.id.select_share).setVisibility(View.GONE);
        contentView.findViewById(R.id.select_unhide).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.select_unhide).setOnClickListener(this);
        contentView.findViewById(R.id.select_menu).setOnClickListener(this);

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        slidingSelectLayout = rootView.findViewById(R.id.sliding_select_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setAlwaysScrollToTop(true);

        // Not added here; subclasses add it in onDataLoaded only when there are grouped images.
        itemDecoration = new SpacingDecoration(DensityUtil.dp2px(activity, 16F));
        // Hidden until a load; subclasses then pass emptyView to setEmptyView.
        recyclerView.setVisibility(View.GONE);
        (emptyView = rootView.findViewById(R.id.empty_view))
                .findViewById(R.id.import_privacy_button)
                .setOnClickListener(this);
        DrawableUtils.bindGroupHeader(emptyView, new GroupEntity(12, activity.getString(R.string.privacy)));
        rootView.findViewById(R.id.close_security_tip).setOnClickListener(this);
        securityTipLayout = rootView.findViewById(R.id.set_security_tip_layout);
        // Initial visibility follows AppSettings.enableLock, which closing the tip clears.
        securityTipLayout.setVisibility(AppSettings.enableLock ? View.VISIBLE : View.GONE);
        securityTipLayout.setOnClickListener(this);
        addPrivacyView = rootView.findViewById(R.id.add_privacy_view);
        addPrivacyView.setOnClickListener(this);
    }

    /**
     * Both results end select mode through onRenamed only on success; a failed action leaves the
     * selection in place.
     */
    private void onDeleteResult(boolean success) {
        if (success)
            onRenamed();
    }

    private void onUnhideResult(boolean success) {
        if (success)
            onRenamed();
    }

    private void unhideSelected(List<ImageEntity> list, View view) {
        // Runs the unhide for the given images and reports the outcome to onUnhideResult.
        MediaActions.resetImageTitles(activity, list, this::onUnhideResult);
    }

    private void onSelectionMenuClick(View view) {
        List<ImageEntity> selected = getSelectedImages();
        // Every action here needs at least one image from getSelectedImages, which in the grid
        // subclass also expands selected folders; otherwise only a toast appears.
        if (selected.isEmpty()) {
            ToastUtils.show(activity, R.string.selected_picture);
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.select_delete) {
            MediaActions.showMoreMenu(activity, selected, this::onDeleteResult);
        } else if (viewId == R.id.select_unhide) {
            // Unhiding asks for confirmation first, and the list captured at this point is the one
            // that gets unhidden.
            new ConfirmDialog(activity, v -> unhideSelected(selected, v)).show();
        } else if (viewId == R.id.select_menu) {
            new StaticMenuPopup(activity, this).show(view);
        }
    }

    protected abstract List<ImageEntity> getAllImages();

    protected abstract List<ImageEntity> getSelectedImages();

    protected abstract void onSelectionChanged();

    protected abstract void enterSelectMode();

    public void renameGroup(GroupEntity group) {
        // Images whose temporary album equals the current bucket name are fetched before the
        // dialog opens, so they are the set moved on confirm.
        List existing = HideAlbumDao.getInstance().queryByTempAlbum(group.getBucketName());
        BaseDialog renameDialog = new RenameDialog(activity, 1, new RenameDialog.RenameCallback() {
            @Override
            public void onConfirm(Dialog dialog, String newValue) {
                String trimmed = newValue.trim();
                // An empty name, or a name already used by a listed folder, keeps the dialog open
                // with a toast. Otherwise the dialog closes and the images move. onRenamed, the
                // album rename and AlbumChangeEvent follow only when moveToAlbum returns true.
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtils.show(activity, R.string.new_folder_name);
                } else if (!AlbumListHelper.containsBucketName(trimmed, getGroups())) {
                    dialog.dismiss();
                    if (HideAlbumDao.getInstance().moveToAlbum(existing, newValue)) {
                        PrivacyBaseFragment.this.onRenamed();
                        HideAlbumDao.getInstance().renameAlbum(group, newValue);
                        MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
                    }
                } else {
                    ToastUtils.show(activity, R.string.already_exists);
                }
            }

            @Override
            public void onBind(EditText nameInput) {
                // Prefills the current name, selected so that typing replaces it, and opens the
                // keyboard.
                nameInput.setText(group.getBucketName());
                nameInput.setSelectAllOnFocus(true);
                nameInput.setHint(R.string.new_folder_name);
                KeyboardUtils.showKeyboard(nameInput, activity);
            }
        });
        try {
            renameDialog.show();
        } catch (Exception e) {
        }
    }

    protected void resetSelection() {
        selectCountView.setText(activity.getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    @Override
    public void detach() {
        super.detach();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        if (closeListener != null) {
            closeListener.onDismiss();
        }
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        if (item.getTitleRes() == R.string.new_privacy_folder) {
            // Creating a folder needs a saved count of at least one in the hosting VaultActivity.
            if (((VaultActivity) activity).getSavedCount() < 1) {
                ToastUtils.show(activity, R.string.not_play_slide);
                return;
            }
            activity.showPrivacyInput();
        } else if (item.getTitleRes() == R.string.select) {
            // Select mode is entered only if there is at least one image or folder to pick.
            if (getImages().size() != 0 || getGroups().size() != 0) {
                enterSelectMode();
            } else {
                ToastUtils.show(activity, R.string.not_play_slide);
                return;
            }
        } else if (item.getTitleRes() == R.string.view_as) {
            new ChoiceDialog(activity, 1, new ChoiceDialog.ChoiceCallback() {
                @Override
                public void onChoiceChanged(boolean isChecked) {
                    // Checked stores sortByDate and unchecked stores sortByName.
                    // PrivacyViewAsChangeEvent is dispatched only when the stored value changes.
                    if (isChecked && AppSettings2.getInstance().getPrivacyViewAs() != AppSettings.sortByDate) {
                        AppSettings2.getInstance().setPrivacyViewAs(AppSettings.sortByDate);
                        MainThreadDispatcher.getInstance().dispatch(new PrivacyViewAsChangeEvent());
                    }
                    if (!isChecked && AppSettings2.getInstance().getPrivacyViewAs() != AppSettings.sortByName) {
                        AppSettings2.getInstance().setPrivacyViewAs(AppSettings.sortByName);
                        MainThreadDispatcher.getInstance().dispatch(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean getCurrentChoice() {
                    return AppSettings2.getInstance().getPrivacyViewAs() == AppSettings.sortByDate;
                }
            }).show();
        } else if (item.getTitleRes() == R.string.sort_by) {
            // PrivacyDefaultFolderFragment extends PrivacyGridFragment, so both of them pass 0;
            // any other subclass passes 1.
            int sortType = (this instanceof PrivacyGridFragment) ? 0 : 1;
            new ImageSortDialog(activity, sortType).show();
        } else if (item.getTitleRes() == R.string.folder_sort_by) {
            new DisplayModeDialog(activity).show();
        } else if (item.getTitleRes() == R.string.display_columns) {
            new GridColumnDialog(activity, 1).show();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // Needs loaded images and a host that is a BasePreviewActivity.
            if (imageList != null && imageList.size() != 0) {
                ((BasePreviewActivity) activity).showPreviewAlbum(imageList, null);
                return;
            }
            ToastUtils.show(activity, R.string.not_play_slide);
        } else if (item.getTitleRes() == R.string.main_rename) {
            try {
                // Renames the first selected folder. With none selected, the get throws and the
                // exception is only printed.
                renameGroup(getGroupSelector().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getTitleRes() == R.string.move_to_folder) {
            MoveToPrivacyAlbumActivity.start(activity, getSelectedImages());
        } else if (item.getTitleRes() == R.string.main_share) {
            List<ImageEntity> selected = getSelectedImages();
            // A fresh selector holding just the chosen images is passed along with the full loaded
            // list.
            ImageSelector mediaSelector = new ImageSelector();
            mediaSelector.retain(selected);
            mediaSelector.setSelected(selected);
            ShareActivity.start(activity, imageList, mediaSelector);
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            // Takes the first image from getAllImages, which in the grid subclass is a copy of the
            // selected images.
            List<ImageEntity> list = getAllImages();
            MediaActions.setAsWallpaper(activity, list.get(0));
        } else if (item.getTitleRes() == R.string.security_settings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (DrawableUtils.isDoubleClick())
            return;

        int viewId = v.getId();
        if (viewId == R.id.close_security_tip) {
            // Closing the tip clears the static enableLock flag and counts the dismissal in
            // AppSettings2.
            AppSettings.enableLock = false;
            int closeCount = AppSettings2.getInstance().getCloseTip();
            AppSettings2.getInstance().setCloseTip(closeCount + 1);
            securityTipLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.set_security_tip_layout) {
            ALPasswordActivity.start(activity, "setting_secret_guard");
        } else if (viewId == R.id.add_privacy_view || viewId == R.id.import_privacy_button) {
            if (((VaultActivity) activity).getSavedCount() < 1) {
                ToastUtils.show(activity, R.string.not_play_slide);
                return;
            }
            AddPrivacyActivity.startForAlbum(activity, "");
        } else if (viewId == R.id.select_all) {
            // The view's current selected state decides the direction: a marked select-all clears
            // everything, and an unmarked one selects all.
            setAllSelected(!v.isSelected());
        } else {
            // The remaining ids are the title-bar actions delete, unhide and menu.
            onSelectionMenuClick(v);
        }
    }

    /**
     * The result of queryData, passed unchanged to onDataLoaded. Subclasses fill only the fields
     * they use and leave the rest null.
     */
    static class PrivacyData {
        /**
         * Loose images grouped for display.
         */
        List<ImageGroupEntity> groupsWithImages;
        /**
         * Images with no temporary privacy album.
         */
        List<ImageEntity> unfiledImages;
        List<GroupEntity> groups;
        List<ImageEntity> images;
    }
}
