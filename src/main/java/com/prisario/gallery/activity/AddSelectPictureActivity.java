/*
 * Lets the user pick images to copy into a target album passed in the launching intent, on a
 * two-page pager of a photo grid and an album tab. setupViews builds both pages and hands run() to
 * the thread pool, which queries the database and posts a SelectionData result back to the UI
 * thread. The album tab first lists albums; loadGroupImages then loads one album's images through
 * loadAlbumsTask and showAlbumGroups swaps that tab to an image grid, until a back press swaps it
 * back. One ImageSelector is shared by both image grids, and its count callback, onCountChanged,
 * keeps the title, buttons and select-all state in step with the visible page. Confirm copies the
 * whole selection into the target album.
 */
package com.prisario.gallery.activity;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.MediaActions;
import app.gallery.adapter.GalleryGridAdapter;
import app.gallery.adapter.GalleryPagerAdapter;
import app.gallery.adapter.SelectGroupAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;
import app.database2.GalleryDatabase;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.CollectionUtil;
import app.util.DensityUtil;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.thread.ThreadPool;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.theme.ColorTheme;
import app.theme.ThemeManager;

public class AddSelectPictureActivity extends BasePreviewActivity implements View.OnClickListener, ImageSelector.ImageSelectorListener, Runnable {

    /**
     * Target album from the "group_entity" extra; its bucket name fills the title, and run() uses
     * its bucket id and album path to keep it out of both lists.
     */
    private GroupEntity group;
    private GalleryRecyclerView photoRecycler;
    private GalleryRecyclerView albumRecycler;
    private ImageSelector selectionManager;
    private TextView titleView;
    private ColorImageView selectButton;
    private ImageView shareButton;
    private GalleryGridAdapter photoAdapter;
    private GalleryGridAdapter albumAdapter;
    private MyViewPager viewPager;
    private SelectGroupAdapter groupAdapter;
    private LinearLayoutManager linearLayoutManager;
    private PagerSlidingTabStrip tabStrip;
    private GridLayoutManager photoLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager albumGridLayoutManager;
    private StickyHeaderDecoration albumHeaderDecoration;
    private GridSpaceDecoration albumGridSpacing;
    private GridSpaceDecoration albumEdgeSpacing;

    /**
     * Read from the "data_type" extra, defaulting to AppSettings.lastViewMode, and passed to every
     * query and to the album list adapter.
     */
    private int dataType;
    /**
     * True while the album tab shows one album's images rather than the album list; set in
     * showAlbumGroups and cleared in onBackPressed. Callers test it together with page index 1.
     */
    private boolean albumsLoaded;
    private LottieAnimationView loadingView;
    /**
     * Written by loadGroupImages before the task is queued, then read by loadAlbumsTask on a pool
     * thread.
     */
    private GroupEntity pendingGroup;
    /**
     * Runs the album query off the UI thread and passes the list to showAlbumGroups on the UI
     * thread.
     */
    private final Runnable loadAlbumsTask = new Runnable() {
        private void onLoaded(List list) {
            showAlbumGroups(list);
        }

        @Override
        public void run() {
            //这里是异步获取group内image的
            List imageGroupEntities = GalleryDatabase.getInstance().queryImageGroupsWithFilter(pendingGroup, dataType);
            runOnUiThread(() -> onLoaded(imageGroupEntities));
        }
    };

    private void setupViews() {
        GroupEntity groupEntity = getIntent().getParcelableExtra("group_entity");
        group = groupEntity;
        if (groupEntity != null) {
            titleView.setText(getString(ResIds.addToAlbum, groupEntity.getBucketName()));
        }
        dataType = getIntent().getIntExtra("data_type", AppSettings.lastViewMode);

        // Hidden until hideLoading runs after the first data arrives, so the loading animation
        // shows alone meanwhile.
        photoRecycler = new GalleryRecyclerView(this);
        photoRecycler.setVisibility(View.GONE);
        albumRecycler = new GalleryRecyclerView(this);

        // Page order must match the tab names: index 0 is photos and index 1 is albums, which
        // onCountChanged, onClick and onBackPressed check through getCurrentItem() == 1.
        List<GalleryRecyclerView> views = new ArrayList<>(2);
        views.add(photoRecycler);
        views.add(albumRecycler);
        List<String> names = new ArrayList<>(2);
        names.add(getString(ResIds.tabPhotos));
        names.add(getString(ResIds.tabAlbums));
        GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(views, names);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page compares the selection against a different image set, so the
                // select-all state is recomputed on every page change.
                if (selectionManager != null && selectionManager.getSelected() != null) {
                    onCountChanged(selectionManager.getSelected().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Created before the two grid adapters that take it; the listener routes every selection
        // change to onCountChanged.
        selectionManager = new ImageSelector();
        selectionManager.setListener(this);

        photoAdapter = new GalleryGridAdapter(this, photoRecycler, selectionManager);
        photoLayoutManager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
        // A header row spans the whole width and an image takes one cell; with a span count of 4 a
        // header uses 4 cells.
        photoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return photoAdapter.isHeaderPosition(position) ? photoLayoutManager.getSpanCount() : 1;
            }
        });

        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.setAdapter(photoAdapter);
        photoRecycler.addItemDecoration(new GridSpaceDecoration(2));
        photoRecycler.addItemDecoration(new StickyHeaderDecoration(this, photoAdapter));

        groupAdapter = new SelectGroupAdapter(this, dataType);

        gridLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The view-as-list setting picks a vertical list or a 3-column grid for the album list.
        if (AppSettings2.getInstance().getViewAsList()) {
            albumRecycler.setLayoutManager(linearLayoutManager);
        } else {
            albumRecycler.setLayoutManager(gridLayoutManager);
        }
        albumRecycler.setAdapter(groupAdapter);
        albumRecycler.setFastScrollVisibility(false);

        // The album image adapter, its layout manager and its decorations are built here but only
        // attached in showAlbumGroups; they are kept in fields so they can be removed and re-added
        // when the tab switches.
        albumAdapter = new GalleryGridAdapter(this, albumRecycler, selectionManager);
        albumHeaderDecoration = new StickyHeaderDecoration(this, albumAdapter);
        albumGridSpacing = new GridSpaceDecoration(2);
        albumEdgeSpacing = new GridSpaceDecoration(DensityUtil.dpToPx(this, 8.0F));
        // Only the 8 dp edge spacing applies while the album list is shown.
        albumRecycler.addItemDecoration(albumEdgeSpacing);
        albumGridLayoutManager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
        albumGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumAdapter.isHeaderPosition(position) ? albumGridLayoutManager.getSpanCount() : 1;
            }
        });

        // Queues run() on the pool only after every adapter exists, because its posted result
        // writes into photoAdapter and groupAdapter.
        ThreadPool.getInstance().execute(this);
    }

    private void showAlbumList() {
        // Scrolls to the last item when AppSettings.showHidden is set, otherwise to the top; with
        // 50 items that is position 49 or 0.
        albumRecycler.scrollToPosition(AppSettings.showHidden ? albumAdapter.getItemCount() - 1 : 0);
        albumRecycler.setVisibility(View.VISIBLE);
    }

    private void scrollPhotosToPosition() {
        photoRecycler.scrollToPosition(AppSettings.showHidden ? photoAdapter.getItemCount() - 1 : 0);
    }

    /**
     * Swaps the loading animation for the photo grid once data is bound.
     */
    private void hideLoading() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        photoRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * run() drops groups whose id is 3 or 2 from the album list.
     */
    private static boolean isSpecialGroup(GroupEntity album) {
        return album.getId() == 3 || album.getId() == 2;
    }

    private void applyLoadedData(SelectionData result) {
        applyPhotoData(result);
    }

    /**
     * Turns the album tab from the album list into an image grid. All three decorations are
     * removed before two are re-added, so each ends up attached at most once whatever state the
     * tab was in.
     */
    private void showAlbumGroups(List<ImageGroupEntity> groups) {
        albumsLoaded = true;
        // Kept hidden while the adapter and layout manager change; showAlbumList reveals it after
        // scrolling.
        albumRecycler.setVisibility(View.GONE);
        albumAdapter.setGroups(groups);
        albumRecycler.removeItemDecoration(albumEdgeSpacing);
        albumRecycler.removeItemDecoration(albumHeaderDecoration);
        albumRecycler.removeItemDecoration(albumGridSpacing);
        albumRecycler.addItemDecoration(albumHeaderDecoration);
        albumRecycler.addItemDecoration(albumGridSpacing);
        albumRecycler.setFastScrollVisibility(true);
        albumRecycler.setLayoutManager(albumGridLayoutManager);
        albumRecycler.setAdapter(albumAdapter);
        // Posted so the scroll runs after the new adapter has been laid out.
        albumRecycler.post(this::showAlbumList);
        // The album tab's image set has changed, so title and select-all state are recomputed.
        if (selectionManager != null) {
            onCountChanged(selectionManager.getSelected().size());
        }
    }

    private void applyPhotoData(SelectionData data) {
        photoAdapter.setGroups(data.photoGroups);
        groupAdapter.setGroups(data.albumGroups);
        // Both posts run in order after the new data is laid out: the scroll first, then the
        // loading view is hidden.
        photoRecycler.post(this::scrollPhotosToPosition);
        photoRecycler.post(this::hideLoading);
    }

    /**
     * Extras written here are the ones setupViews reads back.
     */
    public static void start(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    private void setSelectButtonState(boolean selected) {
        selectButton.setSelected(selected);
    }

    // Loads the images of the chosen album in the background and shows them in the album tab
    public void loadGroupImages(GroupEntity groupEntity) {
        this.pendingGroup = groupEntity;
        ThreadPool.getInstance().execute(loadAlbumsTask);
    }

    @Override
    public void onCountChanged(int size) {
        if (size == 0) {
            titleView.setMaxLines(2);
            titleView.setText(getString(ResIds.addToAlbum, group.getBucketName()));
            selectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setMaxLines(1);
            titleView.setText(getString(ResIds.selectedCount, size));
            selectButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        boolean selectState = false;
        // Three cases: an opened album on tab 1, the album list on tab 1, or the photo tab. The
        // size check avoids containsAll when fewer items are selected than the tab shows.
        if (albumsLoaded && viewPager.getCurrentItem() == 1) {
            selectState = size >= albumAdapter.getAllImages().size() && selectionManager.containsAll(albumAdapter.getAllImages());
        } else if (viewPager.getCurrentItem() == 1) {
            selectState = groupAdapter.getImages() != null && size >= groupAdapter.getImages().size() && selectionManager.containsAll(groupAdapter.getImages());
        } else {
            selectState = size >= photoAdapter.getAllImages().size() && selectionManager.containsAll(photoAdapter.getAllImages());
        }
        setSelectButtonState(selectState);
        // Both grids are refreshed so their check marks follow the selector.
        photoAdapter.refreshAll();
        albumAdapter.refreshAll();
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        titleView.setText(getString(ResIds.addToAlbum, group.getBucketName()));
        selectButton.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press first.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        // While an album's images are shown, back returns the tab to the album list instead of
        // leaving: only the edge spacing is kept, the layout manager follows the view-as-list
        // setting again and the list adapter is restored.
        if (albumsLoaded && viewPager.getCurrentItem() == 1) {
            albumsLoaded = false;
            albumRecycler.removeItemDecoration(albumHeaderDecoration);
            albumRecycler.removeItemDecoration(albumGridSpacing);
            albumRecycler.removeItemDecoration(albumEdgeSpacing);
            albumRecycler.addItemDecoration(albumEdgeSpacing);
            albumRecycler.setFastScrollVisibility(false);
            if (AppSettings2.getInstance().getViewAsList()) {
                albumRecycler.setLayoutManager(linearLayoutManager);
            } else {
                albumRecycler.setLayoutManager(gridLayoutManager);
            }
            albumRecycler.setAdapter(groupAdapter);
            // The tab's image set changed back to the album list, so the select-all state is
            // recomputed.
            if (selectionManager != null && selectionManager.getSelected() != null) {
                onCountChanged(selectionManager.getSelected().size());
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.back) {
            onBackPressed();
        } else if (id == ViewResourceIds.select) {
            // In an opened album, passes true to updateSelection unless all of that album's images
            // are already selected, so repeated taps alternate.
            if (albumsLoaded && viewPager.getCurrentItem() == 1) {
                selectionManager.updateSelection(albumAdapter.getAllImages(), !selectionManager.containsAll(albumAdapter.getAllImages()));
                albumAdapter.refreshAll();
                return;
            }
            // On the album list or the photo page, calls clear when every image of that page is
            // selected, otherwise replaces the selection with that page's images.
            if (viewPager.getCurrentItem() == 1 && selectionManager.containsAll(groupAdapter.getImages())) {
                selectionManager.clear();
            } else if (viewPager.getCurrentItem() == 1 && !selectionManager.containsAll(groupAdapter.getImages())) {
                selectionManager.setSelected(groupAdapter.getImages());
            } else if (selectionManager.containsAll(photoAdapter.getAllImages())) {
                selectionManager.clear();
            } else {
                selectionManager.setSelected(photoAdapter.getAllImages());
            }
            photoAdapter.refreshAll();
        } else if (id == ViewResourceIds.confirm) {
            // An empty selection only shows a toast; nothing is copied.
            if (selectionManager.getSelected().isEmpty()) {
                ToastUtils.show(this, getString(ResIds.noItemSelected));
                return;
            }
            MediaActions.copyImagesToAlbum(this, selectionManager.getSelected(), group);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityAddSelectPicture;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        findViewById(ViewResourceIds.back).setOnClickListener(this);
        selectButton = findViewById(ViewResourceIds.select);
        selectButton.setBackgroundView(findViewById(ViewResourceIds.selectBackground));
        selectButton.setOnClickListener(this);
        shareButton = findViewById(ViewResourceIds.confirm);
        shareButton.setOnClickListener(this);
        titleView = findViewById(ViewResourceIds.title);

        tabStrip = findViewById(ViewResourceIds.tabStrip);
        ColorTheme theme = ThemeManager.getInstance().getPalette();
        tabStrip.setTabTextColors(theme.getPrimaryColor(), theme.getSecondaryColor());
        tabStrip.setIndicatorColor(theme.getPrimaryColor());
        viewPager = findViewById(ViewResourceIds.viewPager);
        loadingView = findViewById(ViewResourceIds.loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        setupViews();
    }

    @Override
    public void run() {
        //这里是在副线程异步加载的 先去查数据库，然后post 到ui线程，更新ui
        SelectionData data = new SelectionData();
        // Photo groups leave out the target album's bucket.
        data.photoGroups = GalleryDatabase.getInstance().queryImageGroupsExcluding(group.getBucketId(), dataType);

        // The album list then loses groups with id 3 or 2 and the target album itself.
        data.albumGroups = AlbumListHelper.getGroupsWithoutLocation(this, dataType);
        CollectionUtil.removeIf(data.albumGroups, album -> {
            return isSpecialGroup(album);
        });
        // Finds the first album whose path equals the target's; -1 means none. If the target sits
        // at index 4, that entry is removed and later entries shift down by one.
        int removeIndex = -1;
        for (int i = 0; i < data.albumGroups.size(); i++) {
            if (data.albumGroups.get(i).getAlbumPath().equals(group.getAlbumPath())) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            data.albumGroups.remove(removeIndex);
        }

        // All views are touched only on the UI thread.
        runOnUiThread(() -> applyLoadedData(data));
    }

    @Override
    public void onRefresh() {
        photoAdapter.refreshAll();
        albumAdapter.refreshAll();
    }

    /**
     * Result of run(), built on a pool thread and handed to the UI thread in one piece.
     */
    static class SelectionData {
        List<ImageGroupEntity> photoGroups;
        List<GroupEntity> albumGroups;
    }
}
