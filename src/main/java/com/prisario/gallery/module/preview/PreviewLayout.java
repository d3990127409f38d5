package com.prisario.gallery.module.preview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gallery.adapter.PreviewAdapter;
import app.gallery2.ImageSelector;
import app.res2.DrawableIds;
import app.util.DensityUtil;
import locker.app.safe.applocker.R;

/**
 * The in-place preview a gallery screen stacks over its own layout: a black layer with a
 * swipeable pager of the given images and a top bar (back, "n/total", and a check box when a
 * selector is given). A tap on an image hides or shows the bar; back closes the layer.
 */
public class PreviewLayout extends FrameLayout {

    private final ViewPager2 pager;
    private final LinearLayout topBar;
    private final TextView titleView;
    private final ColorImageView checkView;
    private final ArrayList<ImageEntity> images = new ArrayList<>();
    private final PreviewAdapter adapter;
    private GroupEntity groupEntity;
    private ImageSelector selector;

    public PreviewLayout(Activity activity) {
        super(activity);
        // Fills the host's frame and stays hidden until one of the show calls.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        setBackgroundColor(Color.BLACK);
        setClickable(true);

        // One page per item, as the other viewers show them: a video page offers play.
        adapter = new PreviewAdapter((BaseActivity) activity, images);
        pager = new ViewPager2(activity);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int barHeight = DensityUtil.dpToPx(activity, 56f);
        int padding = DensityUtil.dpToPx(activity, 16f);
        topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x80000000);
        ImageView backView = new ImageView(activity);
        backView.setImageResource(DrawableIds.BACK_ARROW);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(v -> hide());
        topBar.addView(backView, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18f);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        checkView = new ColorImageView(activity);
        checkView.setImageResource(R.drawable.gallery_check);
        checkView.setPadding(padding, padding, padding, padding);
        checkView.setOnClickListener(v -> toggleCheck());
        topBar.addView(checkView, new LinearLayout.LayoutParams(barHeight, barHeight));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
    }

    public void showWithGroup(Activity activity, List<ImageEntity> list, int position, GroupEntity group) {
        show(list, position, group, null);
    }

    public void showWithSelector(Activity activity, List<ImageEntity> list, int position, ImageSelector selector) {
        show(list, position, null, selector);
    }

    /**
     * The menus' Slideshow item: the full viewer plays the list from its first item. The layer
     * itself stays hidden.
     */
    public void showPrivate(Activity activity, List<ImageEntity> list, GroupEntity group) {
        PhotoPreviewActivity.launchSlideshow(activity, list, group);
    }

    private void show(List<ImageEntity> list, int position, GroupEntity group, ImageSelector selector) {
        images.clear();
        images.addAll(list);
        groupEntity = group;
        this.selector = selector;
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
        topBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        bringToFront();
        updateBar();
    }

    public ArrayList<ImageEntity> getImageList() {
        return images;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /**
     * Forwarded from the host's onActivityResult: a screen it started (permission, editor) may
     * have changed the files, so the pages are loaded again.
     */
    public void onHostActivityResult(int requestCode) {
        if (getVisibility() == VISIBLE) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows or hides the top bar, leaving the image alone on screen. */
    public void toggleVisibility() {
        topBar.setVisibility(topBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** Closes the preview if it is open; true when the back press was used up here. */
    public boolean handleBackPress() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        hide();
        return true;
    }

    private void hide() {
        setVisibility(GONE);
        images.clear();
        adapter.notifyDataSetChanged();
    }

    private void updateBar() {
        int position = pager.getCurrentItem();
        titleView.setText(String.format(Locale.getDefault(), "%d/%d", images.isEmpty() ? 0 : position + 1, images.size()));
        boolean selectable = selector != null && position < images.size();
        checkView.setVisibility(selectable ? VISIBLE : GONE);
        if (selectable) {
            checkView.setSelected(selector.isSelected(images.get(position)));
        }
    }

    private void toggleCheck() {
        int position = pager.getCurrentItem();
        if (selector == null || position >= images.size()) {
            return;
        }
        boolean selected = !checkView.isSelected();
        selector.selectAndRefresh(images.get(position), selected);
        checkView.setSelected(selected);
    }
}
