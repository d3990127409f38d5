/*
 * Shows media handed in through an Intent data URI in a swipeable ViewPager2. loadData submits the
 * activity itself to ThreadPool, and run() resolves the URI off the UI thread. A resolved entry is
 * stored in GalleryDatabase if it is absent, its whole bucket is loaded, and the start index is
 * found by path; an unresolved URI becomes a single entry built from the URI string. The result
 * returns to the UI thread through onDataLoaded into setupPager, which fills imageList. That list,
 * read through currentEntity, feeds the info texts, the menus and the bottom actions, and
 * event-bus events later refresh or shrink it.
 */
package com.prisario.gallery.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.database2.GalleryDatabase;
import app.thread.ThreadPool;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.TimeFormat;
import app.gallery.adapter.PreviewAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.AppHelper;
import app.menu2.BaseMenuPopup;
import app.menu2.DefaultMenuItems;
import app.menu2.KindMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.model.ImageItem;
import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.FileUtils;
import app.util.NotchUtils;
import app.util.ToastUtils;
import app.util.WindowBarUtils;
import app.video2.SystemUiUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Runnable lets loadData hand this activity to the thread pool as the background load
 * job; ItemClickListener receives the picks from both popup menus.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements BaseMenuPopup.ItemClickListener, Runnable {

    private ViewPager2 viewPager;
    private Uri dataUri;
    private PreviewAdapter pagerAdapter;
    /**
     * Final and shared with PreviewAdapter as the same instance, so setupPager and onDataChange
     * change it in place and then notify the adapter.
     */
    private final ArrayList<ImageEntity> imageList = new ArrayList<>();
    /**
     * Set by run() on the worker thread to the start index before the UI handoff, then kept in
     * step with the pager by the page callback and by currentEntity.
     */
    private int currentPosition = 0;

    private ViewGroup infoLayout;

    private TextView nameText;
    private TextView timeText;
    private TextView descriptionText;
    private ViewGroup bottomLayout;
    private ViewGroup emptyLayout;

    @Override
    public List<MenuItemData> getTopList() {
        return DefaultMenuItems.createDefaultItems();
    }

    @Override
    public List<MenuItemData> getSideList() {
        // Rotate, edit and slideshow are offered only when the current entry is an image; view
        // externally and details are always listed.
        List<MenuItemData> items = new ArrayList<>();
        if (currentEntity().isImage()) {
            items.add(MenuItemData.ofHighlighted(ResIds.rotate));
            items.add(MenuItemData.of(ResIds.edit));
            items.add(MenuItemData.of(ResIds.slideshow));
        }
        items.add(MenuItemData.of(ResIds.viewExternally));
        items.add(MenuItemData.of(ResIds.details));
        return items;
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.photoPreview;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        NotchUtils.enableNotchSupport(this);
        WindowBarUtils.setStatusBarTransparentLight(this, false);
        AppHelper.applyIntent(getIntent());
        SystemUiUtils.setLayoutFullscreen(this, true);
        applyNavigationBarColor(getResources().getColor(ColorRes.previewNavigationBar), false);
        findViewById(ViewResourceIds.backButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.menuButton).setOnClickListener(this::onStartClick);
        viewPager = findViewById(ViewResourceIds.viewPager);
        SlideUpLayout slideUpLayout = findViewById(ViewResourceIds.slideUpLayout);
        // Slide up opens the detail screen only for entries with a non-empty bucket name; slide
        // down closes the preview.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSlideUp() {
                ImageEntity entity = currentEntity();
                if (!TextUtils.isEmpty(entity.getBucketName())) {
                    DetailPreviewActivity.launch(PhotoPreviewIntentActivity.this, entity);
                }
            }

            @Override
            public void onSlideDown() {
                finish();
            }
        });
        infoLayout = findViewById(ViewResourceIds.infoLayout);
        bottomLayout = findViewById(ViewResourceIds.bottomLayout);
        findViewById(ViewResourceIds.topActionView).setVisibility(View.GONE);
        nameText = findViewById(ViewResourceIds.nameText);
        emptyLayout = findViewById(ViewResourceIds.emptyLayout);

        timeText = findViewById(ViewResourceIds.timeText);
        // The time and address rows are only made visible here when their setting is on; otherwise
        // they keep the visibility the layout gives them.
        if (AppSettings2.getInstance().getShowPicTime()) {
            timeText.setVisibility(View.VISIBLE);
        }
        descriptionText = findViewById(ViewResourceIds.addressText);
        if (AppSettings2.getInstance().getShowPicAddr()) {
            descriptionText.setVisibility(View.VISIBLE);
        }
        updateNameVisibility();

        findViewById(ViewResourceIds.secondaryActionButton).setVisibility(View.GONE);
        findViewById(ViewResourceIds.editButton).setOnClickListener(this::onStartClick);
        // Hidden at start; updateInfo shows it again, page by page, for entries that are neither
        // images nor encrypted.
        findViewById(ViewResourceIds.nonImageActionButton).setVisibility(View.GONE);
        findViewById(ViewResourceIds.moreButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.collageButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.shareButton).setOnClickListener(this::onStartClick);
        // Loading comes last so every view field used by setupPager is already bound when the
        // result arrives.
        loadData();
    }

    private void updateNameVisibility() {
        if (AppSettings2.getInstance().getDisplayFileName()) {
            this.nameText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the name's space, so the surrounding layout does
            // not shift when the setting is off.
            this.nameText.setVisibility(View.INVISIBLE);
        }
    }

    // Only entries that belong to an album (bucket id set) support the actions
    private boolean hasImages() {
        return imageList != null && imageList.size() != 0 && imageList.get(0).getBucketId() != 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching a touch is printed and the event is reported as
        // unhandled instead of ending the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        // Rotate opens a KindMenuPopup with this activity as its listener, so the rotateLeft,
        // rotateRight and rotate180 picks come back into this same method.
        if (item.getTitleRes() == ResIds.rotate) {
            new KindMenuPopup(this, 1, this).show(view);
        } else if (item.getTitleRes() == ResIds.rotateLeft) {
            MediaActions.rotateImage(currentEntity(), 270);
        } else if (item.getTitleRes() == ResIds.rotateRight) {
            MediaActions.rotateImage(currentEntity(), 90);
        } else if (item.getTitleRes() == ResIds.rotate180) {
            MediaActions.rotateImage(currentEntity(), 180);
        } else if (item.getTitleRes() == ResIds.edit) {
            MediaActions.editPhotoChecked(this, currentEntity());
        } else if (item.getTitleRes() == ResIds.slideshow) {
            MediaActions.openSlideshowApp(this);
        } else if (item.getTitleRes() == ResIds.viewExternally) {
            MediaActions.viewImageExternally(this, currentEntity());
        } else if (item.getTitleRes() == ResIds.details) {
            DetailPreviewActivity.launch(this, currentEntity());
        }
    }

    /**
     * Linear search by data path string, where the first match wins; for paths [a, b, c] and
     * entity b it returns 1. With no match it returns 0, so the pager opens on the first page.
     */
    private int indexOfEntity(ImageEntity entity, List<ImageEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getDataPath().equals(entity.getDataPath())) {
                return i;
            }
        }
        return 0;
    }

    private void loadData() {
        dataUri = getIntent().getData();
        // Without a data URI there is nothing to resolve, so the user gets a toast and the
        // activity ends before any background work is queued.
        if (dataUri == null) {
            ToastUtils.show(this, ResIds.loadFailed);
            AndroidUtil.end(this);
            return;
        }
        // Runs run() on a pool thread; the views are filled later from onDataLoaded.
        ThreadPool.getInstance().execute(this);
    }

    private void onDataLoaded(List<ImageEntity> imageItems) {
        setupPager(imageItems);
    }

    private void handleActionClick(View v) {
        // Every bottom action is refused with a toast unless the list comes from an album, as
        // hasImages decides.
        if (!hasImages()){
            ToastUtils.show(this,ResIds.notSupported);
            return;
        }
        ImageEntity entity = currentEntity();
        int id = v.getId();
        if (id == ViewResourceIds.collageButton) {
            // The collage and more actions take lists, so the single current entry is wrapped in
            // one.
            ArrayList<ImageEntity> entities = new ArrayList<>();
            entities.add(entity);
            MediaActions.showCollageDialog(this, entities);
        } else if (id == ViewResourceIds.editButton) {
            MediaActions.editPhotoChecked(this, entity);
        } else if (id == ViewResourceIds.shareButton) {
            MediaActions.shareImage(this, entity);
        } else if (id == ViewResourceIds.moreButton) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entity);
            MediaActions.showMoreMenu(this, list, null);
        }
    }

    private void setupPager(List<ImageEntity> entities) {
        // Refilled in place because imageList is final and is the instance given to the new
        // adapter.
        imageList.clear();
        imageList.addAll(entities);
        pagerAdapter = new PreviewAdapter(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation to the start index chosen by run(). The callback is registered
        // afterwards, so it never hears of this first page, and updateInfo is called directly
        // below.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateInfo();
            }
        });
        // Called once here. It shows the bars only when album-backed entries are loaded and the
        // info bar is not already visible; otherwise it hides them and goes immersive.
        updateBarsVisibility();
        updateInfo();
        // Lists without album-backed entries also lose the menu button.
        if (!hasImages()) {
            findViewById(ViewResourceIds.menuButton).setVisibility(View.GONE);
        }
    }

    private ImageEntity currentEntity() {
        // Re-reads the pager index, clamps it into 0..size-1 and stores it in currentPosition;
        // with 3 entries, an index of 5 becomes 2.
        currentPosition = viewPager.getCurrentItem();
        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition >= imageList.size()) {
            currentPosition = imageList.size() - 1;
        }
        if (currentPosition < 0 || currentPosition >= imageList.size()) {
            return imageList.get(0);
        }
        return imageList.get(currentPosition);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Subscribe
    public void onDataChange(ImageItem imageItem) {
        // An event with index 3 only redraws the pages; index 8 removes the entry at
        // currentPosition.
        if (imageItem.index == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (imageItem.index == 8) {
            imageList.remove(currentPosition);
            // The position steps back by one and stops at 0: removing page 2 of 3 leaves 2 entries
            // at position 1. An empty list closes the activity.
            currentPosition = Math.max(currentPosition - 1, 0);
            if (imageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    public void onStartClick(View v) {
        // Every clickable view routes here. Taps that DrawableUtils.isDoubleClick rejects are
        // dropped, and back, menu and all other ids then go to their own handlers.
        if (DrawableUtils.isDoubleClick()) return;
        int id = v.getId();
        if (id == ViewResourceIds.backButton) {
            onBackPressed();
        } else if (id == ViewResourceIds.menuButton) {
            new ProviderMenuPopup(this, this).show(v);
        } else {
            handleActionClick(v);
        }
    }

    private void updateInfo() {
        // There is nothing to show before the data arrives or while the list is empty.
        if (imageList.size() == 0 || currentPosition <= -1) return;
        ImageEntity entity = currentEntity();
        nameText.setText(FileUtils.getFileName(entity.getDataPath()));
        // A date taken of 0 clears the time row instead of formatting 0.
        if (entity.getDateTaken() != 0L) {
            timeText.setText(TimeFormat.formatDate(entity.getDateTaken()));
        } else {
            timeText.setText("");
        }
        // Null or empty location text clears the address row, so a previous page's text does not
        // linger.
        if (!TextUtils.isEmpty(entity.getLocationText())) {
            descriptionText.setText(entity.getLocationText());
        } else {
            descriptionText.setText("");
        }
        bottomLayout.findViewById(ViewResourceIds.nonImageActionButton).setVisibility(!entity.isImage() && !entity.isEncrypted() ? View.VISIBLE : View.GONE);
    }

    public void updateBarsVisibility() {
        // This toggles the bars: when they are visible, or when there is no album-backed item, the
        // bars are hidden and the screen goes immersive. URI-only items therefore always stay in
        // that state.
        if (this.infoLayout.getVisibility() == View.VISIBLE || !hasImages()) {
            this.infoLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.enterImmersive();
        } else {
            this.infoLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.exitImmersive();
        }
    }

    @Override
    public void run() {
        // Runs on a pool thread and touches no views; it only builds the list and the start index.
        List<ImageEntity> entities = new ArrayList<>();
        ImageEntity entity = AlbumListHelper.getImageFromUri(this, dataUri);
        // When the URI does not resolve to a gallery entry, one entry is built with the URI string
        // as its path, and currentPosition keeps its value.
        if (entity == null) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPath(dataUri.toString());
            imageEntity.setMediaType(1);
            entities.add(imageEntity);
        } else {
            // The resolved entry is inserted only when no row with its path exists, so reopening
            // the same file does not add it twice.
            if (GalleryDatabase.getInstance().queryImageByPath(entity.getDataPath()) == null) {
                GalleryDatabase.getInstance().insertImage(entity);
            }
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setBucketId(entity.getBucketId());
            // The whole bucket is loaded in the order of the last view mode, and the opened file's
            // index in that list becomes the start page.
            entities.addAll(GalleryDatabase.getInstance().queryImagesInGroup(groupEntity, AppSettings.lastViewMode));
            currentPosition = indexOfEntity(entity, entities);
        }
        // Views may only be changed on the UI thread, so the list is passed back there.
        runOnUiThread(() -> onDataLoaded(entities));
    }
}
