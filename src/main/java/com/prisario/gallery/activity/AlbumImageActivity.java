/*
 * Shows the images of one album and delegates the grid to a BaseImageAlbumPage: a DateAlbumPage
 * for the timeline view or a SimpleAlbumPage otherwise, attached into contentContainer.
 * handleCreate resolves the group and data type from intent extras or from an external intent,
 * which can redirect to the video or address album screens. initViews then builds the toolbar and
 * picks the page from the stored timeline setting. The page reports back through
 * onSelectionChanged, onSelectModeChanged and updateItemCount. Menu picks arrive in
 * onItemSelected, which passes any title it does not handle to onBottomMenuClick, and most actions
 * end by clearing the page's selection.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.StorageUtils;

import app.dialog2.ChoiceDialog;
import app.dialog2.GridColumnDialog;
import app.dialog2.LayoutModeDialog;
import app.dialog2.RenameDialog;
import app.dialog2.SortOptionDialog;

import app.model.ExitAlbumEvent;

import extra.ExtraIntentHelper;

import app.gallery.ops.RateHelper;

import app.gallery2.AlbumListHelper;
import app.gallery2.AppHelper;

import java.util.ArrayList;
import java.util.List;

import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.menu2.StaticMenuPopup;

import app.album.BaseImageAlbumPage;
import app.album.DateAlbumPage;
import app.album.SimpleAlbumPage;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.ui2.BaseDialog;

import app.util.AppActivityTracker;
import app.util.KeyboardUtils;
import app.util.ToastUtils;
import org.greenrobot.eventbus.Subscribe;

public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.ItemClickListener {
    /**
     * Set in handleCreate and replaced in onNewIntent. Its id changes which buttons, menu entries
     * and toasts appear.
     */
    private GroupEntity group;
    private ViewFlipper viewFlipper;
    /**
     * The live page, replaced only by switchContentMode. Most handlers dereference it without a
     * null check, so they assume initViews has run.
     */
    private BaseImageAlbumPage contentMode;
    /** Position of the previewed image in the current page, kept in step by onImageChanged. */
    private int previewPosition;
    private ViewGroup contentContainer;
    /**
     * Remembers the last popup shown, so switchContentMode can dismiss it when the page type
     * changes the menu.
     */
    private BaseMenuPopup popupMenu;
    /**
     * True when the group came from an external intent; finishIfNotFromExternal then keeps the
     * activity open.
     */
    private boolean fromExternal;
    /**
     * Refreshed from the selection manager's isAllAvailable on each selection change. It picks
     * between the remove and add favorite entries and is negated when passed to updateFavorites.
     */
    private boolean descending;

    private ImageView backButton;
    private TextView titleView;
    private ImageView menuButton;

    private ImageView selectButton;
    private ColorImageView selectAllButton;
    private TextView selectedCountView;
    private TextView deleteButton;
    private TextView shareButton;
    private TextView moveButton;
    private TextView countView;
    private ImageView moreButton;
    /**
     * Set from the data_type extra and passed to each new page and to AddSelectPictureActivity.
     * onNewIntent does not change it.
     */
    private int dataType;

    /**
     * The group and data type travel as extras. handleCreate reads them back and falls back to
     * AppSettings.lastViewMode for the type.
     */
    private static void launch(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    /**
     * Reads AppSettings.lastViewMode at call time as the data type.
     */
    public static void open(BaseActivity activity, GroupEntity group) {
        openWithType(activity, group, AppSettings.lastViewMode);
    }

    public static void openWithType(final BaseActivity activity, final GroupEntity group, final int dataType) {
        AppHelper.runWithActivity(activity, () -> launch(activity, group, dataType));
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    private void updateSelectAll(boolean isAll) {
        selectAllButton.setSelected(isAll);
    }

    private void resetSelectionState() {
        selectedCountView.setText(getString(ResIds.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    private void refreshAfterMove() {
        contentMode.clearSelection();
    }

    /**
     * The selection is kept when the callback reports false.
     */
    private void refreshIfConfirmedCopy(boolean processed) {
        if (processed) {
            contentMode.clearSelection();
        }
    }

    /**
     * Like refreshIfConfirmedCopy, the selection is cleared only when processed is true.
     */
    private void refreshIfConfirmedDelete(boolean processed) {
        if (processed) {
            contentMode.clearSelection();
        }
    }

    private void refreshAfterAction() {
        contentMode.clearSelection();
    }

    /**
     * The old page is detached before the new one attaches, so the container holds one page. The
     * open popup is dismissed because sortBy and layoutMode depend on the page type, and the
     * toolbar returns to normal mode since the new page starts with no selection.
     */
    public void switchContentMode(boolean isTimeline) {
        if (this.contentMode != null) this.contentMode.detach();
        this.contentMode = isTimeline ? new DateAlbumPage(this, group, dataType) : new SimpleAlbumPage(this, group, dataType);
        this.contentMode.attachTo(contentContainer);
        if (popupMenu != null) popupMenu.onDismiss();
        if (viewFlipper != null) viewFlipper.setDisplayedChild(0);
    }

    /**
     * Guarded so a page callback that arrives before countView is found does nothing.
     */
    public void updateItemCount(int count) {
        if (countView != null) {
            countView.setText(getString(ResIds.itemCount, count));
        }
    }

    @Override
    public void onImageChanged(ImageEntity image) {
        if (this.contentMode != null) previewPosition = this.contentMode.findPosition(image);
    }

    /**
     * Select-all shows as checked when the count equals the page's image total; for example, 5 of
     * 5 checks it, and 0 of 0 does too.
     */
    public void onSelectionChanged(int selectedCount) {
        selectedCountView.setText(getString(ResIds.selectedCount, selectedCount));
        updateSelectAll(selectedCount == this.contentMode.getAllImages().size());
        descending = contentMode.getSelectionManager().isAllAvailable();
    }

    public void onSelectModeChanged(boolean selectMode) {
        if (selectMode) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        resetSelectionState();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        viewFlipper = findViewById(ViewResourceIds.viewFlipper);
        backButton = findViewById(ViewResourceIds.backButton);
        titleView = findViewById(ViewResourceIds.titleView);
        // group must already be set by handleCreate; a null group would fail here.
        titleView.setText(group.getBucketName());
        countView = findViewById(ViewResourceIds.countView);
        menuButton = findViewById(ViewResourceIds.menuButton);
        selectButton = findViewById(ViewResourceIds.selectButton);
        selectAllButton = findViewById(ViewResourceIds.selectAllButton);
        selectAllButton.setBackgroundView(findViewById(ViewResourceIds.selectAllBackground));
        selectedCountView = findViewById(ViewResourceIds.selectedCountView);
        deleteButton = findViewById(ViewResourceIds.deleteButton);
        moveButton = findViewById(ViewResourceIds.moveButton);
        shareButton = findViewById(ViewResourceIds.shareButton);
        moreButton = findViewById(ViewResourceIds.moreButton);
        // For group id 2, the delete button is hidden and the move button is shown in its place.
        if (group.getId() == 2) {
            deleteButton.setVisibility(View.GONE);
            moveButton.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
        contentContainer = findViewById(ViewResourceIds.contentContainer);
        // Listeners are bound before the page is attached. The page type comes from the stored
        // timeline setting.
        switchContentMode(AppSettings2.getInstance().getAlbumImageTimeline());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.albumImage;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        // The data type falls back to AppSettings.lastViewMode when the extra is missing.
        group = getIntent().getParcelableExtra("group_entity");
        dataType = getIntent().getIntExtra("data_type", AppSettings.lastViewMode);
        // For an external intent, the decoded group replaces the extra. An empty name, id 3 or id
        // 6 each finish this activity and return true without calling super.
        if (ExtraIntentHelper.isExtraIntent(getIntent())) {
            group = ExtraIntentHelper.decodeGroup(getIntent().getStringExtra("extra_data"));
            if (TextUtils.isEmpty(group.getBucketName())) {
                ToastUtils.show(this, ResIds.albumNotFound);
                finish();
                return true;
            }
            if (group.getId() == 3) {
                VideoAlbumActivity.start(this);
                finish();
                return true;
            } else if (group.getId() == 6) {
                AddressAlbumActivity.startWithPermission(this);
                finish();
                return true;
            }
            fromExternal = true;
        }
        return super.handleCreate(savedInstanceState);
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        // Receives picks from both popups. Titles not matched here fall through to
        // onBottomMenuClick.
        if (item.getTitleRes() == ResIds.addPictures) {
            AddSelectPictureActivity.start(this, group, dataType);
        } else if (item.getTitleRes() == ResIds.select) {
            if (contentMode.getAllImages().size() != 0) {
                contentMode.updateData();
            } else {
                ToastUtils.show(this, ResIds.noImages);
            }
        } else if (item.getTitleRes() == ResIds.viewMode) {
            // The dialog stores the choice and switches the page at once, so the timeline setting
            // and the visible page stay in step.
            BaseDialog dialog = new ChoiceDialog(this, 0, new ChoiceDialog.ChoiceCallback() {
                @Override
                public void onChoiceChanged(boolean selected) {
                    AppSettings2.getInstance().setAlbumImageTimeline(selected);
                    switchContentMode(selected);
                }

                @Override
                public boolean getCurrentChoice() {
                    return AppSettings2.getInstance().getAlbumImageTimeline();
                }
            });
            dialog.show();
        } else if (item.getTitleRes() == ResIds.sortBy) {
            new SortOptionDialog(this, group).show();
        } else if (item.getTitleRes() == ResIds.columns) {
            BaseDialog dialog = new GridColumnDialog(this, 1);
            dialog.show();
        } else if (item.getTitleRes() == ResIds.layoutMode) {
            BaseDialog dialog = new LayoutModeDialog(this);
            dialog.show();
        } else if (item.getTitleRes() == ResIds.rename) {
            showRenameDialog(group);
        } else if (item.getTitleRes() == ResIds.processAlbum) {
            // Works on every image in the page, not just the selection, and hides the system UI
            // first.
            List<ImageEntity> list = contentMode.getAllImages();
            if (list.size() != 0) {
                setSystemUiVisible(false);
                processImages(group.getBucketName(), list, true, () -> refreshAfterAction());
            } else {
                ToastUtils.show(this, ResIds.noImages);
            }
        } else if (item.getTitleRes() == ResIds.preview) {
            if (contentMode.getAllImages().size() != 0) {
                showPreviewAlbum(contentMode.getAllImages(), group);
            } else {
                ToastUtils.show(this, ResIds.noImages);
            }
        } else if (item.getTitleRes() == ResIds.rate) {
            RateHelper.rateApp(this);
        } else {
            onBottomMenuClick(item);
        }
    }

    public void showRenameDialog(final GroupEntity group) {
        // A blank or whitespace-only name shows a toast and leaves the dialog open. Otherwise the
        // dialog closes, and the stored name and title change only when renameAlbumAsync returns
        // true.
        BaseDialog dialog = new RenameDialog(this, 1, new RenameDialog.RenameCallback() {
            @Override
            public void onBind(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, AlbumImageActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.show(AlbumImageActivity.this, ResIds.nameEmpty);
                } else {
                    if (MediaActions.renameAlbumAsync(group, name)) {
                        group.setBucketName(name);
                        titleView.setText(name);
                    }
                    dialog.dismiss();
                }
            }
        });
        // A failure to show the dialog is printed instead of thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Add pictures appears only for non-system albums whose path is not restricted. Sort applies
     * only to the simple page, layout mode only to the timeline page, and rename only to
     * non-system albums.
     */
    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> list = new ArrayList<>();
        if (!AlbumListHelper.isSystemAlbum(group) && !StorageUtils.isPathRestricted(this, group.getAlbumPath(), false)) {
            list.add(MenuItemData.of(ResIds.addPictures));
        }
        list.add(MenuItemData.of(ResIds.select));
        list.add(MenuItemData.ofHighlighted(ResIds.viewMode));
        if (contentMode != null && contentMode instanceof SimpleAlbumPage) {
            list.add(MenuItemData.ofHighlighted(ResIds.sortBy));
        }
        list.add(MenuItemData.ofHighlighted(ResIds.columns));
        if (contentMode != null && contentMode instanceof DateAlbumPage) {
            list.add(MenuItemData.ofHighlighted(ResIds.layoutMode));
        }
        if (!AlbumListHelper.isSystemAlbum(group)) {
            list.add(MenuItemData.of(ResIds.rename));
        }
        list.add(MenuItemData.of(ResIds.processAlbum));
        list.add(MenuItemData.of(ResIds.preview));
        list.add(MenuItemData.of(ResIds.rate));
        return list;
    }

    /**
     * Built from the selection at the moment the popup opens. Group id 2 gets delete in place of
     * the favorite toggle, and set wallpaper needs exactly one image that is not a video, GIF or
     * SVG.
     */
    @Override
    public List<MenuItemData> getExtraList() {
        List<ImageEntity> list = contentMode.getSelectedImages();
        List<MenuItemData> finalList = new ArrayList<>();
        finalList.add(MenuItemData.of(ResIds.copyToAlbum));
        finalList.add(MenuItemData.of(ResIds.moveToAlbum));
        finalList.add(MenuItemData.of(ResIds.batchOperation));
        finalList.add(MenuItemData.of(group.getId() == 2 ? ResIds.delete : (descending ? ResIds.removeFavorite : ResIds.addFavorite)));
        if (AlbumListHelper.canMakeCollage(list)) {
            finalList.add(MenuItemData.of(ResIds.collage));
        }
        if (list.size() == 1 && !AlbumListHelper.hasVideoGifOrSvg(list)) {
            finalList.add(MenuItemData.of(ResIds.setWallpaper));
        }
        finalList.add(MenuItemData.of(ResIds.details));
        return finalList;
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the first chance to consume back; then selection mode is left; only
        // after that does the screen close.
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout != null && previewLayout.handleBackPress()) return;
        if (contentMode.getSelectionManager().isSelectable()) {
            contentMode.clearSelection();
        } else {
            // Reopen the launcher screen when this is the last activity
            if (AppActivityTracker.getInstance().getActivityCount() <= 1) {
                try {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtil.end(this);
        }
    }

    private void onBottomMenuClick(MenuItemData item) {
        List selected = contentMode.getSelectedImages();
        if (item.getTitleRes() == ResIds.copyToAlbum) {
            MoveToAlbumActivity.start(this, selected, true);
        } else if (item.getTitleRes() == ResIds.moveToAlbum) {
            MoveToAlbumActivity.start(this, selected, false);
        } else if (item.getTitleRes() == ResIds.batchOperation) {
            // The system UI is hidden when the whole album is selected and shown otherwise.
            setSystemUiVisible(selected.size() == contentMode.getAllImages().size() ? false : true);
            startOperationWithCallback(selected, () -> refreshAfterMove());
        } else if (item.getTitleRes() == ResIds.removeFavorite || item.getTitleRes() == ResIds.addFavorite) {
            // The selection is cleared only when updateFavorites returns true.
            if (MediaActions.updateFavorites(this, selected, !descending)) {
                contentMode.clearSelection();
            }
        } else if (item.getTitleRes() == ResIds.delete) {
            MediaActions.showMoreMenu(this, selected, (processed) -> refreshIfConfirmedCopy(processed));
        } else if (item.getTitleRes() == ResIds.collage) {
            MediaActions.showCollageDialog(this, selected);
        } else if (item.getTitleRes() == ResIds.setWallpaper) {
            // The list is raw, so the first element is cast to ImageEntity; the menu offers this
            // entry only for a single selection.
            MediaActions.setAsWallpaper(this, (ImageEntity) selected.get(0));
        } else if (item.getTitleRes() == ResIds.details) {
            DetailActivity.launch(this, selected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 3 and 2 clear the selection whatever the result; codes 6, 7 and 8 clear it
        // only on RESULT_OK.
        if (requestCode == 3 || requestCode == 2 ||
                (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8))) {
            contentMode.clearSelection();
        }
    }

    @Override
    public void onClick(View view) {
        // A click that DrawableUtils.isDoubleClick reports is dropped before any branch runs.
        if (DrawableUtils.isDoubleClick()) return;
        if (view.getId() == ViewResourceIds.menuButton) {
            popupMenu = new ProviderMenuPopup(this, this);
            popupMenu.show(view);
        } else if (view.getId() == ViewResourceIds.selectButton) {
            requestCameraPermission();
        } else if (view.getId() == ViewResourceIds.backButton) {
            onBackPressed();
        } else if (view.getId() == ViewResourceIds.selectAllButton) {
            // The page's select mode is set to the inverse of the button's current selected state.
            contentMode.setSelectMode(!view.isSelected());
        } else if (view.getId() == ViewResourceIds.moveButton) {
            final List<ImageEntity> selected = contentMode.getSelectedImages();
            if (selected.isEmpty()) {
                // The empty-selection toast mentions videos only when the group id is 3.
                ToastUtils.show(this, group.getId() == 3 ? ResIds.noVideoSelected : ResIds.noImageSelected);
                return;
            }
            if (MediaActions.updateFavorites(this, selected, !descending)) {
                contentMode.clearSelection();
            }
        } else if (view.getId() == ViewResourceIds.deleteButton) {
            final List selected = contentMode.getSelectedImages();
            if (selected.isEmpty()) {
                ToastUtils.show(this, group.getId() == 3 ? ResIds.noVideoSelected : ResIds.noImageSelected);
                return;
            }
            MediaActions.showMoreMenu(this, selected, (processed) -> refreshIfConfirmedDelete(processed));
        } else if (view.getId() == ViewResourceIds.shareButton) {
            if (contentMode.getSelectedImages().isEmpty()) {
                ToastUtils.show(this, group.getId() == 3 ? ResIds.noVideoSelected : ResIds.noImageSelected);
            } else {
                // Passes every image in the page together with the selection manager, not just the
                // selected subset.
                ShareActivity.start(this, contentMode.getAllImages(), contentMode.getSelectionManager());
            }
        } else if (view.getId() == ViewResourceIds.moreButton) {
            if (contentMode.getSelectedImages().isEmpty()) {
                ToastUtils.show(this, group.getId() == 3 ? ResIds.noVideoSelected : ResIds.noImageSelected);
                return;
            }
            // Kept in popupMenu so a later page switch can dismiss it.
            popupMenu = new StaticMenuPopup(this, this);
            popupMenu.show(view);
        }
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the activity is torn down.
        if (contentMode != null) contentMode.detach();
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ExtraIntentHelper.isExtraIntent(intent)) {
            group = ExtraIntentHelper.decodeGroup(intent.getStringExtra("extra_data"));
            if (TextUtils.isEmpty(group.getBucketName())) {
                ToastUtils.show(this, ResIds.albumNotFound);
            } else if (group.getId() == 3) {
                VideoAlbumActivity.start(this);
            } else if (group.getId() == 6) {
                AddressAlbumActivity.startWithPermission(this);
            } else {
                titleView.setText(group.getBucketName());
                fromExternal = true;
                switchContentMode(AppSettings2.getInstance().getAlbumImageTimeline());
                return;
            }
            finish();
        } else {
            fromExternal = false;
        }
    }

    /**
     * Only closes the screen when it was not opened from an external intent.
     */
    public void finishIfNotFromExternal() {
        if (!fromExternal) {
            finish();
        }
    }
}
