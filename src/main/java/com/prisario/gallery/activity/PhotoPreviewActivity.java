/*
 * Shows a swipeable full-screen pager over a media list handed over through ObjectCache, with
 * title and bottom bars that hide on a timer, a slideshow mode, and actions on the current item.
 * initViews binds the views and click listeners and then calls initData, which reads the cached
 * list and the intent extras, picks the start page, and installs the adapter and page callback.
 * The field position tracks the current page and is shared by page changes, event handlers and
 * button clicks, while updateInfo redraws the bar contents for it. Every touch and every regain of
 * window focus re-arms two delayed tasks, one that hides the bars and one that starts the
 * slideshow. EventBus subscribers edit imageList in place and then notify the adapter, and the
 * handlers that remove items close the screen once the list is empty.
 */
package com.prisario.gallery.activity;

import app.gallery.ActionUtils;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.ObjectCache;
import app.gallery.TimeFormat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import slide.SlideShowController;

import anim.FavoriteAnimator;

import java.util.ArrayList;
import java.util.List;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.menu2.BaseMenuPopup;
import app.menu2.DefaultMenuItems;
import app.menu2.KindMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;

import app.gallery.adapter.PreviewAdapter;

import app.util.FileUtils;
import app.util.KeyboardUtils;
import app.util.NotchUtils;
import app.util.ToastUtils;
import app.util.WindowBarUtils;

import app.dialog2.RenameDialog;

import app.gallery2.ImageSelector;

import app.model.CancelLockEvent;
import app.model.ExitAlbumEvent;
import app.model.ImageItem;
import app.model.ImageListHolder;
import app.model.ImageListWrapper;
import model.LockPrivateEvent;
import app.model.MainThreadDispatcher;
import app.model.AlbumChangeEvent;
import event.SearchInsertEvent;
import app.model.ValueHolder;

import privacy.PrivacyManager;

import app.storage.FeatureUtils;

import app.video2.PlayerManager;

import playerevent.SubtitleChangeEvent;

import app.ui2.BaseDialog;

import subtitleevent.SubtitleDownloadEvent;

/**
 * Implements the menu item callback, so both popups created here, ProviderMenuPopup from the more
 * button and the nested KindMenuPopup, report their choices back to onItemSelected.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements BaseMenuPopup.ItemClickListener {

    private ViewPager2 viewPager;
    private GroupEntity groupEntity;
    private PreviewAdapter adapter;
    private ViewGroup titleBar;
    private ViewGroup collapsedLayout;
    private ViewGroup bottomBar;
    private ColorImageView selectButton;
    private ImageView favoriteButton;
    private TextView dateText;
    private TextView locationText;
    /**
     * Backing list of the pager; initData hands this same list object to PreviewAdapter, so every
     * in-place edit below must be followed by notifyDataSetChanged for the pager to see it.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<>();
    /**
     * Non-null only when a selector was cached for this screen; it hides the more and favorite
     * buttons, shows the select button, keeps the bottom bar hidden in showBars and disables the
     * auto slideshow.
     */
    private ImageSelector selector;
    private boolean autoPlayEnabled;
    private boolean isSlide;
    /**
     * Read from the "updata_data" extra; it selects which of the two branches of onDataInsert may
     * run.
     */
    private boolean updateData;
    /**
     * Set in initData when the first item is private; it picks the private variants of the detail
     * screen and the delete button, and lets the lock events close or prompt this screen.
     */
    private boolean isPrivacy;
    /**
     * Becomes true after the auto task has started a slideshow or after stopSlideshow runs, and
     * nothing in this class sets it back, so AutoSlideshowTask starts a slideshow at most once per
     * activity instance.
     */
    private boolean autoSlideshowDone;
    private SlideShowController slideshowHelper;
    /**
     * Kept at 15 unless keepScreenOn reads the system screen_off_timeout setting;
     * scheduleAutoSlideshow uses it as the upper bound of its delay.
     */
    private int screenOffTimeout = 15;
    /**
     * Index of the current page; it can be -1 when the requested start item is not in the list, a
     * case that updateInfo skips and that getCurrentEntity repairs from the pager.
     */
    private int position;
    /**
     * Bound to the main looper, so the auto-slideshow task runs on the UI thread; the hide task is
     * posted on titleBar instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideBarsRunnable = new HideBarsTask();
    private final Runnable autoSlideshowRunnable = new AutoSlideshowTask();

    /**
     * Keeps position in step with the pager, resets the page that was just left, refreshes the
     * bars and may start a video.
     */
    class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
        PageChangeCallback() {
        }

        private void resetPosition(int pagePosition) {
            adapter.resetItem(pagePosition);
        }

        @Override
        public void onPageSelected(int newPosition) {
            final int lastPosition = position;
            // The old index is captured before position is overwritten, and the reset is posted so
            // it runs after the pager has finished switching pages.
            viewPager.post(() ->  {
                PageChangeCallback.this.resetPosition(lastPosition);
            });
            position = newPosition;
            updateInfo();
            autoPlayVideo();
        }
    }


    class HideBarsTask implements Runnable {
        HideBarsTask() {
        }

        @Override
        public void run() {
            // The bars are hidden only if they are still shown when the delay ends.
            if (titleBar.getVisibility() == View.VISIBLE) {
                hideBars();
            }
        }
    }

    /**
     * Posted on handler by scheduleAutoSlideshow and removed again by startSlideshow, onDestroy
     * and loss of window focus.
     */
    class AutoSlideshowTask implements Runnable {
        AutoSlideshowTask() {
        }

        @Override
        public void run() {
            // Starts the slideshow only once per idle period
            if (!autoSlideshowDone) {
                startSlideshow();
                autoSlideshowDone = true;
            }
        }
    }


    /**
     * Opens the viewer on the list and plays it as a slideshow from its first item (the menus'
     * Slideshow item). The list travels through ObjectCache, as the trash preview's does.
     */
    public static void launchSlideshow(Activity activity, List<ImageEntity> list, GroupEntity group) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        ObjectCache.put("preview_data", new ArrayList<>(list));
        // Storing null makes initData read no selector, so the slideshow opens in normal mode and
        // not in picking mode.
        ObjectCache.put("picture_selector", null);
        intent.putExtra("group_entity", group);
        intent.putExtra("is_slide", true);
        activity.startActivity(intent);
    }

    private void initData() {
        ArrayList<ImageEntity> cachedImages = (ArrayList<ImageEntity>) ObjectCache.get("preview_data", false);
        imageList = cachedImages;
        // With no cached list there is nothing to show, so the activity ends before any of the
        // code below can dereference the list.
        if (cachedImages == null) {
            AndroidUtil.end(this);
            return;
        }
        autoPlayEnabled = AppSettings2.getInstance().getAutoPlayVideo();
        this.selector = (ImageSelector) ObjectCache.get("picture_selector", false);
        this.groupEntity = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateData = getIntent().getBooleanExtra("updata_data", false);
        ImageEntity entity = getIntent().getParcelableExtra("preview_position");
        // Start page: with reverse order and no requested item it is the last item, so 10 items
        // give position 9; a requested item gives its index, or -1 if absent; otherwise position
        // stays 0.
        if (AppSettings.reverseOrder && entity == null) {
            position = imageList.size() - 1;
        } else if (entity != null) {
            position = imageList.indexOf(entity);
        }
        // Runs after isSlide has been read, since that flag decides whether the screen is kept
        // awake.
        keepScreenOn();
        this.adapter = new PreviewAdapter(this, imageList);
        viewPager.setAdapter(this.adapter);
        viewPager.setCurrentItem(position, false);
        // Registered after the initial jump, so the jump does not run the reset or the autoplay of
        // the callback.
        viewPager.registerOnPageChangeCallback(new PageChangeCallback());
        ArrayList<ImageEntity> images = imageList;
        // The whole list is treated as private when its first item is private, swapping the delete
        // buttons, hiding favorite, and turning the lock button into unhide.
        if (images != null && images.size() > 0 && imageList.get(0).isPrivacy()) {
            findViewById(ViewResourceIds.deleteButton).setVisibility(View.GONE);
            findViewById(ViewResourceIds.privacyDeleteButton).setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.GONE);
            ((TextView) findViewById(ViewResourceIds.encryptText)).setText(ResIds.unhide);
            isPrivacy = true;
        }
        // A slideshow start skips the bars entirely; otherwise picking mode shows the select
        // button and goes immersive, and normal mode may autoplay a video.
        if (isSlide) {
            startSlideshow();
        } else {
            ImageSelector imageSelector = this.selector;
            showBars();
            if (imageSelector != null) {
                findViewById(ViewResourceIds.moreButton).setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                enterImmersive();
            } else {
                autoPlayVideo();
            }
        }
        updateInfo();
    }

    /**
     * Callback of SlideShowController; it moves the pager to the item the slideshow reached and
     * shows the bars again.
     */
    private void selectEntity(ImageEntity imageEntity) {
        position = imageList.indexOf(imageEntity);
        viewPager.setCurrentItem(position, false);
        showBars();
    }

    private void moveCurrent() {
        ImageEntity entity = getCurrentEntity();
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(entity);
        // Private items go to the private-album mover; others go to the regular mover with false,
        // while the copy menu item passes true.
        if (entity.isPrivacy()) {
            MoveToPrivacyAlbumActivity.start(this, list);
        } else {
            MoveToAlbumActivity.start(this, list, false);
        }
    }

    /**
     * Reads the page from the pager instead of trusting position, clamps it into the list and
     * writes it back; with 3 items and a pager index of 5 it returns item 2. A null or empty list
     * yields a new ImageEntity, so callers never receive null.
     */
    private ImageEntity getCurrentEntity() {
        if (imageList != null && !imageList.isEmpty()) {
            position = viewPager.getCurrentItem();
            if (position < 0) {
                position = 0;
            }
            if (position >= imageList.size()) {
                position = imageList.size() - 1;
            }
            return imageList.get(position);
        }
        return new ImageEntity();
    }

    /**
     * Starts the player only outside slideshow mode, while the controller is not playing, with the
     * setting on, for a non-image item and when the player state type is not 2.
     */
    private void autoPlayVideo() {
        try {
            // An out-of-range position such as -1 throws inside this try and is only logged.
            ImageEntity entity = imageList.get(position);
            if (!isSlide && !slideshowHelper.isPlaying() && autoPlayEnabled && !entity.isImage() && PlayerManager.getInstance().getPlayState().getType() != 2) {
                // The playlist is the adapter's visible entities, starting at the current item.
                PlayerManager.getInstance().setPlaylist(adapter.getVisibleEntities(), entity, 0);
                VideoPlayActivity.start(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRenameDialog() {
        // The item is captured when the dialog opens, so the rename applies to it even if the page
        // changes meanwhile.
        ImageEntity entity = getCurrentEntity();
        BaseDialog dialog = new RenameDialog(this, new RenameDialog.RenameCallback() {
            private void onRenamed(boolean renamed) {
                updateInfo();
            }

            @Override
            public void onBind(EditText text) {
                text.setText(FileUtils.getBaseName(entity.getPath()));
                text.setHint(entity.isImage() ? ResIds.renameImageHint : ResIds.renameVideoHint);
                text.setSelectAllOnFocus(true);
                text.setHighlightColor(getResources().getColor(ColorRes.highlight));
                KeyboardUtils.showKeyboard(text, PhotoPreviewActivity.this);
            }

            @Override
            public void onConfirm(Dialog renameDialog, String name) {
                // A blank or whitespace-only name shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name.trim())) {
                    Context context = PhotoPreviewActivity.this;
                    ToastUtils.show(context, context.getString(ResIds.nameEmpty));
                    return;
                }
                // The dialog closes only when renameImageFile returns true; its callback later
                // refreshes the date and location shown.
                if (MediaActions.renameImageFile(PhotoPreviewActivity.this, entity, name, renamed -> onRenamed(renamed))) {
                    renameDialog.dismiss();
                }
            }
        });
        try {
            dialog.show();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void keepScreenOn() {
        // Applies when this screen is a slideshow or the auto-slideshow setting is on.
        if (isSlide || AppSettings2.getInstance().getAutoPlaySlide()) {
            // Keeps the display awake for slideshows and auto slideshows.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                // If the setting does not exist, the default of 15 is kept.
                this.screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bottom bar appears only outside picking mode, and every call restarts the 5000 ms hide
     * timer.
     */
    private void showBars() {
        if (selector == null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        titleBar.setVisibility(View.VISIBLE);
        collapsedLayout.setVisibility(View.GONE);
        scheduleHideBars();
        enterImmersive();
    }

    private void scheduleHideBars() {
        View view = titleBar;
        if (view != null) {
            // Removing before posting means repeated calls, one per touch, push the deadline to
            // 5000 ms after the last call instead of stacking tasks.
            view.removeCallbacks(hideBarsRunnable);
            titleBar.postDelayed(hideBarsRunnable, 5000);
        }
    }

    /**
     * Hands the whole list to the controller, starting at the current item, hides all bars and
     * cancels both pending tasks so neither fires during the slideshow.
     */
    private void startSlideshow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideshowHelper.loadImages(imageList, getCurrentEntity());
        slideshowHelper.play();
        titleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        collapsedLayout.setVisibility(View.GONE);
        titleBar.removeCallbacks(hideBarsRunnable);
        handler.removeCallbacks(autoSlideshowRunnable);

    }

    private void scheduleAutoSlideshow() {
        // Only outside picking mode and with the auto-slideshow setting on.
        if (selector == null && AppSettings2.getInstance().getAutoPlaySlide()) {
            handler.removeCallbacks(autoSlideshowRunnable);
            int timeout = AppSettings.slideIntervalSeconds;
            // Delay is the smaller of the interval in milliseconds and screenOffTimeout; an
            // interval of 5 and a timeout of 30000 give min(5000, 30000) = 5000.
            handler.postDelayed(autoSlideshowRunnable, Math.min(timeout * 1000, screenOffTimeout));
        }
    }

    private void updateInfo() {
        // Nothing to show for an empty list or an unresolved start item.
        if (imageList.size() == 0 || position <= -1) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        if (entity.getDateTaken() != 0) {
            dateText.setText(TimeFormat.formatDate(entity.getDateTaken()));
        } else {
            dateText.setText("");
        }
        if (!TextUtils.isEmpty(entity.getLocationText())) {
            locationText.setText(entity.getLocationText());
        } else {
            locationText.setText("");
        }
        if (selector != null) {
            selectButton.setSelected(selector.isSelected(entity));
        }
        favoriteButton.setSelected(!entity.isCollected());
        // Video editing is offered only for non-private videos.
        bottomBar.findViewById(ViewResourceIds.videoEditButton).setVisibility((entity.isImage() || entity.isPrivacy()) ? View.GONE : View.VISIBLE);
        // Collage is offered only for non-private images.
        bottomBar.findViewById(ViewResourceIds.collageButton).setVisibility((!entity.isImage() || entity.isPrivacy()) ? View.GONE : View.VISIBLE);
        // Image editing is offered only for images that isSmallImage accepts.
        bottomBar.findViewById(ViewResourceIds.imageEditButton).setVisibility((!entity.isImage() || !app.gallery.FileUtils.isSmallImage(entity)) ? View.GONE : View.VISIBLE);
        // In private-album-only mode image editing is always hidden and the move button is forced
        // visible, overriding the rules above.
        if (BaseGalleryActivity.isPrivateAlbumOnly()) {
            bottomBar.findViewById(ViewResourceIds.imageEditButton).setVisibility(View.GONE);
            bottomBar.findViewById(ViewResourceIds.moveButton).setVisibility(View.VISIBLE);
        }
    }

    /** A tap on the photo: hides the bars while the title bar shows, else brings them back. */
    public void toggleBars() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            hideBars();
        } else {
            showBars();
        }
    }

    /**
     * Shows the collapsed layout in place of the bars and leaves immersive mode.
     */
    private void hideBars() {
        titleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        collapsedLayout.setVisibility(View.VISIBLE);
        exitImmersive();
    }

    @Override
    public List<MenuItemData> getTopList() {
        return DefaultMenuItems.createDefaultItems();
    }

    @Override
    public List<MenuItemData> getSideList() {
        // Built on every call from the current item, so the menu always matches the page shown.
        List<MenuItemData> itemList = new ArrayList<>();
        ActionUtils.addImageMenuItems(itemList, getCurrentEntity());
        return itemList;
    }

    /**
     * Marking the auto slideshow as done keeps the auto task from restarting a slideshow the user
     * has just stopped.
     */
    public void stopSlideshow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideshowHelper.stop();
        autoSlideshowDone = true;
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        WindowBarUtils.setStatusBarTransparentLight(this, false);
        SlideTouchLayout slideTouchLayout = findViewById(ViewResourceIds.slideTouchLayout);
        // Created before initData runs, because autoPlayVideo there calls isPlaying on it.
        slideshowHelper = new SlideShowController(this, slideTouchLayout, imageEntity -> selectEntity(imageEntity));
        viewPager = findViewById(ViewResourceIds.viewPager);
        SlideUpLayout slideUpLayout = findViewById(ViewResourceIds.slideUpLayout);
        // Dragging down closes the viewer; dragging up opens the detail screen that matches the
        // privacy state.
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSlideDown() {
                finish();
            }

            @Override
            public void onSlideUp() {
                if (isPrivacy) {
                    DetailPrivacyActivity.launch(PhotoPreviewActivity.this, getCurrentEntity());
                } else {
                    DetailPreviewActivity.launch(PhotoPreviewActivity.this, getCurrentEntity());
                }
            }
        });
        slideUpLayout.attachViews(findViewById(ViewResourceIds.dragBackground), viewPager);
        titleBar = findViewById(ViewResourceIds.titleBar);
        bottomBar = findViewById(ViewResourceIds.bottomBar);
        // The header and the bottom bar move along with the drag.
        slideUpLayout.addFollowView(findViewById(ViewResourceIds.headerLayout));
        slideUpLayout.addFollowView(bottomBar);
        favoriteButton = findViewById(ViewResourceIds.favoriteButton);
        collapsedLayout = findViewById(ViewResourceIds.collapsedLayout);
        selectButton = findViewById(ViewResourceIds.selectButton);
        selectButton.setBackgroundView(findViewById(ViewResourceIds.selectBackground));
        dateText = findViewById(ViewResourceIds.dateText);
        if (AppSettings2.getInstance().getShowPicTime()) {
            dateText.setVisibility(View.VISIBLE);
        }
        locationText = findViewById(ViewResourceIds.locationText);
        if (AppSettings2.getInstance().getShowPicAddr()) {
            locationText.setVisibility(View.VISIBLE);
        }
        findViewById(ViewResourceIds.backButton).setOnClickListener(this::onStartClick);
        favoriteButton.setOnClickListener(this::onStartClick);
        selectButton.setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.moreButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.deleteButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.privacyDeleteButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.videoEditButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.imageEditButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.encryptButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.collageButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.shareButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.moveButton).setOnClickListener(this::onStartClick);
        // Runs last, because initData calls showBars and updateInfo, which use the views bound
        // above.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityPhotoPreview;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        scheduleHideBars();
        scheduleAutoSlideshow();
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        NotchUtils.enableNotchSupport(this);
        return super.handleCreate(savedInstanceState);
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    /**
     * Matches on the title resource of the chosen item; titles with no branch here do nothing.
     */
    @Override
    public void onItemSelected(MenuItemData baseMenuItem, View view) {
        if (baseMenuItem.getTitleRes() == ResIds.copyTo) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToAlbumActivity.start(this, list, true);
        } else if (baseMenuItem.getTitleRes() == ResIds.moveTo) {
            moveCurrent();
        } else if (baseMenuItem.getTitleRes()== ResIds.sharedMenuItem) {
            startSlideshow();
        } else if (baseMenuItem.getTitleRes()== ResIds.rotateMenu) {
            // Opens a nested popup with this activity as its listener, so its choices come back
            // into this method.
            new KindMenuPopup(this, 1, this).show(view);
        } else if (baseMenuItem.getTitleRes() == ResIds.rotateLeft) {
            // Rotation in degrees: 270 for left, 90 for right, 180 for a half turn.
            MediaActions.rotateImage(getCurrentEntity(), 270);
        } else if (baseMenuItem.getTitleRes() == ResIds.rotateRight) {
            MediaActions.rotateImage(getCurrentEntity(), 90);
        } else if (baseMenuItem.getTitleRes() == ResIds.rotate180) {
            MediaActions.rotateImage(getCurrentEntity(), 180);
        } else if (baseMenuItem.getTitleRes() == ResIds.rename) {
            showRenameDialog();
        } else if (baseMenuItem.getTitleRes() == ResIds.setAs) {
            MediaActions.setAsWallpaper(this, getCurrentEntity());
        } else if (baseMenuItem.getTitleRes() == ResIds.openWith) {
            MediaActions.viewImageExternally(this, getCurrentEntity());
        } else if (baseMenuItem.getTitleRes() == ResIds.print) {
            MediaActions.print(this, getCurrentEntity());
        } else if (baseMenuItem.getTitleRes() == ResIds.hide) {
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(getCurrentEntity());
            // Moves the item in with an empty string as the second argument; the toast and the
            // AlbumChangeEvent, the type onPrivacyChange handles, are sent only when moveIn
            // returns true.
            if (PrivacyManager.getInstance().moveIn(images, "")) {
                ToastUtils.show(this, getString(ResIds.hideSuccess, 1));
                MainThreadDispatcher.getInstance().post(new AlbumChangeEvent());
            }
        } else if (baseMenuItem.getTitleRes()== ResIds.moveToPrivacy) {
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.start(this, images);
        } else if (baseMenuItem.getTitleRes() == ResIds.details) {
            if (isPrivacy) {
                DetailPrivacyActivity.launch(this, getCurrentEntity());
            } else {
                DetailPreviewActivity.launch(this, getCurrentEntity());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes are the ones the edit buttons pass to requestAllFilesAccess; resultCode is
        // not inspected before the edit is attempted again.
        if (requestCode == 2006) {
            MediaActions.editVideo(this, imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            MediaActions.editPhotoChecked(this, getCurrentEntity());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running slideshow; only a later back leaves the screen.
        if (slideshowHelper != null && slideshowHelper.isPlaying()) {
            stopSlideshow();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Only a private viewer closes when the lock is cancelled.
        if (isPrivacy) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // While a slideshow plays, startSlide is called again after the configuration change.
        if (slideshowHelper != null && slideshowHelper.isPlaying()) {
            slideshowHelper.startSlide();
        }
    }

    @Subscribe
    public void onDataChange(ImageItem event) {
        // Index 3 only refreshes the adapter. The removal branch runs for 8, 10, 7 and 6, for 4
        // with any group and for 1 with group id 2.
        int index = event.index;
        if (index == 3) {
            adapter.notifyDataSetChanged();
        }
        if ((index == 8 || index == 10 || index == 7 || index == 6 || (index == 4 && groupEntity != null)) || ((index == 1 && groupEntity != null && groupEntity.getId() == 2) || (index == 4 && groupEntity != null && (groupEntity.getId() == 2 || groupEntity.getId() == 6 || groupEntity.getId() == 3 || groupEntity.getId() == 8)))) {
            // For index 4 with group id 2, 6, 3 or 8 the list is kept and only refreshed; in every
            // other matching case the pager's current item is removed.
            if (index != 4 || !(groupEntity.getId() == 2 || groupEntity.getId() == 6 || groupEntity.getId() == 3 || groupEntity.getId() == 8)) {
                imageList.remove(viewPager.getCurrentItem());
            }
            if (imageList.size() == 0) {
                // Without a group an ExitAlbumEvent is posted before the activity ends.
                if (groupEntity == null) {
                    MainThreadDispatcher.getInstance().post(new ExitAlbumEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (position > 0) {
                viewPager.setCurrentItem(position, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity insertedEntity = event.getImage();
        // Inserts next to the current page when there is no group: position is clamped into 0 to
        // size, the item goes in at position, and the increment keeps the old item current; from
        // position 2 the new item sits at 2 and the old one moves to 3.
        if (index == 5 && groupEntity == null && insertedEntity != null) {
            if (position < 0) {
                position = 0;
            }
            if (position > imageList.size()) {
                position = imageList.size();
            }
            imageList.add(position, insertedEntity);

            position++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
        }
    }

    @Subscribe
    public void onDataDelete(ImageListHolder event) {
        List<ImageEntity> deleted = event.getList();

        if (imageList != null) {
            ImageEntity entity = imageList.get(position);
            imageList.removeAll(deleted);
            if (imageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            int indexOf = imageList.indexOf(entity);
            if (indexOf >= 0) {
                position = indexOf;
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @Subscribe
    public void onDataInsert(ImageListWrapper event) {
        // Reverse order appends the new items; otherwise they are prepended and position shifts by
        // their count, so position 4 with 3 new items becomes 7.
        if (updateData && !isPrivacy) {
            if (AppSettings.reverseOrder) {
                imageList.addAll(event.getList());
            } else {
                imageList.addAll(0, event.getList());
                position += event.getList().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
        }
        // Runs only for a group whose bucket id matches the first new item's; with prepending the
        // current item is found again by identity instead of by count.
        if (!updateData && event.getList().size() > 0 && groupEntity != null && event.getList().get(0).getBucketId() == groupEntity.getBucketId() && imageList != null) {
            if (AppSettings.reverseOrder) {
                imageList.addAll(event.getList());
            } else {
                ImageEntity entity = imageList.get(position);
                imageList.addAll(0, event.getList());
                int indexOf = imageList.indexOf(entity);
                if (indexOf >= 0) {
                    position = indexOf;
                }
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending tasks are removed so neither runs against this activity after it is
        // destroyed.
        titleBar.removeCallbacks(hideBarsRunnable);
        handler.removeCallbacks(autoSlideshowRunnable);
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Only a private viewer reacts, by calling checkPrivacyPrompt.
        if (isPrivacy) {
            checkPrivacyPrompt();
        }
    }

    @Subscribe
    public void onPrivacyChange(AlbumChangeEvent event) {
        // Removes the item on the pager's current page and closes the screen once the list is
        // empty.
        if (!imageList.isEmpty()) {
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }
        adapter.notifyDataSetChanged();
        updateInfo();
    }

    @Subscribe
    public void onRotateImage(ValueHolder event) {
        // The event's value is the rotation passed on for the current item.
        MediaActions.rotateImage(getCurrentEntity(), event.value);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (imageList != null) {
            throw null;
        }
    }

    public void onStartClick(View view) {
        // Taps the debounce check rejects are ignored.
        if (DrawableUtils.isDoubleClick()) {
            return;
        }
        // An empty list shows a toast and closes; a pager index beyond the list only shows a
        // toast.
        if (imageList.isEmpty()) {
            ToastUtils.showToast(this, ResIds.noData);
            finish();
        } else if (viewPager.getCurrentItem() >= imageList.size()) {
            ToastUtils.showToast(this, ResIds.noData);
        } else if (view.getId() == ViewResourceIds.backButton) {
            onBackPressed();
        } else if (view.getId() == ViewResourceIds.favoriteButton) {
            FavoriteAnimator.getInstance().play(view);
            ImageEntity entity = getCurrentEntity();
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(entity);
            favoriteButton.setSelected(entity.isCollected());
            // Passes the negation of the current collected state, so each tap flips the favorite
            // flag of this one item.
            MediaActions.updateFavorites(this, images, !entity.isCollected());
        } else if (view.getId() == ViewResourceIds.moreButton) {
            new ProviderMenuPopup(this, this).show(view);
        } else if (view.getId() == ViewResourceIds.deleteButton) {
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(getCurrentEntity());
            // When only one item is left, system UI visibility is set to false before the delete
            // menu opens.
            if (imageList.size() == 1) {
                setSystemUiVisible(false);
            }
            MediaActions.showMoreMenu(this, images, null);
        } else if (view.getId() == ViewResourceIds.privacyDeleteButton) {
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(getCurrentEntity());
            MediaActions.showMoreMenu(this, images, null);
        } else if (view.getId() == ViewResourceIds.videoEditButton) {
            // On Android 11 and later without all-files access, access is requested with the code
            // that onActivityResult uses to resume the edit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
                MediaActions.editVideo(this, getCurrentEntity());
            } else {
                FeatureUtils.requestAllFilesAccess(this, 2006);
            }
        } else if (view.getId() == ViewResourceIds.collageButton) {
            ArrayList<ImageEntity> images = new ArrayList<>();
            images.add(getCurrentEntity());
            MediaActions.showCollageDialog(this, images);
        } else if (view.getId() == ViewResourceIds.imageEditButton) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
                MediaActions.editPhotoChecked(this, getCurrentEntity());
            } else {
                FeatureUtils.requestAllFilesAccess(this, 2007);
            }
        } else if (view.getId() == ViewResourceIds.moveButton) {
            moveCurrent();
        } else if (view.getId() == ViewResourceIds.shareButton) {
            // Sharing receives the whole list together with the current item.
            ShareActivity.startWithEntity(this, imageList, null, getCurrentEntity());
        } else if (view.getId() == ViewResourceIds.encryptButton) {
            List<ImageEntity> images = new ArrayList<>(1);
            images.add(getCurrentEntity());
            MediaActions.encrypt(this, images, null);
        } else if (view.getId() == ViewResourceIds.selectButton) {
            if (selector != null) {
                // The selector gets the inverse of the button's state, and the button is then
                // flipped, keeping the two in step.
                selector.selectAndRefresh(getCurrentEntity(), !selectButton.isSelected());
            }
            selectButton.setSelected(!selectButton.isSelected());
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Copies the player's item tag into the matching list entry, which must be equal to it and
        // have the same path ignoring case.
        ImageEntity imageEntity = PlayerManager.getInstance().getCurrentEntity();
        int indexOf = imageList.indexOf(imageEntity);
        if (indexOf > -1 && imageList.get(indexOf).getPath().equalsIgnoreCase(imageEntity.getPath())) {
            imageList.get(indexOf).setTag(imageEntity.getTag());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        ImageEntity imageEntity = PlayerManager.getInstance().getCurrentEntity();
        int indexOf = imageList.indexOf(imageEntity);
        if (indexOf > -1 && imageList.get(indexOf).getPath().equalsIgnoreCase(imageEntity.getPath())) {
            imageList.get(indexOf).setTag(imageEntity.getTag());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus with no slideshow playing re-arms both timers; losing focus cancels both
        // so neither fires while another window has focus.
        if (hasFocus) {
            if (slideshowHelper != null && !slideshowHelper.isPlaying()) {
                scheduleAutoSlideshow();
                scheduleHideBars();
            }
        } else {
            if (titleBar != null) {
                titleBar.removeCallbacks(hideBarsRunnable);
            }
            handler.removeCallbacks(autoSlideshowRunnable);
        }
    }
}
