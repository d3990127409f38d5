/*
 * An ImageView that paints its drawable through a BitmapShader clipped to a circle, a rounded
 * rectangle or an oval (the default), then strokes a border over the same shape. The attributes
 * are read once in the constructor. onMeasure squares the view and sets diameter and radius for
 * the circle, while onSizeChanged builds contentRect for the other two shapes. Every onDraw
 * rebuilds the shader and its matrix from the current drawable before filling and stroking.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import app.res.AttrIds;

public class RoundImageView extends AppCompatImageView {
    /**
     * These codes are compared with the int read from the shape attribute.
     */
    private final static int TYPE_CIRCLE = 0;
    private final static int TYPE_ROUND = 1;
    private final static int TYPE_OVAL = 2;
    private Paint paint;
    private int borderColor;
    private float borderWidth;
    private int shapeType;
    private Paint strokePaint;
    private float radius;
    /**
     * diameter and radius are set only for the circle shape, in onMeasure, and contentRect only
     * for the round and oval shapes.
     */
    private int diameter;
    private BitmapShader bitmapShader;
    private float cornerRadius;
    private float topLeftRadius;
    private float bottomLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private Path clipPath;
    private RectF contentRect;
    /**
     * The matrix is reused across draws; setTranslate resets it in each branch that scales before
     * preScale is applied.
     */
    private Matrix shaderMatrix;
    private boolean centerCrop;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.roundImageViewAttrs, defStyle, 0);
        shapeType = a.getInt(9, TYPE_OVAL);
        borderColor = a.getColor(1, Color.WHITE);
        borderWidth = a.getDimension(2, 0);
        // A uniform corner radius defaults to 10dp, while each per-corner radius defaults to 0.
        cornerRadius = a.getDimension(0, dpToPx(10));
        topLeftRadius = a.getDimension(5, 0);
        bottomLeftRadius = a.getDimension(4, 0);
        topRightRadius = a.getDimension(7, 0);
        bottomRightRadius = a.getDimension(6, 0);
        // Centre-cropping is on unless the attribute turns it off.
        centerCrop = a.getBoolean(8, true);
        a.recycle();
        initPaints();
    }

    /**
     * Convert dp to pixel
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    // 将Drawable转为Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is drawn at its intrinsic
        // size, falling back to the view size with a minimum of 1px. A drawable reporting -1 by -1
        // in a 200x100 view becomes a 200x100 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) {
            w = Math.max(getWidth(), 1);
        }
        if (h <= 0) {
            h = Math.max(getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        clipPath = new Path();
        shaderMatrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 构建圆角矩形路径
     */
    private void buildRoundRectPath() {
        clipPath.reset();
        // If any corner is non-zero, per-corner mode is used and the remaining zero corners stay
        // square. Otherwise every corner uses cornerRadius. Each corner takes an x,y pair in the
        // order top-left, top-right, bottom-right, bottom-left.
        if (topLeftRadius != 0
                || bottomLeftRadius != 0
                || topRightRadius != 0
                || bottomRightRadius != 0) {
            clipPath.addRoundRect(contentRect, new float[] {
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            }, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(contentRect, new float[] {
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
            }, Path.Direction.CW);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // This runs on every draw, so a non-bitmap drawable is drawn into a new bitmap each frame.
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1;
        float dx = 0;
        float dy = 0;

        // The circle scales the shorter bitmap side to the diameter and centres the result. A
        // 200x100 bitmap with a diameter of 50 gives a scale of 0.5, a scaled size of 100x50 and
        // dx=25, so the middle 50x50 is shown.
        if (shapeType == TYPE_CIRCLE) {
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / bitmapSize;
            dx = (bitmap.getWidth() * scale - diameter) / 2;
            dy = (bitmap.getHeight() * scale - diameter) / 2;
            shaderMatrix.setTranslate(-dx, -dy);
        } else if (shapeType == TYPE_ROUND || shapeType == TYPE_OVAL) {
            // Round and oval scale only when the bitmap size differs from the view, and use the
            // larger ratio so the image covers the view. For a 100x100 view and a 50x200 bitmap,
            // the scale is 2 and the scaled size 100x400. With centerCrop, dy=150 shows the
            // middle; without it, no vertical shift is applied, so the top 100px show.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                if (!centerCrop) {
                    scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                    dx = (bitmap.getWidth() * scale - getWidth()) / 2;
                    shaderMatrix.setTranslate(-dx, 0);
                } else {
                    scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
                    dx = (bitmap.getWidth() * scale - getWidth()) / 2;
                    dy = (bitmap.getHeight() * scale - getHeight()) / 2;
                    shaderMatrix.setTranslate(-dx, -dy);
                }
            }
        }
        // preScale puts the scale before the translation, so points are scaled first and the
        // offsets are in view pixels.
        shaderMatrix.preScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapShader.setLocalMatrix(shaderMatrix);
        paint.setShader(bitmapShader);

    }

    /**
     * 设置边框颜色（支持链式调用）
     */
    public RoundImageView setBorderColor(@ColorInt int borderColor) {
        // An unchanged colour returns early, so there is no needless redraw.
        if (this.borderColor == borderColor) {
            return this;
        }
        this.borderColor = borderColor;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border paint is refreshed on each draw, so a new colour or width shows on the next
        // invalidate.
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        if (shapeType == TYPE_ROUND) {
            buildRoundRectPath();
            canvas.drawPath(clipPath, paint);
            canvas.drawPath(clipPath, strokePaint);
        } else if (shapeType == TYPE_CIRCLE) {
            // The centre at radius + borderWidth/2 equals half the diameter. With a diameter of
            // 100 and a border of 4, the radius is 48 and the centre is 50, so the stroke spans 46
            // to 50 and stays inside the view.
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, paint);
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, strokePaint);
        }else {
            // Any shapeType other than circle or round is drawn as an oval.
            canvas.drawOval(contentRect, paint);
            canvas.drawOval(contentRect, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == TYPE_CIRCLE) {
            // The side comes from the spec sizes, not the measured size: specs of 300 and 200 give
            // 200. Integer division in the radius turns an odd diameter such as 101 into 50 before
            // the border is subtracted.
            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            diameter = size;
            radius = diameter / 2 - borderWidth / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == TYPE_ROUND || shapeType == TYPE_OVAL) {
            // Insetting by half the border keeps the stroke inside the view: w=100 with a border
            // of 4 gives 2..98.
            contentRect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }
}
