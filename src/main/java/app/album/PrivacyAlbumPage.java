/*
 * Base for the private-vault album pages. The constructor inflates the shared album layout with
 * grid spacing and dividers, wires the add button in the empty view, and then calls the subclass
 * initAdapter. The hosting activity must be an AlbumPrivacyActivity, which receives selection
 * counts and select-mode changes. The add button opens AddPrivacyActivity for the current group,
 * unless private-album-only mode is on and the image-group query returns nothing, in which case a
 * toast is shown instead. Back and refresh map onto the subclass hooks onRenamed and updateData.
 */
package app.album;

import app.gallery.AppSettings;
import app.gallery.DrawableUtils;

import android.view.View;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import app.util.CollectionUtil;
import app.util.ToastUtils;

import app.database2.GalleryDatabase;

import app.gallery2.ImageSelector;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

/** 隐私保险箱相册页的基类。 */
public abstract class PrivacyAlbumPage extends EditableAlbumPage implements ImageSelector.ImageSelectorListener {
    protected SlidingSelectLayout slidingSelectLayout;
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    /**
     * Final and set before initViews and initAdapter, which both read it.
     */
    protected final GroupEntity group;

    public PrivacyAlbumPage(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        initViews();
        initAdapter();
    }

    // 绑定相册主层级：刷新视图 -> 滑选 -> 网格 -> 分割线 -> 无内容提示（点击添加）。
    private void initViews() {
        View root = activity.getLayoutInflater().inflate(LayoutRes.albumPage, null);
        rootView = root;
        refreshLayout = root.findViewById(ViewResourceIds.refreshLayout);
        slidingSelectLayout = root.findViewById(ViewResourceIds.slidingSelectLayout);
        recyclerView = root.findViewById(ViewResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.addItemDecoration(new DividerDecoration());
        // Hidden until a subclass calls setEmptyView after a load.
        recyclerView.setVisibility(View.GONE);
        emptyView = root.findViewById(ViewResourceIds.emptyView);
        emptyView.findViewById(ViewResourceIds.addButton).setOnClickListener(this);
        // The empty view's header uses a new GroupEntity with id 12 and the empty-state title, not
        // the current group.
        DrawableUtils.bindGroupHeader(emptyView, new GroupEntity(12, activity.getString(ResIds.privacyEmptyTitle)));
    }

    // 创建适配器与 GridLayoutManager 并挂载。
    protected abstract void initAdapter();

    // 是否为“全部”隐私相册（id 为 100）。
    public boolean isAllPrivacy() {
        return group.getId() == 100;
    }

    public abstract void updateData();

    public abstract void updateColumnCount();

    public abstract void selectAll();

    @Override
    public void onCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).updateSelectionCount(count);
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        refreshLayout.setSelectModel(selectable);
        ((AlbumPrivacyActivity) activity).switchEmptyView(selectable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewResourceIds.addButton) {
            // The database is checked only in private-album-only mode; a size of zero from
            // queryImageGroupsExcluding(0, lastViewMode) stops the add with a toast.
            if (BaseGalleryActivity.isPrivateAlbumOnly()
                    && CollectionUtil.sizeOf(GalleryDatabase.getInstance().queryImageGroupsExcluding(0, AppSettings.lastViewMode)) == 0) {
                ToastUtils.show(activity, ResIds.noImagesToAdd);
                return;
            }
            // Passes the current group id and an empty string as the third argument.
            AddPrivacyActivity.start(activity, group.getId(), "");
            return;
        }
        // Clicks on other views fall through to the empty base handler.
        super.onClick(view);
    }

    @Override
    public boolean handleBackPress() {
        if (getSelectionManager().isSelectable()) {
            // onRenamed doubles as the exit-select-mode hook, since both subclasses implement it
            // by calling exitSelectMode.
            onRenamed();
            return true;
        }
        return false;
    }

    public abstract void setSelectMode(boolean selectAll);

    public abstract List<ImageEntity> getAllImages();

    public abstract ImageSelector getSelectionManager();

    @Override
    public void onRefresh() {
        // Pull-to-refresh only refreshes the check marks through updateData; it does not query the
        // data again.
        updateData();
    }

    public abstract List<ImageEntity> getSelectedImages();
}
