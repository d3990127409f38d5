/*
 * A fixed 36dp square toggle that draws one of three bitmaps. The checked image takes priority,
 * then the night image, then the unchecked one. The bitmaps are decoded and scaled once in the
 * constructor, and clicks flip the checked state unless the checkable attribute is false.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import j2.DrawableIds;
import j2.StyleableAttrs;

import app.util.DensityUtil;

public class KevinSwitch extends View implements View.OnClickListener {

    private boolean checked = false;
    private boolean night = false;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;
    private Bitmap nightBitmap;
    private int width;
    private int height;
    private Paint paint;

    public KevinSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KevinSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attrs the view stays clickable, and the attribute also defaults to true.
        boolean checkable = true;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.KEVIN_SWITCH_ATTRS);
            checkable = typedArray.getBoolean(StyleableAttrs.KEVIN_SWITCH_CHECKABLE, true);
            typedArray.recycle();
        }

        // width must be set before scaleBitmap runs, because the scale factor divides by it.
        width = DensityUtil.dpToPx(getContext(), 36);
        height = DensityUtil.dpToPx(getContext(), 36);

        checkedBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.CHECKED));
        uncheckedBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.UNCHECKED));
        nightBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.NIGHT));

        paint = new Paint();
        paint.setAntiAlias(true);

        if (checkable) {
            setOnClickListener(this);
        }
    }

    /**
     * Scales uniformly so the bitmap width equals width, and the height follows the aspect ratio.
     * For example, with a width of 108px (36dp at 3x), a 216px source gets a scale of 0.5.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap) {
        int bitmapW = srcBitmap.getWidth();
        int bitmapH = srcBitmap.getHeight();
        float scale = width / (float) bitmapW;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(srcBitmap, 0, 0, bitmapW, bitmapH, matrix, true);
    }

    @Override
    public void onClick(View v) {
        // setChecked already invalidates, so this draw request repeats it.
        setChecked(!checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        // A checked switch shows the checked image even in night mode.
        if (checked) {
            bitmap = checkedBitmap;
        } else if (night) {
            bitmap = nightBitmap;
        } else {
            bitmap = uncheckedBitmap;
        }
        // Drawn at the left edge and centred vertically with integer division. A 54px bitmap in a
        // 108px height is drawn at y 27.
        canvas.drawBitmap(bitmap, 0, (height - bitmap.getHeight()) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes its own 36dp size.
        setMeasuredDimension(width, height);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setNight(boolean night) {
        this.night = night;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }

    public interface OnCheckedChangeListener {

    }
}
