package com.prisario.gallery.view.square;

/**
 * Sizing rule for SquareFrameLayout: one side follows from the other times a ratio.
 * Mode 0 keeps the width and sets height = width * ratio; mode 1 keeps the height and sets
 * width = height * ratio.
 */
public final class SquareSpec {

    public static final int MODE_BY_WIDTH = 0;
    public static final int MODE_BY_HEIGHT = 1;

    final int mode;
    final float ratio;

    private SquareSpec(int mode, float ratio) {
        this.mode = mode;
        this.ratio = ratio;
    }

    public static SquareSpec create(int mode, float ratio) {
        return new SquareSpec(mode, ratio);
    }
}
