/*
 * Shows the albums as a grid with a selection top bar, so the user can select albums and run
 * actions on them. The constructor inflates the top bar and the content layout first, then builds
 * the grid, the GroupSelector and the AlbumAdapter. The adapter and this page share the selector.
 * Its callbacks, onCountChanged and onSelectableChanged, update the count text, the select-all
 * toggle and the action button. While the page is attached it receives event-bus events, which
 * reload the data or rebind the checks. Menu and click handlers read the selector's selected
 * groups to start copy, move, rename, details, privacy or more-menu flows.
 */
package app.album;

import app.gallery.AppSettings;
import app.gallery.MediaActions;
import app.gallery.adapter.AlbumAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.GroupSelector;
import app.database2.GalleryDatabase;
import app.menu2.MenuItemData;
import app.menu2.StaticMenuPopup;
import app.model.AlbumColumnsChangeEvent;
import app.model.MainThreadDispatcher;
import app.model.ObjectFactoryAlt;
import app.model.MediaChangeEvent;
import app.model.SdLogoChangeEvent;
import app.model.ContentChangeEvent;
import app.model.ImageItem;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.DensityUtil;
import app.util.ToastUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AlbumGroupFragment extends EditableAlbumPage implements GroupSelector.GroupSelectorListener {
    private TextView countView;
    private ImageView actionButton;
    private ColorImageView selectAllView;
    /**
     * The adapter is built with the same selector instance stored below, so selections made by
     * tapping cells and by the top bar stay in one place.
     */
    private AlbumAdapter adapter;
    private GroupSelector selector;
    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Kept in a field so onColumnsChange can change the span count of the existing grid instead of
     * building a new layout manager.
     */
    private GridLayoutManager layoutManager;

    /**
     * initTopBar must run before initRecycler, because initRecycler uses recyclerView and
     * initTopBar is what assigns it. Swapping the two calls would throw a NullPointerException.
     */
    public AlbumGroupFragment(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
        initTopBar();
        initRecycler();
    }

    /**
     * Callback from the more menu. Only a true result leaves select mode. A false result keeps the
     * current selection.
     */
    private void refreshIfChecked(boolean checked) {
        if (checked) {
            onRenamed();
        }
    }

    /**
     * Puts the top bar back to zero selected. It re-enables the action button because
     * onCountChanged may have dimmed it to 0.3 alpha during a multi-selection.
     */
    private void resetSelectionUi() {
        countView.setText(activity.getString(ResIds.selectedCount, 0));
        selectAllView.setSelected(false);
        actionButton.setClickable(true);
        actionButton.setAlpha(1.0F);
    }

    private void enterSelectMode() {
        selector.setSelectable(true);
        adapter.refreshChecks();
    }

    /**
     * The selector is created before the adapter, which takes it as an argument. The listener is
     * set last, so selector callbacks reach this page only once the adapter field exists.
     */
    private void initRecycler() {
        selector = new GroupSelector();
        recyclerView.setHasFixedSize(false);
        // Cell spacing is 8 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtil.dpToPx(activity, 8.0F)));
        // The initial column count comes from AppSettings.columnCountPortrait, the same setting
        // onColumnsChange reapplies later.
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCountPortrait);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter(activity, recyclerView, selector);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        selector.setListener(this);
    }

    private void initTopBar() {
        contentView = activity.getLayoutInflater().inflate(LayoutRes.layoutAlbumTopBar, null);
        selectAllView = contentView.findViewById(ViewResourceIds.viewSelectAll);
        selectAllView.setBackgroundView(contentView.findViewById(ViewResourceIds.viewSelectAllBackground));
        selectAllView.setOnClickListener(this);
        countView = contentView.findViewById(ViewResourceIds.textCount);
        contentView.findViewById(ViewResourceIds.viewPrivacy).setOnClickListener(this);
        contentView.findViewById(ViewResourceIds.viewMore).setOnClickListener(this);
        actionButton = contentView.findViewById(ViewResourceIds.viewAction);
        actionButton.setOnClickListener(this);
        rootView = activity.getLayoutInflater().inflate(LayoutRes.layoutContent, null);
        refreshLayout = rootView.findViewById(ViewResourceIds.refreshLayout);
        recyclerView = rootView.findViewById(ViewResourceIds.viewRecycler);
        refreshLayout.attachRecyclerView(recyclerView);
        emptyView = rootView.findViewById(ViewResourceIds.viewEmpty);
    }

    @Override
    public void onCountChanged(int count) {
        // Example: with 3 of 3 visible albums selected, the select-all view turns on and, because
        // 3 > 1, the action button is disabled and dimmed. With 1 selected it stays clickable.
        countView.setText(activity.getString(ResIds.selectedCount, count));
        selectAllView.setSelected(count == adapter.countVisibleGroups());
        // The action menu is only available while at most one album is selected
        if (count > 1) {
            actionButton.setClickable(false);
            actionButton.setAlpha(0.3F);
        } else {
            actionButton.setClickable(true);
            actionButton.setAlpha(1.0F);
        }
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        // The host activity must be a VideoAlbumActivity, or the cast below throws a
        // ClassCastException. Entering or leaving select mode always resets the count to 0 and
        // rebinds the checks.
        refreshLayout.setSelectModel(selectable);
        ((VideoAlbumActivity) activity).switchContentView(selectable);
        resetSelectionUi();
        adapter.refreshChecks();
    }

    @Override
    public void attachTo(ViewGroup position) {
        // Registers before the base attach and unregisters before the base detach, so events reach
        // this page only while it is attached.
        MainThreadDispatcher.getInstance().register(this);
        super.attachTo(position);
    }

    @Override
    public void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItemData> getTertiaryItems() {
        // Of these entries, only menuSelect and menuSlideshow are acted on in onItemSelected.
        // Other titles fall through it without effect.
        List<MenuItemData> tertiaryItems = new ArrayList<>();
        tertiaryItems.add(MenuItemData.of(ResIds.menuSelect));
        tertiaryItems.add(MenuItemData.ofHighlighted(ResIds.viewMode));
        tertiaryItems.add(MenuItemData.ofHighlighted(ResIds.sortBy));
        tertiaryItems.add(MenuItemData.ofHighlighted(ResIds.gridColumns));
        tertiaryItems.add(MenuItemData.of(ResIds.slideshow));
        tertiaryItems.add(MenuItemData.of(ResIds.menuSlideshow));
        tertiaryItems.add(MenuItemData.of(ResIds.rate));
        return tertiaryItems;
    }

    @Override
    public void onItemSelected(MenuItemData menuItemData, View view) {
        // The toast at the end is reached only when select or slideshow has nothing to work on.
        // Every other branch returns first, including titles that match nothing.
        if (menuItemData.getTitleRes() == ResIds.menuSelect) {
            if (!this.adapter.getGroups().isEmpty()) {
                this.enterSelectMode();
                return;
            }
        } else {
            if (menuItemData.getTitleRes() == ResIds.menuSlideshow) {
                // The slideshow uses every video returned by the database, not the albums shown in
                // this grid.
                List<ImageEntity> slideshowImages = GalleryDatabase.getInstance().queryVideos();
                if (slideshowImages.size() != 0) {
                    ((BasePreviewActivity) activity).showPreviewAlbum(slideshowImages, null);
                    return;
                }
            } else {
                if (menuItemData.getTitleRes() == ResIds.menuRename) {
                    // Requires at least one selected group, since get(0) throws on an empty list.
                    // onClick only opens the action popup when the selection is not empty.
                    showRenameDialog(this.selector.getSelected().get(0));
                    return;
                }

                if (menuItemData.getTitleRes() == ResIds.menuCopy) {
                    // Copy and move gather the images of all selected albums. The boolean passed
                    // to MoveToAlbumActivity is true for copy and false for move.
                    List<ImageEntity> copyImages = GalleryDatabase.getInstance().queryImagesForAlbums(this.selector.getSelected());
                    MoveToAlbumActivity.start(activity, copyImages, true);
                    return;
                }

                if (menuItemData.getTitleRes() == ResIds.menuMove) {
                    List<ImageEntity> moveImages = GalleryDatabase.getInstance().queryImagesForAlbums(this.selector.getSelected());
                    MoveToAlbumActivity.start(activity, moveImages, false);
                    return;
                }

                if (menuItemData.getTitleRes() == ResIds.menuDetails) {
                    // Like rename, details acts only on the first selected album.
                    DetailAlbumActivity.launch(activity, this.selector.getSelected().get(0), true);
                }

                return;
            }
        }

        ToastUtils.showToast(activity, ResIds.toastNoItems);
    }

    @Override
    public List<MenuItemData> getHiddenItems() {
        // Also needs a non-empty selection for get(0).
        GroupEntity group = this.selector.getSelected().get(0);
        List<MenuItemData> hiddenItems = new ArrayList<>();
        MenuItemData renameItem = MenuItemData.of(ResIds.menuRename);
        // Rename stays in the list but is disabled for albums that AlbumListHelper treats as
        // system buckets.
        if (AlbumListHelper.isSystemBucket(group)) {
            renameItem.setEnabled(false);
        }

        hiddenItems.add(renameItem);
        hiddenItems.add(MenuItemData.of(ResIds.menuCopy));
        hiddenItems.add(MenuItemData.of(ResIds.menuMove));
        hiddenItems.add(MenuItemData.of(ResIds.menuDetails));
        return hiddenItems;
    }

    @Override
    protected Object queryData() {
        return AlbumListHelper.getSortedGroups();
    }

    @Override
    public void onClick(View view) {
        // The local named position actually holds the clicked view's id.
        int position = view.getId();
        if (position == ViewResourceIds.viewSelectAll) {
            // Toggles the select-all state: a currently selected view means clear all, otherwise
            // select every group.
            this.setSelectAll(!view.isSelected());
            return;
        } else if (position == ViewResourceIds.viewMore) {
            List<GroupEntity> contents = selector.getSelected();
            if (!contents.isEmpty()) {
                // The more and privacy actions both gather the images of the selected albums,
                // filtered by AppSettings.viewModeGrid.
                List<ImageEntity> images = GalleryDatabase.getInstance().queryImagesForAlbumsWithFilter(contents, AppSettings.viewModeGrid);
                MediaActions.showMoreMenu(activity, images, this::refreshIfChecked);
                return;
            }
        } else if (position == ViewResourceIds.viewPrivacy) {
            List<GroupEntity> contents = selector.getSelected();
            if (!contents.isEmpty()) {
                List<ImageEntity> images = GalleryDatabase.getInstance().queryImagesForAlbumsWithFilter(contents, AppSettings.viewModeGrid);
                // After the privacy copy, onRenamed is the callback, which leaves select mode.
                activity.copyToPrivacy(contents, images, this::onRenamed);
                return;
            }
        } else {
            if (position != ViewResourceIds.viewAction) {
                // Ids other than the four handled here are ignored with no toast.
                return;
            }

            if (!this.selector.getSelected().isEmpty()) {
                (new StaticMenuPopup(activity, this)).show(view);
                return;
            }
        }

        // Reached when more, privacy or action is tapped with nothing selected.
        ToastUtils.showToast(activity, ResIds.toastNoAlbumSelected);
    }

    @Subscribe
    public void onColumnsChange(AlbumColumnsChangeEvent event) {
        // layoutManager is assigned in the constructor. The check only guards against an event
        // arriving before that.
        if (this.layoutManager != null) {
            this.layoutManager.setSpanCount(AppSettings.columnCountPortrait);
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

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // An SD logo change only rebinds the cells. It does not reload the groups.
        if (this.adapter != null) {
            this.adapter.refreshChecks();
        }

    }

    @Subscribe
    public void onSortTypeChange(ObjectFactoryAlt event) {
        // An ObjectFactoryAlt event triggers a full reload, like the data-change events above.
        this.loadData();
    }

    @Override
    public boolean handleBackPress() {
        // In select mode, the back press leaves select mode and is consumed. Otherwise false is
        // returned so the press is handled elsewhere.
        if (this.selector.isSelectable()) {
            this.onRenamed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The data is cast unchecked to a List, matching the list returned by queryData.
        this.adapter.setGroups((List) data);
        this.recyclerView.setEmptyView(this.emptyView);
        ((VideoAlbumActivity) this.activity).updateCount(this.adapter.getContentCount());
        if (this.refreshLayout != null) {
            // Stops the pull-to-refresh spinner once new data is shown.
            this.refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRenamed() {
        // Besides renames, this is the shared exit path from select mode, used by back press,
        // privacy and the more menu.
        this.selector.setSelectable(false);
        this.adapter.refreshChecks();
    }

    public void setSelectAll(boolean select) {
        // Select-all also turns on select mode if it was off, so tapping it outside select mode
        // enters that mode.
        if (!this.selector.isSelectable()) {
            this.selector.setSelectable(true);
        }

        if (!select) {
            this.selector.clear();
        } else {
            // Selecting passes every group from adapter.getGroups(). Deselecting clears the
            // selector. In both cases the cells are rebound afterwards.
            this.selector.setSelected(this.adapter.getGroups());
        }

        this.adapter.refreshChecks();
    }
}
