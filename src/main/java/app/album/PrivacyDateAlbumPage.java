/*
 * Shows private-vault images in dated sections with sticky headers. initAdapter, run from the base
 * constructor, creates the grid, the adapter and its listener, then queues a load. queryData takes
 * every visible hidden image for the combined vault, or the images of the named temp album
 * otherwise, and groups them through AlbumListHelper. onDataLoaded closes the activity when a
 * single album comes back empty; otherwise it fills the adapter and updates the activity title.
 */
package app.album;

import app.gallery.AppSettings;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;

import java.util.List;

import app.database.HideAlbumDao;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;

/** 隐私保险箱中的日期分组相册页。 */
public class PrivacyDateAlbumPage extends PrivacyAlbumPage {
    private GroupImageAdapter adapter;
    /**
     * Held here because the private base class has no layout manager field.
     */
    private GridLayoutManager layoutManager;

    public PrivacyDateAlbumPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    protected void initAdapter() {
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCountLandscape);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill the row: with 3 columns, a header spans 3 and each image spans 1.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, null);
            adapter.bindLayout(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelector().setListener(this);
        }
        recyclerView.addItemDecoration(new StickyHeaderDecoration(activity, adapter));
        // Queued from the constructor while the detached flag is still true, so the pool run
        // returns without querying unless attachTo has already cleared the flag; the load that
        // attachTo starts fills the page.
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
            adapter.startSelectMode();
        }
    }

    @Override
    protected Object queryData() {
        // Runs on the pool thread. Group id 100 reads all visible hidden images; any other group
        // reads by its bucket name.
        return AlbumListHelper.groupImages(isAllPrivacy() ?
                HideAlbumDao.getInstance().queryVisible(true)
                : HideAlbumDao.getInstance().queryByTempAlbum(group.getBucketName()));
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<ImageGroupEntity> groups = (List<ImageGroupEntity>) data;
        // An empty single album finishes the activity, while the combined vault stays open and
        // shows the empty view.
        if (!isAllPrivacy() && groups.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setGroups(groups);
        // The title count comes from the adapter's countItems after the groups are set, not from
        // the group list size.
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).updateTitle(adapter.countItems());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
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
    public void onRenamed() {
        // Leaves select mode; also reached from the base handleBackPress.
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void setSelectMode(boolean selectAll) {
        if (adapter != null) {
            adapter.setSelectAll(selectAll);
        }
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
        return adapter.getSelector().getSelected();
    }
}
