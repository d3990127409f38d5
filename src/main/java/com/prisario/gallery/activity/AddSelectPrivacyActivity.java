/*
 * Lets the user pick hidden items to move into the private album named in the launching intent.
 * setupRecycler reads the extras, builds the grid and queues run() on the thread pool; run()
 * queries HideAlbumDao, groups the result and posts it to showImages, which fills the adapter and
 * enters select mode at once. The adapter's selector reports changes back through onCountChanged.
 * Confirm moves the selection, inserts the album when the new flag is set, opens
 * AlbumPrivacyActivity, dispatches an AlbumChangeEvent and finishes. The screen asks for the
 * privacy lock and reacts to lock events.
 */
package com.prisario.gallery.activity;

import app.database.HideAlbumDao;
import app.gallery.AppSettings;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;
import app.model.CancelLockEvent;
import model.LockPrivateEvent;
import app.model.MainThreadDispatcher;
import app.model.AlbumChangeEvent;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.thread.ThreadPool;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements ImageSelector.ImageSelectorListener, Runnable, View.OnClickListener {

    private TextView titleView;
    private ColorImageView selectButton;
    private ImageView shareButton;
    private GalleryRecyclerView photoRecycler;
    private GroupImageAdapter privacyAdapter;
    /** Grid position of the previewed item, scrolled to by onImageChanged. */
    private int previewPosition;
    private SlidingSelectLayout slidingLayout;
    /**
     * -1 when the "key_album_id" extra is absent; used as the id of the album opened after a
     * successful move.
     */
    private int albumId;
    private String albumName;
    private GridLayoutManager gridLayoutManager;
    /**
     * From "key_new", false when absent; when true the album name is inserted only after a
     * successful move.
     */
    private boolean isNew;
    private View emptyView;
    private void setupRecycler() {
        albumId = getIntent().getIntExtra("key_album_id", -1);
        albumName = getIntent().getStringExtra("key_album");
        isNew = getIntent().getBooleanExtra("key_new", false);
        gridLayoutManager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
        photoRecycler.setLayoutManager(gridLayoutManager);
        photoRecycler.addItemDecoration(new GridSpaceDecoration(2));

        // The adapter is created only once, so a second call keeps the existing adapter and its
        // listener.
        if (privacyAdapter == null) {
            privacyAdapter = new GroupImageAdapter(this, null);
            privacyAdapter.bindLayout(slidingLayout, photoRecycler);
            photoRecycler.setAdapter(privacyAdapter);
            // Selection changes come back through onCountChanged and onSelectableChanged.
            privacyAdapter.getSelector().setListener(this);
        }
        // A header row spans the whole width and an image takes one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return privacyAdapter.isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        photoRecycler.addItemDecoration(new StickyHeaderDecoration(this, privacyAdapter));
        // run() posts into privacyAdapter, so it is queued only after the adapter exists.
        ThreadPool.getInstance().execute(this);
    }

    /**
     * Flipped by each tap on the select button and passed to setSelectAll; it is not read back
     * from the selector.
     */
    private boolean selectAll;

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    public void run() {
        // Runs on a pool thread; the items are grouped here so the UI thread only binds them.
        List imageEntities = HideAlbumDao.getInstance().queryVisible(true);
        List<ImageGroupEntity> groups = AlbumListHelper.groupImages(imageEntities);
        runOnUiThread(() -> onDataLoaded(groups));
    }

    private void onDataLoaded(List groups) {
        showImages(groups);
    }

    private void showImages(List<ImageGroupEntity> groups) {
        // The empty view is attached only once data arrives, so it cannot show while loading.
        photoRecycler.setEmptyView(emptyView);
        privacyAdapter.setGroups(groups);
        // Select mode starts right away, and the options menu is rebuilt for it.
        privacyAdapter.startSelectMode();
        invalidateOptionsMenu();
    }

    /**
     * Leaves select mode; onDestroy calls it before the base teardown.
     */
    public void resetSelection() {
        privacyAdapter.exitSelectMode();
    }

    public static void start(BaseActivity activity, int albumId, String albumName) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album_id", albumId);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    @Override
    public void onImageChanged(ImageEntity imageEntity) {
        if (privacyAdapter != null && photoRecycler != null) {
            previewPosition = privacyAdapter.getPositionOf(imageEntity);
            if(previewPosition>=0){
                photoRecycler.scrollToPosition(previewPosition);
            }
        }
    }

    @Override
    public void onCountChanged(int size) {
        if (size == 0) {
            titleView.setText(getString(ResIds.addToAlbum, albumName));
            selectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(ResIds.selectedCount, size));
            selectButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        // Marked selected only when the count equals the number of images, for example 12 of 12.
        selectButton.setSelected(size == privacyAdapter.getAllImages().size());
    }

    @Override
    public void onSelectableChanged(boolean selectable) {
        titleView.setText(getString(ResIds.addToAlbum, albumName));
        selectButton.setSelected(false);
    }

    @Override
    public void onRefresh() {
        privacyAdapter.refreshChecks();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityAddSelectPrivacy;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        findViewById(ViewResourceIds.back).setOnClickListener(this);
        selectButton = findViewById(ViewResourceIds.select);
        selectButton.setBackgroundView(findViewById(ViewResourceIds.selectBackground));
        shareButton = findViewById(ViewResourceIds.confirm);
        titleView = findViewById(ViewResourceIds.title);
        selectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        slidingLayout = findViewById(ViewResourceIds.slidingLayout);
        photoRecycler = findViewById(ViewResourceIds.recyclerView);
        emptyView = findViewById(ViewResourceIds.emptyView);
        setupRecycler();
    }

    @Override
    protected void onDestroy() {
        resetSelection();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press first.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        checkPrivacyPrompt();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewResourceIds.back) {
            AndroidUtil.end(this);
        } else if (v.getId() == ViewResourceIds.select) {
            selectAll = !selectAll;
            privacyAdapter.setSelectAll(selectAll);
        } else if (v.getId() == ViewResourceIds.confirm) {
            // An empty selection only shows a toast.
            if (privacyAdapter.getSelector().getSelected().isEmpty()) {
                ToastUtils.show(this, getString(ResIds.noItemSelected));
                return;
            }
            // The toast uses the plural text when more than one item moved; 3 items give the
            // plural text with 3.
            if (HideAlbumDao.getInstance().moveToAlbum(privacyAdapter.getSelector().getSelected(), albumName)) {
                ToastUtils.show(this, getString(privacyAdapter.getSelector().getSelected().size() > 1 ? ResIds.movedItems : ResIds.movedItem, privacyAdapter.getSelector().getSelected().size()));
                if (isNew) {
                    HideAlbumDao.getInstance().insertAlbum(albumName);
                }
                // A GroupEntity carrying only the id and name is enough to open the album screen,
                // then listeners are told the albums changed and this screen closes.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setId(albumId);
                groupEntity.setBucketName(albumName);
                AlbumPrivacyActivity.start(this, groupEntity);
                MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
                finish();
            } else {
                // On failure the screen stays open with the selection kept.
                ToastUtils.showToast(this, ResIds.moveFailed);
            }
        }
    }
}
