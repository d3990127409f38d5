package common;

import locker.app.safe.applocker.R;

/**
 * Attributes of the pattern grid (PatternLockView) and the security question view
 * (SecretGuardView).
 */
public final class StyleableIds {
    public static final int[] PATTERN_LOCK_VIEW = R.styleable.PatternLockView;
    public static final int GRID_SIZE = R.styleable.PatternLockView_gridSize;
    public static final int DEFAULT_COLOR = R.styleable.PatternLockView_defaultColor;
    public static final int SELECTED_COLOR = R.styleable.PatternLockView_selectedColor;
    public static final int PATH_COLOR = R.styleable.PatternLockView_pathColor;
    public static final int TAIL_COLOR = R.styleable.PatternLockView_tailColor;
    public static final int LINE_COLOR = R.styleable.PatternLockView_lineColor;
    public static final int CORRECT_COLOR = R.styleable.PatternLockView_correctColor;
    public static final int WRONG_FILL_COLOR = R.styleable.PatternLockView_wrongFillColor;
    public static final int WRONG_LINE_COLOR = R.styleable.PatternLockView_wrongLineColor;
    public static final int CORRECT_LINE_COLOR = R.styleable.PatternLockView_correctLineColor;
    public static final int DRAW_ARROWS = R.styleable.PatternLockView_drawArrows;
    public static final int MIN_PASSWORD_LENGTH = R.styleable.PatternLockView_minPasswordLength;

    public static final int[] SECRET_GUARD_VIEW = R.styleable.SecretGuardView;
    public static final int THEME_COLOR = R.styleable.SecretGuardView_themeColor;
}
