/*
 * Shows the trashed media in a grid and lets the user restore or delete items, one by one or all
 * at once. Loading is split across two threads: each reload submits the activity itself to the
 * thread pool, run() queries HideAlbumDao there, and updateList applies the result on the UI
 * thread. The adapter's selection manager calls back onCountChanged and onSelectableChanged, which
 * switch the header flipper and keep the counter and select-all button in step. Restore and delete
 * go through MediaActions dialogs, whose callbacks clear the selection or start another reload.
 */
package com.prisario.gallery.activity;

import app.database.HideAlbumDao;
import app.gallery.AppSettings;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.adapter.TrashPhotoAdapter;
import app.gallery2.ImageSelector;
import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.model.MediaChangeEvent;
import app.gallery.ops.RateHelper;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.thread.ThreadPool;
import app.util.ToastUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity has four roles: it handles popup menu items, it handles clicks for every button, it
 * is the Runnable that loads the list, and it listens for selection changes.
 */
public class TrashActivity extends BaseGalleryActivity implements BaseMenuPopup.ItemClickListener, View.OnClickListener, Runnable, ImageSelector.ImageSelectorListener {
    private GalleryRecyclerView recyclerView;

    private View emptyView;

    /**
     * Built once in initRecyclerView; later calls there reuse it, so the selection listener and
     * the attached views are not set up twice.
     */
    private TrashPhotoAdapter adapter;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * True from initViews until the first scrollToLatest, so only the first loaded list scrolls to
     * the latest item.
     */
    private boolean pendingScroll;
    private TextView summaryView;
    /**
     * The AppSettings.autoHideDelay value this screen last saw; onResume compares against it to
     * decide whether to reload.
     */
    private int lastSetting;

    private ImageView backButton;
    private ImageView menuButton;
    private ViewFlipper flipper;
    private TextView selectedCountText;

    private ColorImageView selectAllButton;
    private TextView restoreButton;
    private TextView deleteSelectedButton;
    private TextView deleteAllButton;
    private void initRecyclerView() {
        // The column count is read from AppSettings.columnCountLandscape on each call, whatever
        // the current orientation.
        final GridLayoutManager manager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
        recyclerView.setLayoutManager(manager);
        if (adapter == null) {
            adapter = new TrashPhotoAdapter(this);
            adapter.attachViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // The activity receives onCountChanged, onSelectableChanged and onRefresh from the
            // adapter's selection manager.
            adapter.getSelectionManager().setListener(this);
        }

        // The first load: run() executes on a pool thread and posts its result back to the UI
        // thread.
        ThreadPool.getExecutor().execute(this);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        deleteSelectedButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    /**
     * Callback from the restore storage dialog; a failed restore leaves the selection and the list
     * unchanged.
     */
    private void onRestoreConfirmed(boolean success) {
        if (success) {
            adapter.clearSelection();
            ThreadPool.getExecutor().execute(this);
            // Starts reloading this list on a pool thread, then dispatches an ImageItem event on the main thread
            // so other subscribers can refresh too.
            MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
        }
    }

    /**
     * A successful delete only clears the selection, and no reload is started here.
     */
    private void onDeleteConfirmed(boolean success) {
        if (success) {
            adapter.clearSelection();
        }
    }

    private void scrollToLatest() {
        // With showHidden set, it scrolls to the last index, so 10 items give position 9;
        // otherwise it scrolls to the top at position 0.
        int position = AppSettings.showHidden ? (adapter.getItemCount() - 1) : 0;
        recyclerView.scrollToPosition(position);
        // Cleared so later reloads keep the user's scroll position; the empty view is attached
        // here because applyEntities skips it while a scroll is pending.
        pendingScroll = false;
        recyclerView.setEmptyView(emptyView);
    }

    private void onOperationDone(boolean success) {
        if (success) {
            ThreadPool.getExecutor().execute(this);
        }
    }

    /**
     * Runs on the UI thread with the list from run(). The menu and delete-all buttons are hidden
     * when the list has no items and shown again once it has some.
     */
    private void updateList(List<ImageEntity> list) {
        int visibility;
        applyEntities(list);
        menuButton.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        visibility = list.size() == 0 ? View.GONE : View.VISIBLE;
        deleteAllButton.setVisibility(visibility);
    }

    private void applyEntities(List<ImageEntity> list) {
        adapter.setItems(list);
        if (pendingScroll) {
            // Posting defers the scroll until the view has handled the adapter update, so it
            // targets the new item count.
            recyclerView.post(() -> scrollToLatest());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
    }

    private void setSelectAllState(boolean allSelected) {
        selectAllButton.setSelected(allSelected);
    }
    /**
     * Called on each switch into or out of selection mode: the counter shows 0 and select-all is
     * unchecked.
     */
    private void resetSelectionCount() {
        selectedCountText.setText(getString(ResIds.selectedCountFormat, 0));
        selectAllButton.setSelected(false);
    }

    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(ResIds.select));
        list.add(MenuItemData.of(ResIds.restoreAll));
        list.add(MenuItemData.of(ResIds.rate));
        return list;
    }

    @Override
    public void onCountChanged(int count) {
        selectedCountText.setText(getString(ResIds.selectedCountFormat, count));
        // Select-all is checked only when every item is selected; 5 of 5 checks it, 4 of 5 clears
        // it.
        setSelectAllState(count == adapter.getItemCount());
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        // Child 1 of the flipper is the selection header and child 0 is the normal title bar.
        flipper.setDisplayedChild(selectable ? 1 : 0);
        resetSelectionCount();
    }
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Set before initRecyclerView starts the first load, so that load's result scrolls.
        pendingScroll = true;

        this.flipper = findViewById(ViewResourceIds.viewFlipper);

        this.backButton = findViewById(ViewResourceIds.back);
        TextView titleView = findViewById(ViewResourceIds.title);
        titleView.setText(ResIds.trash);

        this.menuButton = findViewById(ViewResourceIds.menu);

        // A snapshot taken at startup, so onResume reloads only after the setting actually
        // changes.
        this.lastSetting = AppSettings.autoHideDelay;

        this.selectAllButton = findViewById(ViewResourceIds.selectAll);
        this.selectAllButton.setBackgroundView(findViewById(ViewResourceIds.selectAllBackground));

        this.selectedCountText = findViewById(ViewResourceIds.selectedCount);
        this.restoreButton = findViewById(ViewResourceIds.restore);

        this.deleteSelectedButton = findViewById(ViewResourceIds.delete);
        this.deleteSelectedButton.setText(ResIds.delete);
        this.deleteAllButton = findViewById(ViewResourceIds.deleteAll);

        findViewById(ViewResourceIds.hiddenAction).setVisibility(View.GONE);

        this.summaryView = findViewById(ViewResourceIds.summary);

        this.slidingSelectLayout = findViewById(ViewResourceIds.slidingSelectLayout);
        this.recyclerView = findViewById(ViewResourceIds.recyclerView);

        recyclerView.addItemDecoration(new GridSpaceDecoration(2));

        recyclerView.setVisibility(View.GONE);
        emptyView =  findViewById(ViewResourceIds.emptyView);
        DrawableUtils.bindGroupHeader(emptyView, new GroupEntity(13, getString(ResIds.trash)));
        // The order matters: every view must be found before the load starts, because updateList
        // touches menuButton, deleteAllButton and emptyView, and bindClickListeners needs every
        // button.
        initRecyclerView();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityTrash;
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        // Popup choices are matched by their title resource id.
        if (item.getTitleRes() == ResIds.select) {
            if (adapter.getItems().size() != 0 || adapter.getItems().size() != 0 ) {
                adapter.selectAll();
            } else {
                ToastUtils.show(this, ResIds.noItemsTip);
            }
        } else if (item.getTitleRes() == ResIds.restoreAll) {
            List<ImageEntity> list =  adapter.getItems();
            if (list.size() != 0) {
                // Restore-all hands over the whole list; a successful result reloads it through
                // onOperationDone.
                MediaActions.showStorageDialog(this, list, success -> {onOperationDone(success);});
            } else {
                ToastUtils.show(this, ResIds.noItemsTip);
            }
        }else if (item.getTitleRes() == ResIds.rate) {
                RateHelper.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, the first back press only leaves selection mode, and a second one
        // closes the screen.
        if (adapter.getSelectionManager().isSelectable()) {
            adapter.clearSelection();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.back) {
            AndroidUtil.end(this);
        } else if (id == ViewResourceIds.selectAll) {
            // Toggles against the button's current selected state, which onCountChanged keeps in
            // step with the real selection.
            adapter.setAllSelected(!view.isSelected());
        } else if (id == ViewResourceIds.restore) {
            // The selection is copied into a new list, so the dialog works on a snapshot that
            // later selection changes cannot alter.
            List<ImageEntity> selected = new ArrayList<>(adapter.getSelectionManager().getSelected());
            if (!selected.isEmpty()) {
                MediaActions.showStorageDialog(this, selected, success -> {onRestoreConfirmed(success);});
            } else {
                ToastUtils.show(this, ResIds.nothingSelectedTip);
            }
        } else if (id == ViewResourceIds.delete) {
            List<ImageEntity> selected = new ArrayList<>(adapter.getSelectionManager().getSelected());
            if (!selected.isEmpty()) {
                MediaActions.showActionMenu(this, selected, success -> {onDeleteConfirmed(success);});
            } else {
                ToastUtils.show(this, ResIds.nothingSelectedTip);
            }
        } else if (id == ViewResourceIds.deleteAll) {
            List<ImageEntity> items = new ArrayList<>(adapter.getItems());
            if (adapter.getItems().size() != 0) {
                MediaActions.showActionMenu(this, items, null);
            } else {
                ToastUtils.show(this, ResIds.nothingSelectedTip);
            }
        } else if (id == ViewResourceIds.menu) {
            new ProviderMenuPopup(this, this).show(view);
        }
    }

    @Subscribe
    public void onDataChange(ImageItem imageGroupChangedEvent) {
        ThreadPool.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        ThreadPool.getExecutor().execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the case where the adapter was never built. Otherwise it reloads
        // only when autoHideDelay differs from the value last seen.
        if (adapter != null && lastSetting != AppSettings.autoHideDelay) {
            lastSetting = AppSettings.autoHideDelay;
            ThreadPool.getExecutor().execute(this);
        }
        summaryView.setText(getString(ResIds.trashKeepDaysFormat, AppSettings.autoHideDelay));
        // When autoHideDelay is -1 the keep-days summary is hidden; any other value is shown
        // through the format string.
        summaryView.setVisibility(AppSettings.autoHideDelay == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void run() {
        // This runs on a pool thread, so the query stays off the UI thread. Views may only be
        // touched on the UI thread, so the result is handed over with runOnUiThread.
        final List<ImageEntity> trashed = HideAlbumDao.getInstance().queryTrashed();
        runOnUiThread(() -> updateList(trashed));
    }

    @Override
    public void onRefresh() {
        this.adapter.refreshChecks();
    }
}
