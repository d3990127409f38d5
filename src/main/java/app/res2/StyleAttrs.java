package app.res2;

import locker.app.safe.applocker.R;

/** Styleables of the gallery views: the attribute arrays and the indexes into them. */
public final class StyleAttrs {
    public static final int[] SeekBar2 = R.styleable.SeekBar2;
    public static final int SeekBar2_aspectRatio = R.styleable.SeekBar2_aspectRatio;
    public static final int SeekBar2_fixedAspect = R.styleable.SeekBar2_fixedAspect;
    public static final int SeekBar2_max = R.styleable.SeekBar2_max;
    public static final int SeekBar2_progress = R.styleable.SeekBar2_progress;
    public static final int SeekBar2_progressDrawable = R.styleable.SeekBar2_progressDrawable;
    public static final int SeekBar2_showTicks = R.styleable.SeekBar2_showTicks;
    public static final int SeekBar2_thumb = R.styleable.SeekBar2_thumb;
    public static final int SeekBar2_thumbBackground = R.styleable.SeekBar2_thumbBackground;
    public static final int SeekBar2_thumbPressed = R.styleable.SeekBar2_thumbPressed;
    public static final int SeekBar2_trackThickness = R.styleable.SeekBar2_trackThickness;
    public static final int SeekBar2_vertical = R.styleable.SeekBar2_vertical;
    public static final int[] SpannableEditText = R.styleable.SpannableEditText;
    public static final int SpannableEditText_spanClickable = R.styleable.SpannableEditText_spanClickable;
    public static final int alwaysScrollToTop = R.styleable.FastBarRecyclerView_alwaysScrollToTop;
    public static final int[] fastBarRecyclerView = R.styleable.FastBarRecyclerView;
    public static final int fastIconSize = R.styleable.FastBarRecyclerView_fastIconSize;
    public static final int fastScrollBottomIcon = R.styleable.FastBarRecyclerView_fastScrollBottomIcon;
    public static final int fastScrollTopIcon = R.styleable.FastBarRecyclerView_fastScrollTopIcon;
    public static final int iconHideDelayed = R.styleable.FastBarRecyclerView_iconHideDelayed;
    public static final int scrollBarHeight = R.styleable.FastBarRecyclerView_scrollBarHeight;
    public static final int scrollBarIcon = R.styleable.FastBarRecyclerView_scrollBarIcon;
    public static final int scrollBarWidth = R.styleable.FastBarRecyclerView_scrollBarWidth;
    public static final int textColor = R.styleable.FastBarRecyclerView_fastTextColor;
    public static final int textSize = R.styleable.FastBarRecyclerView_fastTextSize;
    public static final int toastBg = R.styleable.FastBarRecyclerView_toastBg;
}
