/*
 * Video album screen that hosts a swappable page presenter: GroupImageFragment when the stored
 * show-type setting is true, AlbumGroupFragment otherwise. resetPresenter detaches the old
 * presenter and attaches the new one to listContainer. The four menu getters delegate to the
 * presenter and return null until it exists. onItemSelected handles view mode, sort, grid columns,
 * slideshow and rate itself and passes any other item to the presenter. A back press is offered
 * first to the preview layout, then to the presenter, and only then closes the screen. The flipper
 * shows the list at child 0 and, in selection mode, the presenter's content view at child 1.
 */
package com.prisario.gallery.activity;

import app.album.AlbumGroupFragment;
import app.album.EditableAlbumPage;
import app.album.GroupImageFragment;
import app.ui2.BaseDialog;
import app.dialog2.ChoiceDialog;
import app.dialog2.GridColumnDialog;
import app.dialog2.SortOptionDialog;
import app.gallery.AppSettings2;
import app.gallery.MediaActions;
import app.gallery2.AppHelper;
import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.menu2.StaticMenuPopup;
import app.model.MainThreadDispatcher;
import app.model.ObjectFactory;
import app.gallery.ops.RateHelper;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.AppActivityTracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import java.util.List;

public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.ItemClickListener {

    private TextView countText;
    private ViewFlipper flipper;
    private ViewGroup previewContainer;
    private EditableAlbumPage presenter;
    private ViewGroup listContainer;
    /** Position of the previewed video in the page, kept in step by onImageChanged. */
    private int currentIndex;
    private static void startDirectly(BaseActivity activity) {
        AndroidUtil.start(activity,VideoAlbumActivity.class);
    }

    public static void start(BaseActivity activity) {
        // Public entry point; the launch goes through AppHelper.runWithActivity rather than
        // starting the activity directly.
        AppHelper.runWithActivity(activity, () -> startDirectly(activity));
    }

    @Override
    public List<MenuItemData> getSideList() {
        // Null until initViews creates the presenter; the other three menu getters behave the same
        // way.
        return presenter == null ? null : presenter.getTertiaryItems();
    }

    @Override
    public List<MenuItemData> getFooterList() {
        return presenter == null ? null : presenter.getExtraItems();
    }

    @Override
    public List<MenuItemData> getHeaderList() {
        return presenter == null ? null : presenter.getSelectedItems();
    }

    @Override
    public List<MenuItemData> getExtraList() {
        return presenter == null ? null : presenter.getHiddenItems();
    }

    @Override
    protected boolean needsPrivacyLock() {
        // This gate only registers the activity on the event bus; this screen has no @Subscribe
        // method, and the bus refuses to register a class without one.
        return false;
    }

    @Override
    public void onImageChanged(ImageEntity imageEntity) {
        if (presenter != null) {
            currentIndex = presenter.findPosition(imageEntity);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        flipper = findViewById(ViewResourceIds.viewFlipper);
        findViewById(ViewResourceIds.back).setOnClickListener(this);
        ((TextView) findViewById(ViewResourceIds.albumTitle)).setText(ResIds.videoTitle);
        this.countText = findViewById(ViewResourceIds.albumCount);
        findViewById(ViewResourceIds.menu).setOnClickListener(this);
        findViewById(ViewResourceIds.more).setOnClickListener(this);

        // The preview container is looked up inside the flipper, the view that switchContentView
        // swaps.
        previewContainer = flipper.findViewById(ViewResourceIds.previewContainer);
        listContainer = findViewById(ViewResourceIds.listContainer);
        // Built last, because attachTo needs listContainer, and the stored setting picks which
        // presenter to create.
        resetPresenter(AppSettings2.getInstance().getVideoAlbumShowType());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityVideoAlbum;
    }

    @Override
    public void onItemSelected(MenuItemData bmMenuItem, View view) {
        // Only the view-mode and sort branches assign dialog; every other branch returns early, so
        // the show call at the end only sees those two.
        BaseDialog dialog;
        if (bmMenuItem.getTitleRes() == ResIds.viewMode) {
            dialog = new ChoiceDialog(this, 2, new ChoiceDialog.ChoiceCallback() {
                // Stores the new choice and then rebuilds the presenter, so the page switches at
                // once.
                @Override
                public void onChoiceChanged(boolean showTimeline) {
                    AppSettings2.getInstance().setVideoAlbumShowType(showTimeline);
                    resetPresenter(showTimeline);
                }

                @Override
                public boolean getCurrentChoice() {
                    return AppSettings2.getInstance().getVideoAlbumShowType();
                }
            });
        } else if (bmMenuItem.getTitleRes() == ResIds.sortBy) {
            dialog = new SortOptionDialog(this,1);
        } else if (bmMenuItem.getTitleRes() == ResIds.gridColumns) {
            // Passes 0 while the album presenter is active and 1 for the timeline presenter.
            new GridColumnDialog(this, presenter instanceof AlbumGroupFragment ? 0 : 1).show();
            return;
        } else if (bmMenuItem.getTitleRes() == ResIds.slideshow) {
            MediaActions.openSlideshowApp(this);
            return;
        }
        else if (bmMenuItem.getTitleRes() == ResIds.rate) {
            RateHelper.show(this);
            return;
        } else if (presenter != null) {
            presenter.onItemSelected(bmMenuItem, view);
            return;
        } else {
            return;
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For requests 6 and 8 an OK result gives the presenter a back press.
        if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 8) && presenter != null) {
            presenter.handleBackPress();
        }
    }

    @Override
    public void onBackPressed() {
        // Each step stops the chain if it handled the press: the preview first, then the
        // presenter, then leaving the screen.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (presenter == null || !presenter.handleBackPress()) {
            // Reopen the app's launcher screen when this is the last activity left
            if (AppActivityTracker.getInstance().getActivityCount() <= 1) {
                try {
                    // Any exception while starting the launcher is printed, and the back press
                    // still goes ahead.
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.back) {
            // The back button goes through the same chain as the system back press.
            onBackPressed();
        } else if (id == ViewResourceIds.menu) {
            new ProviderMenuPopup(this, this).show(view);
        } else if (id == ViewResourceIds.more) {
            new StaticMenuPopup(this, this).show(view);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is detached before the base teardown runs.
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume dispatches a freshly created object on the main thread.
        MainThreadDispatcher.getInstance().dispatch(ObjectFactory.create());
    }

    public void updateCount(int count) {
        // Ignored until initViews has bound countText.
        if (countText != null) {
            this.countText.setText(getString(ResIds.videoCountFormat, count));
        }
    }

    /**
     * When true, it moves the presenter's content view into the preview container and shows
     * flipper child 1, so presenter must be set. When false, it shows child 0 and leaves the
     * container as it is.
     */
    public void switchContentView(boolean selectable) {
        if (selectable) {
            View contentView = presenter.getContentView();
            previewContainer.removeAllViews();
            previewContainer.addView(contentView);
            flipper.setDisplayedChild(1);
            return;
        }
        flipper.setDisplayedChild(0);
    }

    public void resetPresenter(boolean showTimeline) {
        // The old presenter is detached first, so only one is attached to listContainer; true
        // builds the timeline GroupImageFragment.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = showTimeline ? new GroupImageFragment(this) : new AlbumGroupFragment(this);
        presenter.attachTo(listContainer);
    }
}
