/*
 * Shows one album's images as a flat grid and keeps it in step with app events. While attached,
 * the page is registered on the main-thread dispatcher: image and data events queue a new
 * background load, a column event changes the span count, and an exit event finishes the activity.
 * Each load fetches the album's images in the current sort mode, reversed when reverse order is
 * on, plus the album list. onDataLoaded hands the images to the adapter, publishes the album list
 * to AlbumListHelper.groupList and reports the count.
 */
package app.album;

import app.gallery.AppSettings;

import android.view.ViewGroup;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gallery.adapter.ImageAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;

import app.model.ColumnsChangeEvent;
import app.model.DataChangeEvent;
import app.model.ExitAlbumEvent;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;

import org.greenrobot.eventbus.Subscribe;

/** 平铺布局的相册页。 */
public class SimpleAlbumPage extends BaseImageAlbumPage {
    private ImageAdapter adapter;

    public SimpleAlbumPage(BaseGalleryActivity activity, GroupEntity group, int sortMode) {
        super(activity, group, sortMode);
        // Set after the super constructor, so the first load scrolls to the initial position.
        this.pendingScroll = true;
    }

    // 倒序显示时滚到最后一项，否则滚到第一项。
    private void scrollToInitialPosition() {
        // With 30 images and reverse order on, the scroll goes to 29; otherwise it goes to 0.
        recyclerView.scrollToPosition(AppSettings.reverseOrder ? adapter.getItemCount() - 1 : 0);
        pendingScroll = false;
        // The empty view is attached only after the scroll, keeping the grid hidden until then.
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void initAdapter() {
        // initAdapter runs from the base constructor; the null check keeps a single adapter and
        // listener registration.
        if (adapter == null) {
            adapter = new ImageAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.bindViews(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshData() {
        adapter.refreshChecks();
    }

    @Override
    public void updateData() {
        adapter.enterSelectMode();
    }

    @Override
    public void clearSelection() {
        adapter.exitSelectMode();
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        // Registered after the base attach has queued the first load.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregistered before detaching, so no event handler starts a load afterwards.
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object queryData() {
        AlbumData data = new AlbumData();
        data.images = AlbumListHelper.getImagesOfGroup(group, sortMode);
        // Reversed here on the pool thread, so the adapter receives the list already in display
        // order.
        if (AppSettings.reverseOrder) {
            Collections.reverse(data.images);
        }
        data.groups = AlbumListHelper.loadAlbumGroupsFromImages();
        return data;
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppSettings.columnCountLandscape);
        }
    }

    @Subscribe
    public void onDataChange(ImageItem imageItem) {
        loadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangedEvent) {
        loadData();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        activity.finish();
    }

    @Override
    public boolean handleBackPress() {
        if (getSelectionManager().isSelectable()) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        AlbumData albumData = (AlbumData) data;
        adapter.setImages(albumData.images);
        AlbumListHelper.groupList = albumData.groups;
        if (pendingScroll) {
            // Posted so the scroll waits until the grid has laid out the new images.
            recyclerView.post(() -> scrollToInitialPosition());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).updateItemCount(adapter.getItemCount());
        // An empty result for album id 0 or 6 hands off to finishIfNotFromExternal; other empty
        // albums stay and show the empty view.
        if (albumData.images.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotFromExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Returns 0 when the views are missing, unlike the base default of -1.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int index = adapter.indexOfImage(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void setSelectMode(boolean selectAll) {
        adapter.setAllSelected(selectAll);
    }

    @Override
    public List<ImageEntity> getAllImages() {
        return adapter.getImages();
    }

    @Override
    public ImageSelector getSelectionManager() {
        return adapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectedImages() {
        // Copied into a new list, so callers can change it without affecting the selector's own
        // collection.
        return new ArrayList<>(getSelectionManager().getSelected());
    }
}
