/*
 * Lets the user drag a subtitle child up or down and remembers where it was left for each video.
 * After inflation, the first SubtitleView child becomes the draggable view. setVideo and
 * orientation changes rebuild its vertical rule and margin from the video entity, while drags
 * rewrite both as the finger moves and store them back. The entity keeps a packed int in its page
 * index, with the orientation flag in the top two bits and the anchor in the low 30, and keeps the
 * margin in its group index. Each stored change is later written to the database and announced
 * from a background thread.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;

import app.util.ScreenUtils;
import app.util.DensityUtil;

import event.VideoUpdateEvent;

import app.database2.GalleryDatabase;

import app.model.MainThreadDispatcher;

import app.thread.ThreadPool;
import app.util.UiHandler;

public class SubtitleDragLayout extends RelativeLayout {
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Fallback margin in pixels (64 dp), used when the video has no stored anchor yet.
     */
    private final int defaultMargin;
    private final Rect touchBounds = new Rect();
    private int orientation;
    private boolean dragging;
    private int touchStartY;
    private int savedMargin;
    /**
     * Anchor chosen by the last drag: 1 pins the subtitle to the top edge and 2 to the bottom
     * edge; it stays 0 until the first move.
     */
    private int anchorMode;
    private SubtitleView subtitleView;
    private ImageEntity video;

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        orientation = getResources().getConfiguration().orientation;
        defaultMargin = DensityUtil.dpToPx(getContext(), 64.0f);
    }

    /**
     * Strips the two orientation flag bits and leaves the anchor stored in the low 30 bits.
     */
    public static int getPositionValue(int position) {
        return position & 1073741823;
    }

    /**
     * Keeps only the top two bits, which hold the orientation flag written by packPosition.
     */
    public static int getPositionFlag(int position) {
        return position & -1073741824;
    }

    /**
     * Persists the entity's subtitle placement, then tells listeners the video changed;
     * saveVideoAsync runs it off the main thread.
     */
    private void saveVideo() {
        GalleryDatabase.getInstance().updateSubtitle(video);
        MainThreadDispatcher.getInstance().dispatch(new VideoUpdateEvent(video));
    }

    private void saveVideoAsync() {
        ThreadPool.getExecutor().execute(() -> saveVideo());
    }

    /**
     * Rebuilds the subtitle's vertical rule and margin from the stored values. onFinishInflate
     * must already have found a SubtitleView, since subtitleView is used here without a check.
     */
    private void updateSubtitleLayout() {
        if (video == null)
            return;
        int position = video.getPageIndex();
        int anchor = getPositionValue(position);
        int margin = video.getGroupIndex();
        int savedOrientation = getPositionFlag(position);

        // Maps the stored flag bits to a Configuration orientation. Any other value stays as it
        // is, and 0 means no orientation was stored.
        if (savedOrientation == 0x40000000) {
            savedOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else if (savedOrientation == 0x80000000) {
            savedOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Nothing is stored yet, so the default margin is used, scaled in landscape by width over
        // height: 128 px on a 1080 by 2340 screen gives 128 * 1080 / 2340 = 59.
        if (position == 0 || anchor == 0) {
            margin = orientation == Configuration.ORIENTATION_PORTRAIT ? defaultMargin : defaultMargin * screenWidth / screenHeight;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        //横竖屏切换
        if (savedOrientation != 0 && savedOrientation != orientation) {
            // A margin saved in the other orientation is rescaled by the screen ratio: 100 px from
            // landscape becomes 100 * 2340 / 1080 = 216 in portrait, and 100 px from portrait
            // becomes 46 in landscape.
            margin = orientation == Configuration.ORIENTATION_PORTRAIT ? margin * screenHeight / screenWidth : margin * screenWidth / screenHeight;
        }

        // Anchor 1 pins the view to the top, and every other anchor, including 0 and 2, pins it to
        // the bottom. The opposite rule and margin are cleared so that only one edge constrains
        // the view.
        if (anchor == 1) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = margin;
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = margin;
        }
        subtitleView.setLayoutParams(layoutParams);
    }

    /**
     * Combines the orientation flag's top two bits with the anchor's low 30 bits into one int, the
     * reverse of getPositionFlag and getPositionValue.
     */
    private static int packPosition(int orientation, int anchor) {
        return orientation & -1073741824 | anchor & 1073741823;
    }

    /**
     * Writes the packed position and savedMargin into the entity at once, then schedules the
     * database write 3 seconds later under a named UiHandler key.
     */
    private void savePosition(int position) {
        if (video == null)
            return;
        video.setPageIndex(position);
        video.setGroupIndex(savedMargin);
        UiHandler.getInstance().postDelayed("updateSubtitlePosition", () -> saveVideoAsync(), 3000L);
    }

    private void saveCurrentPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        // After a drag only one of the two margins is non-zero, so the larger one is the active
        // margin.
        savedMargin = Math.max(layoutParams.topMargin, layoutParams.bottomMargin);
        // For example, a portrait drag near the top packs 0x40000000 | 1.
        savePosition(packPosition(orientation == Configuration.ORIENTATION_PORTRAIT ? 0x40000000 : 0x80000000, anchorMode));
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        orientation = configuration.orientation;
        // Other orientation values, such as undefined, only update the field and leave the layout
        // as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateSubtitleLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first SubtitleView child is used; without one, touches are ignored and
        // setAlignment does nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SubtitleView) {
                subtitleView = (SubtitleView) child;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event means this layout receives no further events of that
        // gesture.
        if (!isEnabled() || subtitleView == null || video == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchBounds.set(subtitleView.getLeft(), subtitleView.getTop(), subtitleView.getRight(), subtitleView.getBottom());
                touchStartY = (int) event.getY();
                // A drag starts only when the press lands inside the subtitle's current bounds.
                dragging = touchBounds.contains((int) event.getX(), (int) event.getY());
                if (dragging) {
                    subtitleView.setPressed(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // touchStartY is reset after each move, so deltaY is the step since the
                    // previous event, not since the press.
                    int deltaY = (int) event.getY() - touchStartY;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                    int centerY = subtitleView.getTop() + subtitleView.getHeight() / 2;
                    // The half of the layout that holds the subtitle's center decides the anchor,
                    // so crossing the middle swaps a top margin for a bottom margin; both margins
                    // are clamped at 0.
                    if (centerY < getHeight() / 2) {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.bottomMargin = 0;
                        layoutParams.topMargin = Math.max(0, subtitleView.getTop() + deltaY);
                        anchorMode = 1;
                    } else {
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = Math.max(0, getHeight() - subtitleView.getBottom() - deltaY);
                        anchorMode = 2;
                    }
                    subtitleView.setLayoutParams(layoutParams);
                    touchStartY = (int) event.getY();
                    // Each move updates the entity in memory and schedules a delayed save.
                    saveCurrentPosition();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    subtitleView.setPressed(false);
                }
                break;
            default:
                break;
        }
        // The gesture is consumed only while a drag is under way.
        return dragging;
    }

    /**
     * Maps 0, 1 and 2 to left, centered and right rules; other values leave the rules and the text
     * gravity unchanged.
     */
    public void setAlignment(int alignment) {
        if (subtitleView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
        switch (alignment) {
            case 0:
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        subtitleView.setAlignment(alignment);
    }

    /**
     * Also restores the stored placement for the new video; a null video leaves the layout as it
     * is and disables dragging.
     */
    public void setVideo(ImageEntity video) {
        this.video = video;
        updateSubtitleLayout();
    }
}
