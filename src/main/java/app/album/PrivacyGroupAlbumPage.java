/*
 * Shows private-vault images as a flat grid. initAdapter creates the grid and adapter, registers
 * this page as the selection listener and queues a load. For the combined vault, queryData returns
 * all visible hidden images in the order received. For a single album it sorts that album's images
 * by the album's own sort type, falling back to the private-grid settings when that type is not
 * positive. onDataLoaded finishes the activity for an empty single album; otherwise it fills the
 * adapter and sets the title to the image count.
 */
package app.album;

import app.gallery.AppSettings;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.database.HideAlbumDao;
import app.gallery.AppSettings2;
import app.gallery.adapter.ImageAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;

/** 隐私保险箱中的平铺相册页。 */
public class PrivacyGroupAlbumPage extends PrivacyAlbumPage {
    private ImageAdapter adapter;
    private GridLayoutManager layoutManager;

    public PrivacyGroupAlbumPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    protected void initAdapter() {
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCountLandscape);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ImageAdapter(activity, null);
            adapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // Queued while still detached, so the pool run skips the query unless attachTo has already
        // cleared the flag.
        loadData();
    }

    @Override
    public void updateData() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    public void updateColumnCount() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppSettings.columnCountLandscape);
        }
    }

    @Override
    public void selectAll() {
        if (adapter != null) {
            adapter.enterSelectMode();
        }
    }

    @Override
    protected Object queryData() {
        // The combined vault list is returned without sorting.
        if (isAllPrivacy()) {
            return HideAlbumDao.getInstance().queryVisible(true);
        }
        List<ImageEntity> data = HideAlbumDao.getInstance().queryByTempAlbum(group.getBucketName());
        int sort;
        boolean desc;
        // A positive per-album type wins: type 2 with desc true is used as is. A type of 0 or less
        // falls back to the app-wide private-grid sort type and reverse flag.
        if (group.getImageSortType() > 0) {
            sort = group.getImageSortType();
            desc = group.isImageSortDesc();
        } else {
            sort = AppSettings2.getInstance().getPrivateGridSortType();
            desc = AppSettings2.getInstance().getPrivacyGridSortReverse();
        }
        // Sorted in place on the pool thread before the list reaches the adapter.
        AlbumListHelper.sortImages(data, sort, desc);
        return data;
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<ImageEntity> images = (List<ImageEntity>) data;
        // An empty single album finishes the activity, while the combined vault stays and shows
        // the empty view.
        if (!isAllPrivacy() && images.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setImages(images);
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).updateTitle(images.size());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        // A negative index means not found, so no scroll happens and the index is returned as is.
        int index = adapter.indexOfImage(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void onRenamed() {
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void setSelectMode(boolean selectAll) {
        if (adapter != null) {
            adapter.setAllSelected(selectAll);
        }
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
        return adapter.getSelectionManager().getSelected();
    }
}
