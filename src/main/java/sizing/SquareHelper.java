package sizing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import locker.app.safe.applocker.R;

/**
 * Sizing of the square views (com.android.ijoysoftlib.view.square): one side is kept and the
 * other is that side times a ratio, read from the square_mode and square_ratio attributes.
 */
public final class SquareHelper {
    public static final int MODE_BY_WIDTH = 0;
    public static final int MODE_BY_HEIGHT = 1;

    /**
     * Without attributes the view is square by its width.
     */
    public static SquareSizer create(Context context, AttributeSet attrs) {
        int mode = MODE_BY_WIDTH;
        float ratio = 1f;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
            mode = ta.getInt(R.styleable.SquareView_square_mode, mode);
            ratio = ta.getFloat(R.styleable.SquareView_square_ratio, ratio);
            ta.recycle();
        }
        return new SquareSizer(mode, ratio);
    }

    public static final class SquareSizer {
        private final int mode;
        private final float ratio;

        public SquareSizer(int mode, float ratio) {
            this.mode = mode;
            this.ratio = ratio;
        }

        /**
         * Exact measure specs {width, height} for the size the parent offers; e.g. by width with
         * ratio 0.5, 200 x 400 gives 200 x 100.
         */
        public int[] calculate(int width, int height) {
            if (mode == MODE_BY_HEIGHT) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width * ratio);
            }
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
    }
}
