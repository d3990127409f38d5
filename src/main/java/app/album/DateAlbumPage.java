/*
 * Shows the album's images in dated sections with sticky headers and keeps them in step with app
 * events. While attached, the page is registered on the main-thread dispatcher: image, data and
 * date-view events queue a fresh background load, a column event changes the span count, and an
 * exit event finishes the activity. Each load queries the grouped images for this album and sort
 * mode plus the album list. onDataLoaded then feeds the adapter, publishes the album list to
 * AlbumListHelper.groupList and reports the item count. Selection lives in the adapter's
 * ImageSelector, which reports back through this page's listener methods.
 */
package app.album;

import app.gallery.AppSettings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

import app.gallery.adapter.GroupImageAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;

import app.model.ColumnsChangeEvent;
import app.model.DataChangeEvent;
import app.model.DateViewChangeEvent;
import app.model.ExitAlbumEvent;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;

import app.database2.GalleryDatabase;

import org.greenrobot.eventbus.Subscribe;

/** 按日期分组展示的相册页。 */
public class DateAlbumPage extends BaseImageAlbumPage {
    private GroupImageAdapter adapter;

    public DateAlbumPage(BaseGalleryActivity activity, GroupEntity group, int sortMode) {
        super(activity, group, sortMode);
        // Assigned after the super constructor, so the first load, started by attachTo, performs
        // the initial scroll.
        this.pendingScroll = true;
    }

    @Override
    protected void initAdapter() {
        // initAdapter runs from the base constructor; the null check keeps a single adapter and
        // listener registration if it is called again.
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, group);
            adapter.getSelector().setListener(this);
        }
        adapter.bindLayout(slidingSelectLayout, recyclerView);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill the whole row and images take one cell each: with 4 columns, a
                // header spans 4 and each image spans 1.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(activity, adapter));
    }

    @Override
    protected void refreshData() {
        adapter.refreshChecks();
    }

    @Override
    public void updateData() {
        adapter.startSelectMode();
    }

    @Override
    public void clearSelection() {
        adapter.exitSelectMode();
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        // Registered after the base attach, so events arriving before that point are not delivered
        // to this page.
        super.attachTo(viewGroup);
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregistered before the detached flag is set, so no event handler starts a load after
        // this point.
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object queryData() {
        AlbumData data = new AlbumData();
        // Runs on the pool thread, so both queries block there rather than on the UI thread.
        data.imageGroups = GalleryDatabase.getInstance().queryImageGroupsWithFilter(group, sortMode);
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
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        loadData();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        activity.finish();
    }

    /**
     * Back first leaves select mode and returns true so the activity stays open; outside select
     * mode it returns false.
     */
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
        adapter.setGroups(albumData.imageGroups);
        AlbumListHelper.groupList = albumData.groups;
        if (pendingScroll) {
            // Posted so the scroll runs after the RecyclerView has laid out the new groups. The
            // empty view is attached only then, keeping the list hidden until the scroll is done.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // With 30 items and reverse order on, this scrolls to 29; otherwise it scrolls
                    // to 0.
                    recyclerView.scrollToPosition(AppSettings.reverseOrder ? adapter.getItemCount() - 1 : 0);
                    pendingScroll = false;
                    recyclerView.setEmptyView(emptyView);
                }
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).updateItemCount(adapter.countItems());
        // An empty result for album id 0 or 6 hands off to finishIfNotFromExternal; other empty
        // albums stay and show the empty view.
        if (albumData.imageGroups.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotFromExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Returns 0, not -1, when the views are not ready. A negative adapter index means not
        // found, so the scroll is skipped and the index is returned as is.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int index = adapter.getPositionOf(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void setSelectMode(boolean selectAll) {
        adapter.setSelectAll(selectAll);
    }

    @Override
    public List<ImageEntity> getAllImages() {
        return adapter.getAllImages();
    }

    @Override
    public ImageSelector getSelectionManager() {
        return adapter.getSelector();
    }

    @Override
    public List<ImageEntity> getSelectedImages() {
        // Copied into a new list so the caller's list is independent of later changes to the
        // selection.
        return new ArrayList<>(getSelectionManager().getSelected());
    }
}
