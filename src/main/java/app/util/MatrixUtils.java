/*
 * Makes a Matrix that carries baseRect onto the rectangle RectFit computes for the given scale
 * type.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.RectF;

public class MatrixUtils {

    /**
     * 按ScaleType设置Matrix
     *
     * @param matrix
     * @param baseRect
     * @param rect
     * @param scaleType
     */
    public static void setMatrixToFit(Matrix matrix, RectF baseRect, RectF rect, RectFit.ScaleType scaleType) {
        RectF newRect = RectFit.computeFitRect(baseRect, rect, scaleType);
        matrix.reset();
        if (newRect.isEmpty()) {
            return;
        }
        // Translate the centers together, then scale about the new center. For example, base
        // (0,0,100,100) to (0,0,200,200) translates by (50,50) and scales 2x about (100,100), so
        // (100,100) lands on (200,200). An empty fit leaves the reset identity matrix.
        matrix.setTranslate(newRect.centerX() - baseRect.centerX(), newRect.centerY() - baseRect.centerY());
        matrix.postScale(newRect.width() / baseRect.width(), newRect.height() / baseRect.height(), newRect.centerX(), newRect.centerY());
    }
}
