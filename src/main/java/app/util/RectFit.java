/*
 * Computes where content of a given size goes inside a target rectangle for four scaling modes,
 * centred in the target. computeFit wraps a width and height as a rectangle at the origin and
 * delegates to computeFitRect. computeFitRect returns a new RectF and leaves its arguments
 * unchanged.
 */
package app.util;

import android.graphics.RectF;

/**
 * 矩形拟合工具
 */
public class RectFit {

    public enum ScaleType {
        // 居中适配
        FIT_CENTER,
        // 中心等比缩放
        CENTER_INSIDE,
        // 中心等比缩放填充
        CENTER_CROP,
        // 不缩放，直接居中
        CENTER
    }

    public static RectF computeFit(float contentWidth, float contentHeight, RectF rect, ScaleType scaleType) {
        return computeFitRect(new RectF(0, 0, contentWidth, contentHeight), rect, scaleType);
    }

    /**
     * src 源矩形， dst 目标矩形，根据 scaleType 类型缩放，并且居中
     * @param src 源矩形
     * @param dst 目标矩形
     * @return 计算后的源矩形
     */
    public static RectF computeFitRect(RectF src, RectF dst, ScaleType scaleType) {
        RectF rect = new RectF();
        // An empty source or target yields the all-zero rectangle.
        if (src.isEmpty() || dst.isEmpty()) {
            return rect;
        }

        // CENTER_INSIDE becomes CENTER when the source fits unscaled, otherwise FIT_CENTER, so it
        // only ever shrinks.
        if (scaleType == ScaleType.CENTER_INSIDE) {
            // 目标矩形可容纳源矩形，则不缩放，居中
            if (dst.width() >= src.width() && dst.height() >= src.height()) {
                scaleType = ScaleType.CENTER;
            } else {
                scaleType = ScaleType.FIT_CENTER;
            }
        }

        if (scaleType == ScaleType.FIT_CENTER) {
            rect.set(dst);
            // Cross-multiplying compares aspect ratios without dividing; true means the source is
            // relatively narrower. E.g. src 100x200 in dst 0,0,300,300: fitWidth = 0.5 * 300 =
            // 150, giving left 75 and right 225.
            if (src.width() * dst.height() < src.height() * dst.width()) {
                float fitWidth = src.width() / src.height() * dst.height();
                rect.left = dst.centerX() - fitWidth / 2;
                rect.right = rect.left + fitWidth;
            } else {
                float fitHeight = src.height() / src.width() * dst.width();
                rect.top = dst.centerY() - fitHeight / 2;
                rect.bottom = rect.top + fitHeight;
            }
        } else if (scaleType == ScaleType.CENTER_CROP) {
            rect.set(dst);
            // Same comparison, but the scaled side overflows the target: the same 100x200 source
            // gets height 600, spanning -150 to 450.
            if (src.width() * dst.height() < src.height() * dst.width()) {
                float fitHeight = src.height() / src.width() * dst.width();
                rect.top = dst.centerY() - fitHeight / 2;
                rect.bottom = rect.top + fitHeight;
            } else {
                float fitWidth = src.width() / src.height() * dst.height();
                rect.left = dst.centerX() - fitWidth / 2;
                rect.right = rect.left + fitWidth;
            }
        } else if (scaleType == ScaleType.CENTER) {
            rect.set(src);
            // Offset is relative to the target's left/top, so the source is centred in the
            // target.
            rect.offsetTo(dst.left + (dst.width() - src.width()) / 2f, dst.top + (dst.height() - src.height()) / 2f);
        } else {
            // Reached only with a null scaleType; the target's bounds are returned.
            rect.set(dst);
        }

        return rect;
    }


}
