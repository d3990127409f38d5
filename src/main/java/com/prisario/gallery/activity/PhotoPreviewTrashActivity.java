/*
 * Previews a list of entries handed over through ObjectCache, with only the start entry travelling
 * as an Intent extra. launchPreview stores a copy and no selector, which gives the plain mode with
 * an info bar and a restore/delete menu. launchPreviewWithSelector stores the caller's list and an
 * ImageSelector, which gives a selection mode with a select toggle and no menu. setupPager reads
 * the cache, picks the start page and wires the pager; updateInfo refreshes the texts and the
 * toggle page by page; onDataChange drops entries and closes the activity once none remain.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DrawableUtils;
import app.gallery.MediaActions;
import app.gallery.ObjectCache;
import app.gallery.TimeFormat;
import app.gallery.adapter.PreviewAdapter;
import app.gallery2.ImageSelector;
import app.menu2.BaseMenuPopup;
import app.menu2.MenuItemData;
import app.menu2.ProviderMenuPopup;
import app.model.ImageItem;
import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.FileUtils;
import app.util.NotchUtils;
import app.util.WindowBarUtils;
import app.video2.SystemUiUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements BaseMenuPopup.ItemClickListener {

    private ViewPager2 viewPager;//相片list

    private PreviewAdapter pagerAdapter;

    /**
     * Stays 0 when there is no start entry and hidden items are not shown; becomes -1 when the
     * start entry is not in the list.
     */
    private int currentPosition;

    /**
     * A non-null value means selection mode; the bar methods, the menu button and the select
     * toggle all check it.
     */
    private ImageSelector pictureSelector;


    private ViewGroup bottomLayout;
    private ViewGroup emptyLayout;

    private TextView nameText;
    private TextView timeText;
    private TextView descriptionText;
    private ImageView selectView;
    /**
     * Replaced in setupPager by the cached list, which the adapter then shares, so removals here
     * show after notifyDataSetChanged.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<>();

    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> items = new ArrayList<>();
        items.add(MenuItemData.of(ResIds.restore));
        items.add(MenuItemData.of(ResIds.delete));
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
        SystemUiUtils.setLayoutFullscreen(this, true);
        applyNavigationBarColor(getResources().getColor(ColorRes.previewNavigationBar), false);

        viewPager = findViewById(ViewResourceIds.viewPager);
        // The field named bottomLayout holds the view with the infoLayout id, while the view with
        // the bottomLayout id is hidden for good.
        bottomLayout = findViewById(ViewResourceIds.infoLayout);
        findViewById(ViewResourceIds.bottomLayout).setVisibility(View.GONE);

        findViewById(ViewResourceIds.topActionView).setVisibility(View.GONE);
        emptyLayout = findViewById(ViewResourceIds.emptyLayout);
        selectView = findViewById(ViewResourceIds.selectButton);
        selectView.setOnClickListener(this::onStartClick);

        nameText = findViewById(ViewResourceIds.nameText);
        timeText = findViewById(ViewResourceIds.timeText);
        if (AppSettings2.getInstance().getShowPicTime()) {
            timeText.setVisibility(View.VISIBLE);
        }
        descriptionText = findViewById(ViewResourceIds.addressText);
        if (AppSettings2.getInstance().getShowPicAddr()) {
            descriptionText.setVisibility(View.VISIBLE);
        }
        updateNameVisibility();
        findViewById(ViewResourceIds.backButton).setOnClickListener(this::onStartClick);
        findViewById(ViewResourceIds.menuButton).setOnClickListener(this::onStartClick);
        setupPager();
    }

    private void updateNameVisibility() {
        if (AppSettings2.getInstance().getDisplayFileName()) {
            this.nameText.setVisibility(View.VISIBLE);
        } else {
            this.nameText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    @Override
    public void onItemSelected(MenuItemData item, View view) {
        // Both actions work on a one-entry list holding the current page's entry.
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(currentEntity());
        if (item.getTitleRes() == ResIds.restore) {
            MediaActions.showStorageDialog(this, list, null);
        } else if (item.getTitleRes() == ResIds.delete) {
            MediaActions.showActionMenu(this, list, null);
        }
    }

    private void setupPager() {
        imageList = (ArrayList<ImageEntity>) ObjectCache.get("preview_data", false);
        // Without cached data there is nothing to preview, so the activity ends at once.
        if (imageList == null) {
            AndroidUtil.end(this);
            return;
        }
        pictureSelector = (ImageSelector) ObjectCache.get("picture_selector", false);
        ImageEntity startEntity = getIntent().getParcelableExtra("preview_position");
        // With hidden items shown and no start entry, the last page opens, for example page 4 of
        // 5; otherwise indexOf finds the start entry through ImageEntity.equals.
        if (AppSettings.showHidden && startEntity == null) {
            currentPosition = imageList.size() - 1;
        } else if (startEntity != null) {
            currentPosition = imageList.indexOf(startEntity);
        }
        pagerAdapter = new PreviewAdapter(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateInfo();
            }
        });
        // Selection mode shows the bar, removes the menu button and shows the toggle; calling
        // showDefaultBar here would do nothing, since it checks the selector.
        if (pictureSelector != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            findViewById(ViewResourceIds.menuButton).setVisibility(View.GONE);
            selectView.setVisibility(View.VISIBLE);
        } else {
            showDefaultBar();
        }
        // The callback was registered after setCurrentItem, so the first page is filled in
        // directly.
        updateInfo();
    }

    public static void launchPreview(BaseGalleryActivity activity, List<ImageEntity> imageItems, int position) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        // The plain launch stores a copy, so removals in this preview leave the caller's list
        // alone; it also clears any selector left by an earlier launch.
        ObjectCache.put("preview_data", new ArrayList<>(imageItems));
        ObjectCache.put("picture_selector", null);
        // position must be a valid index into imageItems; the entry at that index is the extra
        // that setupPager looks up.
        intent.putExtra("preview_position", imageItems.get(position));
        activity.startActivity(intent);
    }

    public static void launchPreviewWithSelector(Context context, List<ImageEntity> imageItems, ImageSelector pictureSelector, int position) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        // The caller's list is stored as it is and must be an ArrayList, since setupPager casts it
        // back; removals here then change the caller's list too.
        ObjectCache.put("preview_data", imageItems);
        ObjectCache.put("picture_selector", pictureSelector);
        intent.putExtra("preview_position", imageItems.get(position));
        context.startActivity(intent);
    }

    private ImageEntity currentEntity() {
        // Falls back to index 0 when the pager is not bound or reports a negative index, and to
        // the first entry when the index is past the end.
        int position = (viewPager != null && viewPager.getCurrentItem() >= 0) ? viewPager.getCurrentItem() : 0;
        return position < imageList.size() ? imageList.get(position) : imageList.get(0);
    }

    /**
     * Toggles the info bar. Hiding is skipped while the window lacks focus, and in selection mode
     * both branches do nothing.
     */
    public void hideDefaultBarOrShow(){
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (this.hasWindowFocus()) {
                hideDefaultBar();
            }
        } else{
            showDefaultBar();
        }
    }
    private void hideDefaultBar() {
        if (pictureSelector == null) {
            bottomLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            enterImmersive();
        }
    }

    private void showDefaultBar() {
        if (pictureSelector == null) {
            bottomLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            exitImmersive();
        }
    }

    @Subscribe
    public void onDataChange(ImageItem imageItem) {
        // Events 8 and 10 remove the entry on the current page, then step the position back by
        // one, stopping at the first page.
        if (imageItem.index == 8 || imageItem.index == 10) {
            imageList.remove(viewPager.getCurrentItem());
            currentPosition = Math.max(currentPosition - 1, 0);
            if (imageList.isEmpty()) {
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
        if (DrawableUtils.isDoubleClick()) return;
        if (v.getId() == ViewResourceIds.backButton) {
            onBackPressed();
        } else if (v.getId() == ViewResourceIds.menuButton) {
            // The menu opens only in plain mode and only while the bar is showing.
            if (pictureSelector == null && bottomLayout.getVisibility() == View.VISIBLE) {
                new ProviderMenuPopup(this, this).show(v);
            }
        } else if (v.getId() == ViewResourceIds.selectButton) {
            if (pictureSelector != null) {
                // The selector is asked to flip the current entry's state, and then the toggle
                // view flips too, even when there is no selector.
                pictureSelector.selectAndRefresh(currentEntity(), !selectView.isSelected());
            }
            selectView.setSelected(!selectView.isSelected());
        }
    }

    private void updateInfo() {
        // Also returns early when setupPager did not find the start entry (-1) and no page has
        // been selected since.
        if (imageList.size() == 0 || currentPosition <= -1) return;
        ImageEntity entity = currentEntity();
        nameText.setText(FileUtils.getFileName(entity.getDataPath()));
        if (entity.getDateTaken() != 0L) {
            timeText.setText(TimeFormat.formatDate(entity.getDateTaken()));
        } else {
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(entity.getLocationText())) {
            descriptionText.setText(entity.getLocationText());
        } else {
            descriptionText.setText("");
        }
        // Keeps the toggle in step with the selector as the pages change.
        if (pictureSelector != null) {
            selectView.setSelected(pictureSelector.isSelected(entity));
        }
    }
}
