package style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.passwordui.PatternCell;

/**
 * A flat pattern look: larger dots and no rings.
 */
public class SimplePatternStyle extends DefaultPatternStyle {

    public SimplePatternStyle(Context context) {
        super(context);
    }

    @Override
    public void drawFill(Canvas canvas, Paint paint, PatternCell cell, float cellSize) {
        canvas.drawCircle(cell.x, cell.y, cellSize * 1.2f, paint);
    }

    @Override
    public void drawRing(Canvas canvas, Paint paint, PatternCell cell, float cellSize) {
    }
}
