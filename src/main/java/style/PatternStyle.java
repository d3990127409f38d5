package style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.passwordui.PatternCell;

import app.util.DensityUtil;
import app.util.ScreenUtils;

/**
 * Look of the pattern grid. Sizes are given in grid units: PatternLockView places the node centres
 * 7 units apart, so a ratio of 1 is a seventh of the distance between two nodes.
 */
public abstract class PatternStyle extends StyleInfo {

    /** Colour of the nodes not drawn over. */
    public abstract int getNormalColor();

    /** Colour of the selected nodes and the path between them. */
    public abstract int getHighlightColor();

    /** Icon drawn on a selected or wrong node; null draws none. */
    public Drawable getActiveDrawable() {
        return null;
    }

    /** Icon drawn on a node not drawn over; null draws none. */
    public Drawable getDefaultDrawable() {
        return null;
    }

    /** Touch radius of a node, in grid units; the path lines are a 4.5th of it wide. */
    public float getInsetRatio() {
        return 1.6f;
    }

    /** Length of the arrows on the path, in grid units. */
    public float getArrowRatio() {
        return 0.5f;
    }

    /**
     * Side of the square grid view in px: 80% of the screen width, at most 320 dp.
     */
    public int getSize(Context context) {
        return Math.min(ScreenUtils.getWidthByRatio(context, 0.8f), DensityUtil.dpToPx(context, 320));
    }

    /** The filled centre of a node, in the paint's colour. */
    public void drawFill(Canvas canvas, Paint paint, PatternCell cell, float cellSize) {
        canvas.drawCircle(cell.x, cell.y, cellSize * 0.5f, paint);
    }

    /** The ring around a node, in the paint's colour (transparent for a node not drawn over). */
    public void drawRing(Canvas canvas, Paint paint, PatternCell cell, float cellSize) {
        Paint.Style old = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cell.x, cell.y, cellSize * 2f, paint);
        paint.setStyle(old);
    }

    /** The node icon, centred on the node and as wide as its ring. */
    public void drawIcon(Canvas canvas, Drawable icon, PatternCell cell, float cellSize) {
        if (icon == null) {
            return;
        }
        int half = (int) (cellSize * 2f);
        icon.setBounds((int) cell.x - half, (int) cell.y - half, (int) cell.x + half, (int) cell.y + half);
        icon.draw(canvas);
    }
}
