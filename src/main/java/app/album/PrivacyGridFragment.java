/*
 * Shows privacy folders and grouped loose images in one grid backed by AlbumGridAdapter, whose
 * image and group selectors hold the selection. queryData reads the vault images, splits out those
 * without a temporary album, groups them and loads the folder list; onDataLoaded passes both to
 * the adapter. While attached, the page is registered with MainThreadDispatcher: data, album, sort
 * and date-view events reload, column events reset the span count, and the security event hides
 * the tip. Moving and sharing use getSelectedImages, which expands selected folders into their
 * images.
 */
package app.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionDragCallback;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import app.database.HideAlbumDao;
import app.gallery.AppSettings;
import app.gallery2.AlbumListHelper;
import app.gallery2.GroupSelector;
import app.gallery2.ImageSelector;
import app.gallery.adapter.AlbumGridAdapter;

import app.model.AlbumChangeEvent;
import app.model.AlbumColumnsChangeEvent;
import app.model.ColumnsChangeEvent;
import app.model.DataChangeEvent;
import app.model.DateViewChangeEvent;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.model.PrivacySortChangeEvent;
import app.model.SecuritySetFinishEvent;

import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PrivacyGridFragment extends PrivacyAlbumFragment {

    /**
     * Created by initAdapter, which runs from the base constructor. The field has no initializer,
     * so the value set there is kept.
     */
    protected AlbumGridAdapter adapter;

    public PrivacyGridFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected void setAllSelected(boolean selected) {
        // Delegates selecting all or clearing to the adapter.
        adapter.setSelectMode(selected);
    }

    @Override
    protected List<GroupEntity> getGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List<ImageEntity> getImages() {
        return adapter.getAllImages();
    }

    @Override
    protected GroupSelector getGroupSelector() {
        return adapter.getGroupSelector();
    }

    @Override
    protected ImageSelector getSelectionState() {
        return adapter.getImageSelector();
    }

    @Override
    protected List<ImageEntity> getAllImages() {
        // Returns a copy of the selected images only, not every loaded image.
        return new ArrayList<>(adapter.getImageSelector().getSelected());
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // For example, 2 selected images plus the folders 100 and A give the 2 images, then every
        // default-folder image, then every image of A.
        List<ImageEntity> toMove = new ArrayList<>(adapter.getImageSelector().getSelected());
        if (CollectionUtil.sizeOf(getGroupSelector().getSelected()) > 0) {
            // The folder list is copied so that removing the default folder leaves the selector's
            // own list intact.
            List<GroupEntity> groups = new ArrayList<>(getGroupSelector().getSelected());
            Iterator<GroupEntity> iterator = groups.iterator();
            while (iterator.hasNext()) {
                // Id 100 is the default folder; its images are queried separately.
                if (iterator.next().getId() == 100) {
                    toMove.addAll(HideAlbumDao.getInstance().queryVisible(true));
                    iterator.remove();
                    break;
                }
            }
            toMove.addAll(HideAlbumDao.getInstance().queryByGroups(groups));
        }
        return toMove;
    }

    @Override
    protected void initAdapter() {
        // The adapter and its listeners are set up only once.
        if (adapter == null) {
            adapter = new AlbumGridAdapter(activity);
            adapter.attachSlidingLayout(slidingSelectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getImageSelector().setListener(selectionListener);
            adapter.getGroupSelector().setListener(viewModeListener);
        }
        SectionDragCallback dragCallback = new SectionDragCallback(new SectionDragCallback.ItemFilter() {
            @Override
            public boolean accept(int index) {
                // Only group items may be dragged, and index 1 is locked when isPrivateAlbumOnly
                // is true.
                if (index == 1 && BaseGalleryActivity.isPrivateAlbumOnly())
                    return false;
                return adapter.isGroupItem(index);
            }
        });
        ItemTouchHelper dragHelper = new ItemTouchHelper(dragCallback);
        dragHelper.attachToRecyclerView(recyclerView);
        // Long press does not start drags; the helper is handed to the adapter together with the
        // recycler view.
        dragCallback.setLongPressEnabled(false);
        adapter.attachRecycler(recyclerView, dragHelper);

        // The span count is the product of both column counts so that each row type divides it
        // evenly. For example, portrait 3 and landscape 4 give 12 spans: headers take 12, folders
        // take 4 (three per row) and images take 3 (four per row).
        gridLayoutManager = new GridLayoutManager(activity, AppSettings.columnCountLandscape * AppSettings.columnCountPortrait);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeaderPosition(position)) {
                    return gridLayoutManager.getSpanCount();
                } else if (adapter.isGroupItem(position)) {
                    return gridLayoutManager.getSpanCount() / AppSettings.columnCountPortrait;
                }
                return gridLayoutManager.getSpanCount() / AppSettings.columnCountLandscape;
            }
        });
        recyclerView.addItemDecoration(new StickyHeaderDecoration(activity, adapter));
    }

    @Override
    protected void onSelectionChanged() {
        adapter.refreshItems();
    }

    @Override
    protected void enterSelectMode() {
        adapter.enterSelectMode();
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Events arrive only while attached; detach unregisters before the base detach runs.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void detach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object queryData() {
        PrivacyData result = new PrivacyData();
        result.images = HideAlbumDao.getInstance().queryVisible(false);
        result.unfiledImages = new ArrayList<>();

        for (ImageEntity item : result.images) {
            // Only images with no temporary privacy album are grouped as loose images; all images
            // are kept in result.images.
            if (TextUtils.isEmpty(item.getTempPrivacyAlbum())) {
                result.unfiledImages.add(item);
            }
        }

        result.groupsWithImages = AlbumListHelper.groupImages(result.unfiledImages);
        result.groups = AlbumListHelper.loadAlbumGroupsFromImages();
        return result;
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(AlbumColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // The span lookup reads AppSettings on every call, so resetting the span count is
            // enough to relayout.
            gridLayoutManager.setSpanCount(AppSettings.columnCountLandscape * AppSettings.columnCountPortrait);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppSettings.columnCountLandscape * AppSettings.columnCountPortrait);
        }
    }

    @Subscribe
    public void onDataChange(ImageItem event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        if (securityTipLayout != null) {
            securityTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back leaves select mode and is consumed; otherwise it is left to the caller.
        if (adapter.getImageSelector().isSelectable()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object object) {
        PrivacyData result = (PrivacyData) object;
        imageList = result.images;
        adapter.setData(result.groups, result.groupsWithImages);
        // Publishes the folder list through the static AlbumListHelper.groupList.
        AlbumListHelper.groupList = result.groups;
        recyclerView.setEmptyView(emptyView);

        // The add button hides when there is nothing at all and reappears when data exists outside
        // select mode; in select mode it keeps its current state.
        if (result.groups.isEmpty() && result.groupsWithImages.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getImageSelector().isSelectable()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }

        // Removing first keeps the spacing from being added twice across reloads; it is re-added
        // only when grouped loose images exist.
        recyclerView.removeItemDecoration(itemDecoration);
        if (result.groupsWithImages != null && !result.groupsWithImages.isEmpty()) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity item) {
        // Returns 0 before setup; otherwise returns the adapter position, scrolling to it only
        // when it is not negative.
        if (adapter == null || recyclerView == null)
            return 0;

        int pos = adapter.getPositionOf(item);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
        return pos;
    }

    @Override
    public void onRenamed() {
        // Ends select mode after a rename, delete or unhide succeeds.
        adapter.exitSelectMode();
    }
}
