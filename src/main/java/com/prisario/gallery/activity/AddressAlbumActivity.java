/*
 * Shows the albums grouped by address as a grid and lets the user select, preview, move to privacy
 * or inspect them. initViews builds the grid and adapter, then hands this activity, as a Runnable,
 * to ThreadPool. run queries GalleryDatabase off the UI thread and posts the result to
 * onGroupsLoaded, which fills the adapter and the item count. The ImageItem and AlbumChangeEvent
 * subscriptions queue the same reload. The adapter's selection manager reports back through
 * onCountChanged and onSelectableChanged, which swap the toolbar between child 0 (normal) and
 * child 1 (selection) of viewFlipper.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.adapter.AlbumGroupAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import app.gallery.AppSettings;
import app.gallery.DrawableUtils;

import app.database2.GalleryDatabase;

import app.model.AlbumChangeEvent;
import app.model.ImageItem;

import app.gallery.ops.RateHelper;

import app.gallery2.AppHelper;
import app.gallery2.GroupSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.menu2.StaticMenuPopup;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.thread.ThreadPool;

import app.util.AppActivityTracker;
import app.util.DensityUtil;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * Because the activity is itself the Runnable, every submission to ThreadPool runs the same full
 * reload; there is no partial update.
 */
public class AddressAlbumActivity extends BasePreviewActivity implements BaseMenuPopup.ItemClickListener, View.OnClickListener, Runnable, GroupSelector.GroupSelectorListener {
    private ViewFlipper viewFlipper;
    private ImageView moreButton;

    private ImageView backButton;
    private ImageView menuButton;

    private ImageView selectButton;
    private ColorImageView selectAllButton;
    private TextView selectedCountView;

    private GalleryRecyclerView recyclerView;
    private AlbumGroupAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;
    private TextView countView;

    /**
     * Private, so outside callers go through startWithPermission, which wraps the start in
     * AppHelper.runWithActivity.
     */
    private static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    public static void startWithPermission(final BaseActivity activity) {
        AppHelper.runWithActivity(activity, () -> launch(activity));
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    /**
     * Each title id here must match a branch in onItemSelected, or picking it does nothing.
     */
    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(ResIds.select));
        list.add(MenuItemData.of(ResIds.preview));
        list.add(MenuItemData.of(ResIds.rate));
        return list;
    }

    /**
     * The only entry is details, whose handler reads the first selected group; the more button
     * opens this menu only when the selection is not empty.
     */
    @Override
    public List<MenuItemData> getExtraList() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(ResIds.details));
        return list;
    }

    /**
     * Called by the adapter's selection manager on every change. The more button stays usable only
     * for zero or one selected groups, matching details, which reads just the first one; for
     * example, 2 selected dims it to 0.3 and disables it.
     */
    @Override
    public void onCountChanged(int selectedCount) {
        selectedCountView.setText(getString(ResIds.selectedCount, selectedCount));
        // With zero groups and zero selected, the two counts are equal, so select-all shows as
        // checked.
        boolean isAll = selectedCount == adapter.getContentCount();
        selectAllButton.setSelected(isAll);
        if (selectedCount > 1) {
            moreButton.setAlpha(0.3f);
            moreButton.setEnabled(false);
        } else {
            moreButton.setAlpha(1.0f);
            moreButton.setEnabled(true);
        }
    }

    @Override
    public void onSelectableChanged(boolean selectableModel) {
        refreshLayout.setSelectModel(selectableModel);
        if (selectableModel) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        selectedCountView.setText(getString(ResIds.selectedCount, 0));
        selectAllButton.setSelected(false);
        moreButton.setAlpha(1.0f);
        moreButton.setEnabled(true);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        viewFlipper = findViewById(ViewResourceIds.viewFlipper);
        backButton = findViewById(ViewResourceIds.backButton);
        TextView titleView = findViewById(ViewResourceIds.titleView);
        titleView.setText(getString(ResIds.addressAlbum));
        countView = findViewById(ViewResourceIds.countView);
        menuButton = findViewById(ViewResourceIds.menuButton);

        selectButton = findViewById(ViewResourceIds.selectButton);
        selectAllButton = findViewById(ViewResourceIds.selectAllButton);
        selectAllButton.setBackgroundView(findViewById(ViewResourceIds.selectAllBackground));
        selectedCountView = findViewById(ViewResourceIds.selectedCountView);
        // This screen has no delete action. The privacy button is wired here rather than in
        // bindClickListeners.
        findViewById(ViewResourceIds.deleteButton).setVisibility(View.GONE);
        findViewById(ViewResourceIds.privacyButton).setOnClickListener(this);

        moreButton = findViewById(ViewResourceIds.moreButton);

        refreshLayout = findViewById(ViewResourceIds.refreshLayout);
        recyclerView = findViewById(ViewResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(false);
        // The 2 dp padding and GridSpaceDecoration(4) together space the tiles. The column count
        // is fixed here from orientation and tablet state and is not recomputed later.
        int dp = DensityUtil.dpToPx(this, 2.0f);
        recyclerView.setPadding(dp, dp, dp, dp);
        recyclerView.addItemDecoration(new GridSpaceDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(this, computeSpanCount()));

        emptyView = findViewById(ViewResourceIds.emptyView);
        // The empty view gets a header built from group id 6 with the address-album title.
        DrawableUtils.bindGroupHeader(emptyView, new GroupEntity(6, getString(ResIds.addressAlbum)));
        adapter = new AlbumGroupAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The listener is set before the first load is queued, so selection callbacks reach the
        // toolbar from the start.
        adapter.getSelectionManager().setListener(this);
        ThreadPool.getInstance().execute(this);
        bindClickListeners();
    }

    // One extra column per true flag: 1, 2 or 3 columns
    private int computeSpanCount() {
        boolean vertical = ScreenUtils.isPortrait(this);
        return vertical ? (ScreenUtils.isTablet(this) ? 3 : 2) : (ScreenUtils.isTablet(this) ? 2 : 1);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.addressAlbum;
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        // Selection mode is entered only when groups are loaded; otherwise a toast is shown.
        if (item.getTitleRes() == ResIds.select) {
            if (!adapter.getGroups().isEmpty()) {
                adapter.enterSelectMode();
            } else {
                ToastUtils.show(this, ResIds.noImages);
            }
        } else if (item.getTitleRes() == ResIds.preview) {
            // This query runs on the calling thread, unlike the group load in run. The list is
            // reversed only when AppSettings.showHidden is set.
            List<ImageEntity> imageList = GalleryDatabase.getInstance().queryImagesWithAddress();
            if (imageList.size() != 0) {
                if (AppSettings.showHidden) {
                    Collections.reverse(imageList);
                }
                showPreviewAlbum(imageList, null);
            } else {
                ToastUtils.show(this, ResIds.noImages);
            }
        } else if (item.getTitleRes() == ResIds.rate) {
            RateHelper.rateApp(this);
        } else if (item.getTitleRes() == ResIds.details) {
            // Relies on a non-empty selection, which the more button checks before opening this
            // menu.
            DetailAlbumActivity.launch(this, adapter.getSelectionManager().getSelected().get(0), false);
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode; a later one closes the screen.
        if (adapter.getSelectionManager().isSelectable()) {
            adapter.exitSelectMode();
        } else {
            // Reopen the launcher screen when this is the last activity
            if (AppActivityTracker.getInstance().getActivityCount() <= 1) {
                // If starting the launcher fails, the exception is printed and the activity still
                // ends.
                try {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewResourceIds.menuButton) {
            new ProviderMenuPopup(this, this).show(v);
        } else if (v.getId() == ViewResourceIds.selectButton) {
            requestCameraPermission();
        } else if (v.getId() == ViewResourceIds.backButton) {
            onBackPressed();
        } else if (v.getId() == ViewResourceIds.selectAllButton) {
            // The new select-all state is the inverse of the button's current selected state.
            adapter.setAllSelected(!v.isSelected());
        } else if (v.getId() == ViewResourceIds.privacyButton) {
            // The selected albums and all their images from queryImagesByAlbums are passed
            // together, and the callback leaves selection mode.
            List selected = adapter.getSelectionManager().getSelected();
            if (!selected.isEmpty()) {
                GalleryDatabase database = GalleryDatabase.getInstance();
                List images = database.queryImagesByAlbums(selected);
                moveToPrivacy(selected, images, () -> clearSelection());
            } else {
                ToastUtils.show(this, ResIds.noAlbumSelected);
            }
        } else if (v.getId() == ViewResourceIds.moreButton) {
            if (adapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtils.show(this, ResIds.noAlbumSelected);
            } else {
                new StaticMenuPopup(this, this).show(v);
            }
        }
    }

    private void clearSelection() {
        adapter.exitSelectMode();
    }

    /**
     * Each event queues a separate full reload on the pool.
     */
    @Subscribe
    public void onDataChange(ImageItem item) {
        ThreadPool.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        ThreadPool.getInstance().execute(this);
    }


    @Override
    public void run() {
        List<GroupEntity> list = GalleryDatabase.getInstance().queryAddressAlbums();
        runOnUiThread(() -> onGroupsLoaded(list));
    }

    private void onGroupsLoaded(List<GroupEntity> groups) {
        updateGroups(groups);
    }

    /**
     * The empty view is set after the new groups, so the recycler can judge emptiness from the new
     * data. refreshLayout is null-checked before its spinner is stopped.
     */
    private void updateGroups(List<GroupEntity> groups) {
        adapter.setGroups(groups);
        recyclerView.setEmptyView(emptyView);
        countView.setText(getString(ResIds.itemCount, groups.size()));
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }
}
