/*
 * Shows the images of one album, passed in the intent, behind the privacy lock. The images appear
 * either grouped by name or by date, depending on the privacy view-as setting. initViews wires the
 * toolbar and the selection bar, then rebuildLayout creates the matching page and attaches it to
 * the container. Event-bus subscribers reload that page when data, sort, album or date-view events
 * arrive, and rebuild it when the view-as setting changes. Menu picks go through onItemSelected,
 * which hands move-out, move-to-privacy, share and set-as to handleAction.
 */
package com.prisario.gallery.activity;

import app.album.PrivacyAlbumPage;
import app.album.PrivacyDateAlbumPage;
import app.album.PrivacyGroupAlbumPage;

import app.database.HideAlbumDao;

import app.database2.GalleryDatabase;

import app.dialog2.ChoiceDialog;
import app.dialog2.GridColumnDialog;
import app.dialog2.ImageSortDialog;

import app.gallery.ActionUtils;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.MediaActions;

import app.gallery2.AlbumListHelper;
import app.gallery2.AppHelper;

import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.menu2.StaticMenuPopup;

import app.model.AlbumChangeEvent;
import app.model.CancelLockEvent;
import app.model.ColumnsChangeEvent;
import app.model.DataChangeEvent;
import app.model.DateViewChangeEvent;
import app.model.ExitAlbumEvent;
import app.model.ImageItem;
import model.LockPrivateEvent;
import app.model.MainThreadDispatcher;
import app.model.PrivacySortChangeEvent;
import app.model.PrivacyViewAsChangeEvent;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.CollectionUtil;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.RateHelper;

public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.ItemClickListener {

    /**
     * Holds each page that rebuildLayout creates. It is assigned in initViews before the first
     * rebuildLayout call, which needs it.
     */
    protected ViewGroup container;

    private ViewFlipper flipper;
    private TextView titleView;


    private ColorImageView selectAllButton;
    private TextView countText;
    private GroupEntity group;
    /** Position of the previewed item in the page, kept in step by onImageChanged. */
    private int previewPosition;
    /**
     * The current page, replaced by rebuildLayout after the old one is detached. Most methods use
     * it without a null check, so they rely on initViews having already run.
     */
    private PrivacyAlbumPage page;


    /**
     * Reports that this screen needs the privacy lock; the CancelLockEvent and LockPrivateEvent
     * handlers below react to that lock.
     */
    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }


    /**
     * Sets the selection bar back to zero selected and clears the select-all state;
     * switchEmptyView calls it on every flip.
     */
    private void resetCount() {
        countText.setText(getString(ResIds.selectedCountFormat, 0));
        selectAllButton.setSelected(false);
    }

    /**
     * 操作成功后，刷新页面
     *
     * @param isSuccess 是否成功
     */
    private void refreshAfterHide(boolean isSuccess) {
        // Only a successful operation refreshes the page; on failure nothing is done.
        if (isSuccess) page.onRenamed();
    }

    /**
     * 操作成功后，刷新页面
     *
     * @param isSuccess 是否成功
     */
    private void refreshAfterCopy(boolean isSuccess) {
        if (isSuccess) page.onRenamed();
    }

    /**
     * 操作成功后，刷新页面
     *
     * @param isSuccess 是否成功
     */
    private void refreshAfterMove(boolean isSuccess) {
        if (isSuccess) page.onRenamed();
    }
    /**
     * The album travels in the "group_entity" extra, and initViews reads it back under the same
     * key, so the two keys must match.
     */
    private static void launch(BaseActivity activity, GroupEntity groupEntity) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", groupEntity);
        activity.startActivity(intent);
    }

    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        // A true result from the permission check ends here and the screen is not started;
        // otherwise the launch runs through AppHelper.runWithActivity.
        if (BaseGalleryActivity.requestStoragePermission(activity)) {
            return;
        }
        AppHelper.runWithActivity(activity, () -> launch(activity, groupEntity));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The album is used for the title, for building the page and for the add and sort actions;
        // getBucketName below throws if the extra is missing.
        group = getIntent().getParcelableExtra("group_entity");
        flipper = findViewById(ViewResourceIds.viewFlipper);
        findViewById(ViewResourceIds.backButton).setOnClickListener(this);
        TextView albumName = findViewById(ViewResourceIds.albumName);
        albumName.setText(group.getBucketName());
        titleView = findViewById(ViewResourceIds.albumCount);
        findViewById(ViewResourceIds.moreButton).setOnClickListener(this);
        findViewById(ViewResourceIds.cameraButton).setOnClickListener(this);

        selectAllButton = findViewById(ViewResourceIds.selectAll);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setBackgroundView(findViewById(ViewResourceIds.selectAllBackground));
        countText = findViewById(ViewResourceIds.selectedCount);
        findViewById(ViewResourceIds.selectedHide).setOnClickListener(this);
        // The selection bar hides its extra action and shows reset-name instead, which onClick
        // handles.
        findViewById(ViewResourceIds.selectedExtra).setVisibility(View.GONE);
        View tvResetName = findViewById(ViewResourceIds.selectedResetName);
        tvResetName.setVisibility(View.VISIBLE);
        tvResetName.setOnClickListener(this);
        findViewById(ViewResourceIds.selectedMore).setOnClickListener(this);

        container = findViewById(ViewResourceIds.albumContainer);
        // Must come last, because the page needs both group and container set.
        rebuildLayout();
    }
    @Override
    protected int getLayoutId() {
        return LayoutRes.activityAlbumPrivacy;
    }


    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> itemList = new ArrayList<>();
        ActionUtils.addSettingsMenuItems(this, itemList);
        return itemList;
    }

    @Override
    public List<MenuItemData> getExtraList() {
        // The list is rebuilt on every call, so it follows the current selection.
        List<ImageEntity> list = page.getSelectedImages();
        List<MenuItemData> itemList = new ArrayList<>();
        ActionUtils.addFooterMenuItems(itemList);
        // Set-as is offered only for exactly one selected item that is not a video, GIF or SVG.
        if (list.size() == 1 && !AlbumListHelper.hasVideoGifOrSvg(list)) {
            itemList.add(MenuItemData.of(ResIds.actionSetAs));
        }
        return itemList;
    }
    @Override
    public void onItemSelected(MenuItemData itemData, View anchorView) {
        // A store-listing item is consumed here and goes no further.
        if (ActionUtils.openStoreListing(this, itemData, anchorView)) return;
        if (itemData.getTitleRes() == ResIds.actionAdd) {
            // In this mode, adding needs at least one image group outside the one excluded by
            // queryImageGroupsExcluding. Otherwise it needs at least one visible hidden album. If
            // neither is available, the emptyHint toast is shown instead.
            if (isPrivateAlbumOnly()) {
                if (CollectionUtil.sizeOf(GalleryDatabase.getInstance().queryImageGroupsExcluding(
                        0, AppSettings.lastViewMode)) == 0) {
                    ToastUtils.show(this, ResIds.emptyHint);
                } else {
                    AddPrivacyActivity.start(this, group.getId(), group.getBucketName());
                }
            } else {
                if (HideAlbumDao.getInstance().queryVisible(true).size() != 0) {
                    AddSelectPrivacyActivity.start(this, group.getId(), group.getBucketName());
                } else {
                    ToastUtils.show(this, ResIds.emptyHint);
                }
            }
        } else if (itemData.getTitleRes() == ResIds.actionSelectAll) {
            if (page.getAllImages().size() != 0) {
                page.selectAll();
            } else {
                ToastUtils.show(this, ResIds.emptyHint);
            }
        } else if (itemData.getTitleRes() == ResIds.actionViewAs) {
            // True means view by date and false means view by name. The setting is written, and
            // PrivacyViewAsChangeEvent dispatched, only when the choice differs from the stored
            // value. Example: stored sortByName and the user picks date, so value is true and
            // differs; sortByDate is saved, the event fires, and onPrivacyViewAsChange rebuilds a
            // PrivacyDateAlbumPage.
            new ChoiceDialog(this, 1, new ChoiceDialog.ChoiceCallback() {
                @Override
                public void onChoiceChanged(boolean value) {
                    if (value && AppSettings2.getInstance().getPrivacyViewAs() != AppSettings.sortByDate) {
                        AppSettings2.getInstance().setPrivacyViewAs(AppSettings.sortByDate);
                        MainThreadDispatcher.getInstance().dispatch(new PrivacyViewAsChangeEvent());
                    }
                    if (!value && AppSettings2.getInstance().getPrivacyViewAs() != AppSettings.sortByName) {
                        AppSettings2.getInstance().setPrivacyViewAs(AppSettings.sortByName);
                        MainThreadDispatcher.getInstance().dispatch(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean getCurrentChoice() {
                    return AppSettings2.getInstance().getPrivacyViewAs() == AppSettings.sortByDate;
                }
            }).show();
        } else if (itemData.getTitleRes() == ResIds.actionSort) {
            // showType is 1 for any page that is not the date page and 0 for the date page.
            int showType = !(page instanceof PrivacyDateAlbumPage) ? 1 : 0;
            new ImageSortDialog(this, group, showType).show();
        } else if (itemData.getTitleRes() == ResIds.actionColumns) {
            new GridColumnDialog(this, 1).show();
        } else if (itemData.getTitleRes() == ResIds.actionPreview) {
            if (page.getAllImages().size() != 0) {
                showPreviewAlbum(page.getAllImages(), null);
            } else {
                ToastUtils.show(this, ResIds.emptyHint);
            }
        } else if (itemData.getTitleRes() == ResIds.actionResetName) {
            // Reset-name from this menu covers every image on the page, not just the selected
            // ones; an empty page shows the nothingSelected toast.
            List<ImageEntity> list = page.getAllImages();
            if (!list.isEmpty()) {
                MediaActions.resetImageTitles(this, list, value -> refreshAfterMove(value));
            } else {
                ToastUtils.show(this, ResIds.nothingSelected);
            }
        } else if (itemData.getTitleRes() == ResIds.actionSecurity) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (itemData.getTitleRes() == ResIds.actionRate) {
            RateHelper.show(this);
        }  else {
            handleAction(itemData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 6 and 8 with RESULT_OK refresh the page; other results are left to
        // the base class.
        if (requestCode == 6 || requestCode == 8) {
            if (resultCode == RESULT_OK) {
                page.onRenamed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the more-button and selected-more branches assign a popup; every other branch
        // returns before the show call at the end.
        BaseMenuPopup privacyMorePopup;
        if (view.getId() == ViewResourceIds.backButton) {
            AndroidUtil.end(this);
            return;
        }
        if (view.getId() == ViewResourceIds.moreButton) {
            if (requestStoragePermission(this)) return;
            privacyMorePopup = new ProviderMenuPopup(this, this);
        } else if (view.getId() == ViewResourceIds.cameraButton) {
            requestCameraPermission();
            return;
        } else if (view.getId() == ViewResourceIds.selectAll) {
            // Passes the inverse of the button's selected state, which updateSelectionCount keeps
            // true only while every image is selected.
            page.setSelectMode(!view.isSelected());
            return;
        } else if (view.getId() == ViewResourceIds.selectedHide) {
            List<ImageEntity> list = page.getSelectedImages();
            if (!list.isEmpty()) {
                MediaActions.showMoreMenu(this, list, value -> refreshAfterHide(value));
                return;
            } else {
                ToastUtils.show(this, ResIds.nothingSelected);
                return;
            }
        } else if (view.getId() == ViewResourceIds.selectedResetName) {
            // A copy of the selection is passed, so resetImageTitles gets a list separate from the
            // one the page returned.
            List<ImageEntity> list = new ArrayList<>(page.getSelectedImages());
            if (!list.isEmpty()) {
                MediaActions.resetImageTitles(this, list, value -> refreshAfterCopy(value));
            } else {
                ToastUtils.show(this, ResIds.nothingSelected);
            }
            return;
        } else if (view.getId() == ViewResourceIds.selectedMore) {
            List<ImageEntity> list = page.getSelectedImages();
            if (list.isEmpty()) {
                ToastUtils.show(this, ResIds.nothingSelected);
                return;
            } else {
                privacyMorePopup = new StaticMenuPopup(this, this);
            }
        } else {
            return;
        }
        privacyMorePopup.show(view);
    }

    @Override
    public void onBackPressed() {
        // An open preview gets first claim on back. Next, while the selection manager is
        // selectable, back calls page.onRenamed instead of closing. Only otherwise does the screen
        // end.
        if (previewLayout != null && previewLayout.handleBackPress()) return;
        if (page.getSelectionManager().isSelectable()) {
            page.onRenamed();
        } else {
            AndroidUtil.end(this);
        }
    }

    public void updateSelectionCount(int count) {
        countText.setText(getString(ResIds.selectedCountFormat, count));
        // The button counts as all-selected when count equals the page total, e.g. 5 of 5; an
        // empty page with count 0 also matches.
        selectAllButton.setSelected(count == page.getAllImages().size());
    }

    public void updateTitle(int size) {
        if (titleView != null) titleView.setText(getString(ResIds.albumCountFormat, size));
    }

    @Override
    public void onImageChanged(ImageEntity image) {
        // Keeps previewPosition in step with the image shown in preview, once a page exists.
        if (page != null) previewPosition = page.findPosition(image);
    }

    /**
     * Both ImageItem and DataChangeEvent reload the same page in place.
     */
    @Subscribe
    public void onDataChange(ImageItem event) {
        page.loadData();
    }
    @Subscribe
    public void onDataChange(DataChangeEvent changeEvent) {
        page.loadData();
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base teardown runs.
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }


    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (page != null) page.updateColumnCount();
    }
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        checkPrivacyPrompt();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        page.loadData();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        page.loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        page.loadData();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent changeEvent) {
        // A view-as change needs a different page class, so the page is rebuilt rather than
        // reloaded.
        rebuildLayout();
    }

    public void switchEmptyView(boolean empty) {
        // Child 1 is the empty view and child 0 the content; either way the selection bar is
        // reset.
        flipper.setDisplayedChild(empty ? 1 : 0);
        resetCount();
    }

    public void rebuildLayout() {
        if (page != null) {
            page.detach();
        }
        // sortByName gives the group page; any other stored value gives the date page.
        this.page = AppSettings2.getInstance().getPrivacyViewAs() == AppSettings.sortByName ? new PrivacyGroupAlbumPage(this, group) : new PrivacyDateAlbumPage(this, group);
        page.attachTo(container);
    }

    private void handleAction(MenuItemData itemData) {
        if (itemData.getTitleRes() == ResIds.actionMoveOut) {
            List<ImageEntity> list = page.getSelectedImages();
            // Moves the selection with an empty album argument. Only a true result shows the
            // toast, refreshes the page and broadcasts AlbumChangeEvent, which onAlbumChange here
            // also answers with a reload. Example: 3 items gives movedOutPlural with 3, and 1 item
            // gives movedOutSingle.
            boolean result = HideAlbumDao.getInstance().moveToAlbum(list, "");
            if (result) {
                boolean isPlural = list.size() > 1;
                int resId = isPlural ? ResIds.movedOutPlural : ResIds.movedOutSingle;
                ToastUtils.showToast(this, getString(resId, list.size()));
                page.onRenamed();
                MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
            }
        } else if (itemData.getTitleRes() == ResIds.actionMoveToPrivacy) {
            MoveToPrivacyAlbumActivity.start(this, page.getSelectedImages());
        } else if (itemData.getTitleRes() == ResIds.actionShare) {
            // Share receives every image on the page together with the selection manager.
            ShareActivity.start(this, page.getAllImages(), page.getSelectionManager());
        } else if (itemData.getTitleRes() == ResIds.actionSetAs) {
            // Takes the first selected image; getExtraList offers set-as only when exactly one
            // item is selected.
            MediaActions.setAsWallpaper(this, page.getSelectedImages().get(0));
        }
    }
}
