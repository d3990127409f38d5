package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.util.DensityUtil;

/**
 * Pull-to-refresh frame around a list. Pulling down while the list is at its top (and no
 * selection is going on) shows a spinner; the page's own reload ends it with
 * setRefreshing(false), and it also hides by itself after a short while.
 */
public class AutoRefreshLayout extends FrameLayout {

    /** How long a pulled spinner stays up when nothing ends it. */
    private static final long AUTO_HIDE_DELAY = 1000;

    private final int touchSlop;
    private final ProgressBar spinner;
    private View targetView;
    private boolean selectModel;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    private final Runnable autoHide = () -> setRefreshing(false);

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        int size = DensityUtil.dpToPx(context, 36f);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = DensityUtil.dpToPx(context, 16f);
        spinner.setLayoutParams(lp);
        spinner.setVisibility(GONE);
    }

    /** The scrolling child; a pull starts only while it cannot scroll further up. */
    public void attachRecyclerView(View view) {
        targetView = view;
    }

    /** While selecting, a pull must not start a refresh. */
    public void setSelectModel(boolean selectModel) {
        this.selectModel = selectModel;
        if (selectModel) {
            setRefreshing(false);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        removeCallbacks(autoHide);
        if (spinner.getParent() == null) {
            addView(spinner);
        }
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            spinner.bringToFront();
            postDelayed(autoHide, AUTO_HIDE_DELAY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (selectModel || refreshing || !isEnabled()) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && !canTargetScrollUp()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (action == MotionEvent.ACTION_UP) {
                setRefreshing(true);
            }
        }
        return true;
    }

    private boolean canTargetScrollUp() {
        return targetView != null && targetView.canScrollVertically(-1);
    }
}
