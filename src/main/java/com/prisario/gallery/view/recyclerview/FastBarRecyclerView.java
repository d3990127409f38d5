/*
 * A vertical RecyclerView that draws its own fading scroll thumb, one jump icon and a group-name
 * label beside the thumb while it is dragged. Each scroll reaches onScrolled, which maps the
 * list's scroll offset to the thumb's top and, if the adapter is a GroupNameProvider, reads the
 * first visible item's group name. showScrollBar then raises the alpha and posts a delayed fade.
 * dispatchDraw paints the overlays after the children, using rectangles set in onLayout. A press
 * on the thumb, caught in onInterceptTouchEvent, sets isThumbPress, and onTouchEvent turns finger
 * movement into scrollBy steps; a press on the jump icon scrolls to the first or last position.
 */
package com.prisario.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AppSettings;
import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.SizeResourceIds;
import app.res2.StyleAttrs;
import app.util.DensityUtil;
import app.util.ViewUtils;

/**
 * Once the adapter is a GroupNameProvider, onScrolled casts the layout manager to
 * LinearLayoutManager, so that manager type is required then.
 */
public class FastBarRecyclerView extends RecyclerView {
    private int scrollBarWidth;
    private int scrollBarHeight;
    private Drawable scrollBarIcon;
    private Drawable fastScrollTopIcon;
    private Drawable fastScrollBottomIcon;
    private int fastIconSize;
    private int iconHideDelayed;
    private int iconAlpha;
    private float lastTouchY;

    /**
     * Thumb top in view pixels, set in onScrolled; 0 means the list is at its start, and drawRange
     * then hides the thumb and the top icon.
     */
    private float yScrollOffset = 0;
    /**
     * Total scroll range from computeVerticalScrollRange, refreshed only when a scroll happens.
     */
    private float contentHeight;
    /**
     * Measured height taken in onLayout; zero until the first layout, which keeps showScrollBar
     * from showing anything.
     */
    private int visualHeight;
    /**
     * True from a down inside the thumb until up or cancel; while set, the fade is not started and
     * nested scroll stops are ignored.
     */
    private boolean isThumbPress;
    private Animator autoHideAnimator;
    /**
     * Thumb bounds from the last draw, used for hit testing, so the thumb cannot be grabbed before
     * it has been drawn once.
     */
    private RectF mRangeRectf;
    private String groupName;
    private Paint mTextPaint;
    private Rect mTextRectf;
    /**
     * Despite the name, onLayout places this rect near the bottom edge; it holds the icon that
     * jumps to position 0.
     */
    private Rect mFastTopRect;
    /**
     * Placed near the top edge by onLayout; it holds the icon that jumps to the last item.
     */
    private Rect mFastBottomRect;
    private GroupNameProvider panelGetter;

    private boolean isPaddingTop;
    private boolean isPaddingBottom;
    private int paddingTopHeight;
    private int paddingBottomHeight;
    private boolean alwaysScrollToTop;
    private boolean alwaysScrollToBottom;

    private Drawable toastBg;
    private int fastIconPadding;
    private boolean fastScrollVisibility = true;

    private boolean fastToTopVisibility = true;
    /**
     * Counts scroll events that did not show the bar; the bar shows only after a quick burst of
     * them.
     */
    private int requestShowCount = 0;

    /**
     * Resets the counter, so the next scroll burst must pass the threshold again before the thumb
     * reappears.
     */
    private final Runnable autoHideDelayed = new Runnable() {
        @Override
        public void run() {
            if (isThumbPress)
                return;
            requestShowCount = 0;
            autoHideAnimator.start();
        }
    };
    /**
     * Posted 500 ms after each suppressed scroll event, so isolated small scrolls never reveal the
     * bar.
     */
    private final Runnable autoResetRunnable = () -> requestShowCount = 0;

    private int textColor;

    private FastScrollClickListener mFastScrollClickListener;

    public interface FastScrollClickListener {

    }

    public FastBarRecyclerView(Context context) {
        this(context, null);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs, int defAttrsStyle) {
        super(context, attrs, defAttrsStyle);
        init(context, attrs);
    }

    /**
     * 设置是否每次都滚动到底部,默认false
     */
    public void setAlwaysScrollToBottom(boolean alwaysScrollToBottom) {
        this.alwaysScrollToBottom = alwaysScrollToBottom;
    }

    /**
     * 设置是否每次都滚动到顶部,默认false
     */
    public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
        this.alwaysScrollToTop = alwaysScrollToTop;
    }

    public void setFastScrollVisibility(boolean fastVisible) {
        this.fastScrollVisibility = fastVisible;
    }

    public void setFastToTopVisibility(boolean fastToTopVisibility) {
        this.fastToTopVisibility = fastToTopVisibility;
    }

    /**
     * Puts the label left of the thumb, ending half a thumb width before its left edge; with
     * density 1, a thumb left of 1046, width 34 and text 100 px wide give right 1029 and left 1029
     * - 100 - 24 = 905, vertically centred on the thumb.
     */
    private void calculateTextRect() {
        int leftRightPadding = DensityUtil.dp2px(getContext(), 12);
        int topBottomPadding = DensityUtil.dp2px(getContext(), 8);
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName) - 2 * leftRightPadding);
        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2 - topBottomPadding);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2 + topBottomPadding);
    }

    private void init(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        mRangeRectf = new RectF();
        mTextRectf = new Rect();
        mFastTopRect = new Rect();
        mFastBottomRect = new Rect();
        // Reads the XML attributes; each missing drawable falls back to a packaged default further
        // down.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.fastBarRecyclerView);
        scrollBarWidth = typedArray.getInteger(StyleAttrs.scrollBarWidth, DensityUtil.dp2px(getContext(), 34));
        scrollBarHeight = typedArray.getInteger(StyleAttrs.scrollBarHeight, DensityUtil.dp2px(getContext(), 48));
        scrollBarIcon = typedArray.getDrawable(StyleAttrs.scrollBarIcon);
        fastScrollTopIcon = typedArray.getDrawable(StyleAttrs.fastScrollTopIcon);
        fastScrollBottomIcon = typedArray.getDrawable(StyleAttrs.fastScrollBottomIcon);
        fastScrollBottomIcon = typedArray.getDrawable(StyleAttrs.fastScrollBottomIcon);
        fastIconSize = typedArray.getInt(StyleAttrs.fastIconSize, DensityUtil.dp2px(getContext(), 42));
        iconHideDelayed = typedArray.getInteger(StyleAttrs.iconHideDelayed, 1500);
        float textSize = typedArray.getFloat(StyleAttrs.textSize, getResources().getDimension(SizeResourceIds.textSize));
        textColor = typedArray.getColor(StyleAttrs.textColor, getResources().getColor(ColorRes.defaultText));
        toastBg = typedArray.getDrawable(StyleAttrs.toastBg);
        alwaysScrollToTop = typedArray.getBoolean(StyleAttrs.alwaysScrollToTop, false);
        typedArray.recycle();
        // The field initializer for onScrollListener has already run when init is called after
        // super, so a non-null listener is registered.
        addOnScrollListener(onScrollListener);
        if (scrollBarIcon == null) {
            scrollBarIcon = AppCompatResources.getDrawable(getContext(), DrawableIds.scrollBarIcon);
        }
        if (fastScrollTopIcon == null) {
            fastScrollTopIcon = AppCompatResources.getDrawable(getContext(), DrawableIds.fastTopIcon);
        }
        if (fastScrollBottomIcon == null) {
            fastScrollBottomIcon = AppCompatResources.getDrawable(getContext(), DrawableIds.fastBottomIcon);
        }

        if (toastBg == null) {
            toastBg = AppCompatResources.getDrawable(getContext(), DrawableIds.toastBg);
        }
        // The property name resolves setIconAlpha by reflection, so renaming that method would
        // stop the fade; it runs linearly from 255 to 0 in 150 ms.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150);
        autoHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment lets drawText use the label rect's centerX as its x position.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        fastIconPadding = DensityUtil.dp2px(getContext(), 8);
        // Both paddings start at the same dimension; setPaddingTopHeight and
        // setPaddingBottomHeight replace them and turn the matching flag on.
        paddingTopHeight = paddingBottomHeight = (int) getResources().getDimension(SizeResourceIds.paddingHeight);
    }

    private void drawRange(Canvas canvas) {
        if (canvas == null || scrollBarIcon == null)
            return;
        if (!fastScrollVisibility)
            return;
        // Clamps the thumb inside the view: with height 1000 and thumb height 48, the top never
        // exceeds 952 before the top padding is added.
        int offset = Math.min((int) yScrollOffset, getHeight() - scrollBarHeight);
        if (isPaddingTop)
            offset += paddingTopHeight;
        // In right-to-left layouts the thumb sits on the left edge instead of the right.
        if (ViewUtils.isLayoutRtl(this)) {
            scrollBarIcon.setBounds(0, offset, scrollBarWidth, offset + scrollBarHeight);
        } else {
            scrollBarIcon.setBounds(getWidth() - scrollBarWidth, offset, getWidth(), offset + scrollBarHeight);
        }
        // The hit rect is updated even when the thumb is not drawn below, so at offset 0 a visible
        // bar can still be grabbed at the top.
        mRangeRectf.set(scrollBarIcon.getBounds());

        if (yScrollOffset > 0) {
            scrollBarIcon.setAlpha(iconAlpha);
            scrollBarIcon.draw(canvas);
        }
        if (!fastToTopVisibility)
            return;
        // Only one jump icon is drawn, since showTopIcon and showBottomIcon are always opposite;
        // the bottom-jump icon stays hidden once the thumb reaches the end of its track.
        if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
            fastScrollBottomIcon.setBounds(mFastBottomRect);
            fastScrollBottomIcon.setAlpha(iconAlpha);
            fastScrollBottomIcon.draw(canvas);
        } else if (showTopIcon() && yScrollOffset > 0) {
            fastScrollTopIcon.setBounds(mFastTopRect);
            fastScrollTopIcon.setAlpha(iconAlpha);
            fastScrollTopIcon.draw(canvas);
        }

        // The label shows only while the thumb is held and a group name is known.
        if (!TextUtils.isEmpty(groupName) && isThumbPress) {
            calculateTextRect();
            toastBg.setBounds(mTextRectf);
            toastBg.draw(canvas);
            mTextPaint.setColor(textColor);
            canvas.drawText(groupName, mTextRectf.centerX(), DensityUtil.getTextBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
        }
    }

    public void setFastScrollClickListener(FastScrollClickListener fastScrollClickListener) {
    }

    private boolean showTopIcon() {
        // Exact negation of showBottomIcon: expanding !(B || (H && !T)) gives !B && (!H || T),
        // which is this expression.
        return !alwaysScrollToBottom && (alwaysScrollToTop || !AppSettings.showHidden);
    }

    private boolean showBottomIcon() {
        return alwaysScrollToBottom || (AppSettings.showHidden && !alwaysScrollToTop);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the thumb, icons and label on top of the list items.
        super.dispatchDraw(canvas);
        drawRange(canvas);
    }

    public boolean isThumbPress() {
        return isThumbPress;
    }

    public void needPaddingBottom(boolean isPaddingBottom) {
        this.isPaddingBottom = isPaddingBottom;
    }

    public void needPaddingTop(boolean isPaddingTop) {
        this.isPaddingTop = isPaddingTop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            // iconAlpha > 0 stops a fully faded thumb from being grabbed; removing the pending
            // fade keeps it visible while held.
            if (mRangeRectf.contains(event.getX(), event.getY()) && iconAlpha > 0) {
                isThumbPress = true;
                removeCallbacks(autoHideDelayed);
            }
            // An icon rect is checked only while drawRange draws that icon, also while it fades;
            // returning true takes the gesture away from the children.
            if (!showBottomIcon() && fastScrollVisibility && fastToTopVisibility && yScrollOffset > 0) {
                if (mFastTopRect.contains((int) event.getX(), (int) event.getY()) && iconAlpha > 0) {
                    scrollToPosition(0);
                    return true;
                }
            }
            if (showBottomIcon() && fastScrollVisibility && fastToTopVisibility && yScrollOffset < visualHeight - scrollBarHeight) {
                if (mFastBottomRect.contains((int) event.getX(), (int) event.getY()) && iconAlpha > 0) {
                    // Jumps to the last adapter position.
                    scrollToPosition(getAdapter().getItemCount() - 1);
                    return true;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isThumbPress = false;
            // The fade is rescheduled only when fully shown; a fade already running is left to
            // finish.
            if (iconAlpha == 255) {
                removeCallbacks(autoHideDelayed);
                postDelayed(autoHideDelayed, iconHideDelayed);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The icon rects are centred horizontally: a width of 1080 with a 42 px icon gives left
        // 519 and right 561.
        visualHeight = this.getMeasuredHeight();
        int rectWidth = this.getMeasuredWidth();
        int minLeft = (rectWidth - fastIconSize) / 2;
        int maxRight = (rectWidth + fastIconSize) / 2;
        // The bottom padding lifts the top-jump icon above the bottom padding area.
        if (isPaddingBottom) {
            mFastTopRect.set(minLeft, visualHeight - fastIconSize - fastIconPadding - paddingBottomHeight, maxRight, visualHeight - fastIconPadding - paddingBottomHeight);
        } else {
            mFastTopRect.set(minLeft, visualHeight - fastIconSize - fastIconPadding, maxRight, visualHeight - fastIconPadding);
        }

        // The top padding pushes the bottom-jump icon below the top padding area.
        if (isPaddingTop) {
            mFastBottomRect.set(minLeft, paddingTopHeight + fastIconPadding, maxRight, paddingTopHeight + fastIconPadding + fastIconSize);
        } else {
            mFastBottomRect.set(minLeft, fastIconPadding, maxRight, fastIconPadding + fastIconSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is updated on every move, so dy is the step since the last event, not
                // since the press.
                float dy = e.getY() - lastTouchY;
                lastTouchY = e.getY();
                if (isThumbPress) {
                    // Maps thumb movement to content movement: with visualHeight 1000, thumb 48
                    // and content 5760, the ratio is 4760 / 952 = 5, so a 10 px drag scrolls 50
                    // px; the int cast drops any fraction.
                    scrollBy(0, (int) ((dy / (visualHeight - scrollBarHeight)) * (contentHeight - visualHeight)));
                }
                // While the thumb is held the event is consumed, so the list's own drag handling
                // does not also move the content.
                if (isThumbPress || super.onTouchEvent(e)) {
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isThumbPress = false;
                // Redraws so the group label disappears once the finger lifts.
                invalidate();
                if (iconAlpha == 255) {
                    removeCallbacks(autoHideDelayed);
                    postDelayed(autoHideDelayed, iconHideDelayed);
                }
                if (isThumbPress || super.onTouchEvent(e)) {
                    return true;
                }
                return false;
            default:
                if (isThumbPress || super.onTouchEvent(e)) {
                    return true;
                }
                return false;
        }
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            contentHeight = computeVerticalScrollRange();
            float offset = computeVerticalScrollOffset();
            int paddingHeight = 0;
            if (isPaddingBottom) {
                paddingHeight += paddingBottomHeight;
            }
            if (isPaddingTop) {
                paddingHeight += paddingTopHeight;
            }
            // Scales the content offset onto the thumb track minus paddings: content 5760, visual
            // 1000, thumb 48, no padding, offset 2380 gives 2380 × 952 / 4760 = 476.
            yScrollOffset = offset * (visualHeight - scrollBarHeight - paddingHeight) / (contentHeight - visualHeight);
            if (panelGetter != null) {
                // The name follows the first visible item, so the label changes as group
                // boundaries pass the top.
                groupName = panelGetter.getGroupName(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
            }
            showScrollBar();
        }
    };

    private void showScrollBar() {
        // Suppresses the bar until the count has passed 2: calls at counts 0, 1 and 2 only
        // increment, so the fourth call within the reset window shows it; it also never shows
        // before layout or when content fits the view.
        if (requestShowCount <= 2 || visualHeight <= 0 || contentHeight <= visualHeight) {
            requestShowCount++;
            removeCallbacks(autoResetRunnable);
            postDelayed(autoResetRunnable, 500);
            return;
        }
        // Each qualifying scroll restores full alpha and pushes the fade back, so the bar stays
        // while scrolling continues.
        setIconAlpha(255);
        removeCallbacks(autoResetRunnable);
        removeCallbacks(autoHideDelayed);
        postDelayed(autoHideDelayed, iconHideDelayed);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Adapters implementing GroupNameProvider become the label source, read in onScrolled.
        if (adapter instanceof GroupNameProvider) {
            panelGetter = (GroupNameProvider) adapter;
        }
    }

    @SuppressLint("AnimatorKeep")
    public void setIconAlpha(int alpha) {
        // Invalidates only on a real change; the fade animator calls this on every frame.
        if (iconAlpha != alpha) {
            iconAlpha = alpha;
            invalidate();
        }
    }

    @Override
    public void stopNestedScroll() {
        // While the thumb is held, stop requests are ignored so the nested scroll stays active
        // during the drag.
        if (isThumbPress)
            return;
        super.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        if (isThumbPress)
            return;
        super.stopNestedScroll(type);
    }

    public void setPaddingBottomHeight(int paddingBottom) {
        // Turns padding on as well; the icon rects pick it up at the next onLayout and the thumb
        // at the next scroll and draw.
        this.paddingBottomHeight = paddingBottom;
        isPaddingBottom = true;
    }

    public void setPaddingTopHeight(int paddingTop) {
        // Turns top padding on; drawRange adds it to the thumb's top, onScrolled subtracts it from
        // the track, and onLayout moves the bottom-jump icon below it.
        this.paddingTopHeight = paddingTop;
        isPaddingTop = true;
    }
}
