/*
 * Shows the images of one group as a grid with sticky section headers, a selection top bar and
 * menu actions on the selected images. The constructor fixes the group, inflates the layouts, then
 * wires the grid and an adapter that owns its own ImageSelector. The selector's callbacks update
 * the count text and the select-all toggle, and set the selectMode flag that chooses the favorite
 * menu entry and its direction. queryData asks GalleryDatabase for this group's image sections.
 * onDataLoaded copies them into imageGroups, hands them to the adapter, and scrolls once after the
 * first load. Event-bus events received while the page is attached trigger reloads or column
 * updates.
 */
package app.album;

import app.gallery.AppSettings;
import app.gallery.MediaActions;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery2.ImageSelector;
import app.database2.GalleryDatabase;
import app.menu2.MenuItemData;
import app.menu2.StaticMenuPopup;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.model.ColumnsChangeEvent;
import app.model.MediaChangeEvent;
import app.model.ContentChangeEvent;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.ToastUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GroupImageFragment extends EditableAlbumPage implements ImageSelector.ImageSelectorListener {
    private TextView countView;
    private SlidingSelectLayout slidingLayout;
    private ColorImageView selectAllView;
    private GroupImageAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * One list instance is reused for the page's lifetime: each load clears and refills it, and
     * the adapter is given this same list.
     */
    private final List<ImageGroupEntity> imageGroups = new ArrayList<>();
    /**
     * Stays true until the first scrollToStart runs, so only the first load scrolls the grid.
     */
    private boolean firstLoad;
    /**
     * Updated from the selector's isAllAvailable on every count change. When true, the hidden menu
     * offers remove-favorite and updateFavorites receives false. When false, it offers
     * add-favorite and receives true.
     */
    private boolean selectMode;
    /**
     * Built once from the value 3 and the group title string. queryData and processImages both use
     * it.
     */
    private final GroupEntity group;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;

    /**
     * initTopBar must come first, because initRecycler needs the recycler and sliding layout that
     * initTopBar looks up.
     */
    public GroupImageFragment(BaseGalleryActivity activity) {
        super(activity);
        this.group = new GroupEntity(3, activity.getString(ResIds.groupTitle));
        this.firstLoad = true;
        this.initTopBar();
        this.initRecycler();
    }

    private void initRecycler() {
        this.layoutManager = new GridLayoutManager(this.activity, AppSettings.columnCountLandscape);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Header rows take the full width of the grid
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 4 columns, a header position returns 4 and fills the row, while
                // each image returns 1, so four images share a row.
                return GroupImageFragment.this.adapter.isHeaderPosition(position) ? GroupImageFragment.this.layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is created only if not yet present. It is then bound to the sliding layout
        // and recycler, and this page listens to its selector.
        if (this.adapter == null) {
            this.adapter = new GroupImageAdapter(this.activity, this.group);
            this.adapter.bindLayout(this.slidingLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelector().setListener(this);
        }

        // The sticky-header decoration takes the adapter, so it is added only after the adapter
        // exists.
        this.recyclerView.addItemDecoration(new StickyHeaderDecoration(this.activity, this.adapter));
    }

    private void initTopBar() {
        this.contentView = this.activity.getLayoutInflater().inflate(LayoutRes.layoutGroupTopBar, (ViewGroup) null);
        this.selectAllView = this.contentView.findViewById(ViewResourceIds.viewSelectAll);
        this.selectAllView.setBackgroundView(this.contentView.findViewById(ViewResourceIds.viewSelectAllBackground));
        this.selectAllView.setOnClickListener(this);
        this.countView = this.contentView.findViewById(ViewResourceIds.textCount);
        ((TextView) this.contentView.findViewById(ViewResourceIds.viewMore)).setOnClickListener(this);
        ((TextView) this.contentView.findViewById(ViewResourceIds.viewShare)).setOnClickListener(this);
        ((ImageView) this.contentView.findViewById(ViewResourceIds.viewAction)).setOnClickListener(this);
        this.rootView = this.activity.getLayoutInflater().inflate(LayoutRes.layoutContent, (ViewGroup) null);
        this.refreshLayout = this.rootView.findViewById(ViewResourceIds.refreshLayout);
        this.slidingLayout = this.rootView.findViewById(ViewResourceIds.slidingLayout);
        this.recyclerView = this.rootView.findViewById(ViewResourceIds.viewRecycler);
        this.refreshLayout.attachRecyclerView(this.recyclerView);
        this.recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        // The grid starts hidden. It is not made visible anywhere in this class.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = this.rootView.findViewById(ViewResourceIds.viewEmpty);
    }

    /**
     * Callback from the more menu. A true result leaves select mode through the adapter.
     */
    private void refreshIfChecked(boolean checked) {
        if (checked) {
            this.adapter.exitSelectMode();
        }

    }

    private void scrollToStart() {
        // With AppSettings.showHidden the grid jumps to the last item, otherwise to the first. For
        // example, with 50 items it scrolls to position 49 or 0.
        this.recyclerView.scrollToPosition(AppSettings.showHidden ? this.adapter.getItemCount() - 1 : 0);
        this.firstLoad = false;
        this.recyclerView.setEmptyView(this.emptyView);
    }

    /**
     * Empty callback passed to processImages when no follow-up is needed.
     */
    private static void noOp() {
    }

    private void exitSelectMode() {
        this.adapter.exitSelectMode();
    }

    private void onMenuItemClick(MenuItemData data) {
        // Copies the selection into a new list before handing it to another screen or operation.
        List<ImageEntity> selected = new ArrayList(this.adapter.getSelector().getSelected());
        if (data.getTitleRes() == ResIds.menuCopy) {
            MoveToAlbumActivity.start(this.activity, selected, true);
        } else if (data.getTitleRes() == ResIds.menuMove) {
            MoveToAlbumActivity.start(this.activity, selected, false);
        } else if (data.getTitleRes() == ResIds.batchOperation) {
            // Batch operation leaves select mode through its completion callback.
            this.activity.startOperationWithCallback(selected, this::exitSelectMode);
        } else if (data.getTitleRes() == ResIds.menuRemoveFavorite || data.getTitleRes() == ResIds.menuAddFavorite) {
            // Select mode ends only when updateFavorites returns true. Otherwise the selection
            // stays.
            if (MediaActions.updateFavorites(this.activity, selected, !this.selectMode)) {
                this.adapter.exitSelectMode();
            }
        } else if (data.getTitleRes() == ResIds.menuDetails) {
            DetailActivity.launch(this.activity, selected);
        }

    }

    private void resetTitle() {
        this.countView.setText(this.activity.getString(ResIds.selectedCount, 0));
        this.selectAllView.setSelected(false);
    }

    @Override
    public void onCountChanged(int count) {
        this.countView.setText(this.activity.getString(ResIds.selectedCount, count));
        // Select-all shows as on only when every item is selected, for example 12 of 12.
        this.selectAllView.setSelected(count == this.adapter.countItems());
        this.selectMode = this.adapter.getSelector().isAllAvailable();
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        // Requires a VideoAlbumActivity host, or the cast below throws. Unlike the album page,
        // this does not rebind the checks here.
        this.refreshLayout.setSelectModel(selectable);
        ((VideoAlbumActivity) this.activity).switchContentView(selectable);
        this.resetTitle();
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Events reach this page only between attachTo and detach.
        super.attachTo(container);
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh only rebinds the checks through the adapter. It does not call
        // loadData.
        this.adapter.refreshChecks();
    }

    @Override
    public List<MenuItemData> getTertiaryItems() {
        List<MenuItemData> tertiaryItems = new ArrayList<>();
        tertiaryItems.add(MenuItemData.of(ResIds.menuSelect));
        tertiaryItems.add(MenuItemData.ofHighlighted(ResIds.viewMode));
        tertiaryItems.add(MenuItemData.ofHighlighted(ResIds.gridColumns));
        tertiaryItems.add(MenuItemData.of(ResIds.slideshow));
        tertiaryItems.add(MenuItemData.of(ResIds.menuProcessImages));
        tertiaryItems.add(MenuItemData.of(ResIds.menuSlideshow));
        tertiaryItems.add(MenuItemData.of(ResIds.rate));
        return tertiaryItems;
    }

    @Override
    public void onItemSelected(MenuItemData data, View view) {
        if (data.getTitleRes() == ResIds.menuSelect) {
            // Select, slideshow and process images each need at least one image and otherwise show
            // the no-items toast.
            if (this.adapter.getAllImages().size() != 0) {
                this.adapter.startSelectMode();
                return;
            }
        } else if (data.getTitleRes() == ResIds.menuSlideshow) {
            if (this.adapter.getAllImages().size() != 0) {
                ((BasePreviewActivity) this.activity).showPreviewAlbum(this.adapter.getAllImages(), null);
                return;
            }
        } else {
            if (data.getTitleRes() == ResIds.menuProcessImages) {
                List<ImageEntity> images = this.adapter.getAllImages();
                if (images.size() != 0) {
                    // Processes every image of the group under its bucket name, with noOp as the
                    // completion callback.
                    this.activity.processImages(this.group.getBucketName(), images, true, GroupImageFragment::noOp);
                    return;
                }

                ToastUtils.showToast(this.activity, ResIds.toastNoItems);
                return;
            }

            // The remaining titles act on the current selection in onMenuItemClick.
            this.onMenuItemClick(data);
            return;
        }

        ToastUtils.showToast(this.activity, ResIds.toastNoItems);
    }

    @Override
    public List<MenuItemData> getHiddenItems() {
        List<MenuItemData> hiddenItems = new ArrayList<>();
        hiddenItems.add(MenuItemData.of(ResIds.menuCopy));
        hiddenItems.add(MenuItemData.of(ResIds.menuMove));
        hiddenItems.add(MenuItemData.of(ResIds.batchOperation));
        // Only one favorite entry is listed, chosen by selectMode. onMenuItemClick handles both
        // titles the same way.
        hiddenItems.add(MenuItemData.of(this.selectMode ? ResIds.menuRemoveFavorite : ResIds.menuAddFavorite));
        hiddenItems.add(MenuItemData.of(ResIds.menuDetails));
        return hiddenItems;
    }

    @Override
    protected Object queryData() {
        return GalleryDatabase.getInstance().queryImageGroups(this.group);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.viewSelectAll) {
            this.adapter.setSelectAll(!view.isSelected());
            return;
        } else if (id == ViewResourceIds.viewMore) {
            // Copies the selection before passing it to the more menu, whose callback may leave
            // select mode.
            List<ImageEntity> images = new ArrayList(this.adapter.getSelector().getSelected());
            if (!images.isEmpty()) {
                MediaActions.showMoreMenu(this.activity, images, this::refreshIfChecked);
                return;
            }
        } else if (id == ViewResourceIds.viewShare) {
            if (!this.adapter.getSelector().getSelected().isEmpty()) {
                // Share receives all images together with the selector, not just the selected
                // list.
                ShareActivity.start(this.activity, this.adapter.getAllImages(), this.adapter.getSelector());
                return;
            }
        } else {
            if (id != ViewResourceIds.viewAction) {
                return;
            }

            if (!this.adapter.getSelector().getSelected().isEmpty()) {
                (new StaticMenuPopup(this.activity, this)).show(view);
                return;
            }
        }

        // Reached when more, share or action is tapped with nothing selected. Other ids return
        // earlier without a toast.
        ToastUtils.showToast(this.activity, ResIds.toastNoImageSelected);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (this.layoutManager != null) {
            this.layoutManager.setSpanCount(AppSettings.columnCountLandscape);
            // The span count and the adapter's position cache are updated together.
            this.adapter.clearPositionCache();
        }

    }

    @Subscribe
    public void onDataChange(ImageItem event) {
        this.loadData();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        this.loadData();
    }

    @Subscribe
    public void onDataChange(ContentChangeEvent event) {
        this.loadData();
    }

    @Override
    public int findPosition(ImageEntity image) {
        if (this.adapter != null && this.recyclerView != null) {
            // The grid scrolls only when the adapter finds the image, that is, when the position
            // is 0 or higher. A negative position is returned unchanged.
            int position = this.adapter.getPositionOf(image);
            if (position >= 0) {
                this.recyclerView.scrollToPosition(position);
            }

            return position;
        } else {
            // Returns 0 when the adapter or recycler is not set.
            return 0;
        }
    }

    @Override
    public boolean handleBackPress() {
        // In select mode, back leaves it and the press is consumed. Otherwise false is returned.
        if (this.adapter.getSelector().isSelectable()) {
            this.adapter.exitSelectMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        this.imageGroups.clear();
        // The loaded data is cast unchecked to a List of image sections.
        this.imageGroups.addAll((List) data);
        this.adapter.setGroups(this.imageGroups);
        // The initial scroll waits until the list has been laid out
        if (this.firstLoad) {
            this.recyclerView.post(this::scrollToStart);
        } else {
            // On later loads the empty view is attached immediately. On the first load,
            // scrollToStart attaches it after the scroll.
            this.recyclerView.setEmptyView(this.emptyView);
        }

        ((VideoAlbumActivity) this.activity).updateCount(this.adapter.countItems());
        if (this.refreshLayout != null) {
            // Ends the pull-to-refresh spinner after new data is shown.
            this.refreshLayout.setRefreshing(false);
        }

    }
}
