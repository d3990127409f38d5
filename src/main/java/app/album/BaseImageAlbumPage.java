/*
 * Base for the normal image album pages. The constructor inflates the album layout, links the
 * refresh layout to the grid, and then calls the subclass initAdapter, so subclass fields with
 * initializers are not yet set when initAdapter runs. Selection callbacks from the ImageSelector
 * are forwarded to the hosting activity, which must be an AlbumImageActivity for those casts to
 * succeed. A pull-to-refresh calls refreshData. Subclasses fill the nested AlbumData holder in
 * queryData and read it back in onDataLoaded.
 */
package app.album;

import app.gallery.AppSettings;
import app.gallery.DrawableUtils;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import app.gallery2.ImageSelector;

import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

/** 图片模式相册页的公共基类：拥有 RecyclerView + EmptyView + 选择控制器骨架。 */
public abstract class BaseImageAlbumPage extends EditableAlbumPage implements ImageSelector.ImageSelectorListener {
    protected GroupEntity group;
    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected SlidingSelectLayout slidingSelectLayout;
    protected AutoRefreshLayout refreshLayout;
    /**
     * Set by subclasses after construction; while true, the next onDataLoaded scrolls to the
     * initial position before attaching the empty view.
     */
    protected boolean pendingScroll;
    /**
     * Passed unchanged to the subclass queries.
     */
    protected int sortMode;

    public BaseImageAlbumPage(BaseGalleryActivity activity, GroupEntity group, int sortMode) {
        super(activity);
        this.group = group;
        this.sortMode = sortMode;
        initViews();
        initAdapter();
    }

    // 绑定相册列表的视图层级：刷新视图 -> 条幅滑选 -> 图片列表 -> 空视图。
    private void initViews() {
        // Inflated without a parent; attachTo adds rootView to the container later.
        View root = activity.getLayoutInflater().inflate(LayoutRes.albumPage, null);
        rootView = root;
        refreshLayout = root.findViewById(ViewResourceIds.refreshLayout);
        slidingSelectLayout = root.findViewById(ViewResourceIds.slidingSelectLayout);
        recyclerView = root.findViewById(ViewResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        // The column count is read once here; later changes arrive through setSpanCount in the
        // subclasses' ColumnsChangeEvent handlers.
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCountLandscape);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        // The list stays hidden until the empty view is bound after data loads.
        recyclerView.setVisibility(View.GONE);
        emptyView = root.findViewById(ViewResourceIds.emptyView);
        DrawableUtils.bindGroupHeader(emptyView, group);
    }

    // 初始化适配器并挂到列表上。
    protected abstract void initAdapter();
    // 刷新条目的勾选状态。
    protected abstract void refreshData();

    public abstract void updateData();

    public abstract void clearSelection();

    @Override
    public void onCountChanged(int count) {
        ((AlbumImageActivity) activity).onSelectionChanged(count);
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        // The refresh layout is switched along with the activity so that both reflect the same
        // select state.
        refreshLayout.setSelectModel(selectable);
        ((AlbumImageActivity) activity).onSelectModeChanged(selectable);
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void setSelectMode(boolean selectAll);

    public abstract List<ImageEntity> getAllImages();

    public abstract ImageSelector getSelectionManager();

    @Override
    public void onRefresh() {
        refreshData();
    }

    public abstract List<ImageEntity> getSelectedImages();

    /**
     * Carries the result from queryData to onDataLoaded. Each subclass fills only the lists it
     * needs: the date page fills imageGroups and groups, the simple page fills images and groups.
     */
    static class AlbumData {
        List<ImageGroupEntity> imageGroups;
        List<ImageEntity> images;
        List<GroupEntity> groups;
    }
}
