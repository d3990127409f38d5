/*
 * An ImageView using the MATRIX scale type that scales its drawable uniformly to cover the padded
 * area. No translation is applied, so the image stays pinned to the top-left and any overflow is
 * cut off on the right or bottom. The matrix is recomputed in setFrame and again after each
 * layout.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
  public TopCropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initScaleType();
  }

  public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initScaleType();
  }

  /**
   * 设置 ScaleType 为 MATRIX（不以自动缩放）
   */
  private void initScaleType() {
    setScaleType(ScaleType.MATRIX); // 关键：关闭自动缩放
  }

  /**
   * 核心逻辑：计算图片缩放，使其顶部对齐
   */
  private void updateImageMatrix() {
    Drawable drawable = getDrawable();
    if (drawable == null) return;

    Matrix matrix = getImageMatrix();

    // 1. 获取图片的原始尺寸和视图的尺寸
    int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

    int imageWidth = drawable.getIntrinsicWidth();
    int imageHeight = drawable.getIntrinsicHeight();

    // 2. 计算缩放比例：按图片宽高比，自适应视图尺寸（保证完全填充视图）
    float scale;
    // Cross-multiplying compares the aspect ratios without dividing. For a 100x200 view and a
    // 300x300 image, 60000 > 30000 picks scale 200/300. The image becomes 200x200 and the right
    // 100px are cropped.
    if (imageWidth * viewHeight > imageHeight * viewWidth) {
      // 图片宽高比更大，以高度为准缩放
      scale = (float) viewHeight / imageHeight;
    } else {
      // 图片宽高比更小，以宽度为准缩放
      scale = (float) viewWidth / imageWidth;
    }

    // 3. 只应用缩放，不添加任何平移
    matrix.setScale(scale, scale);

    // 4. 更新矩阵
    setImageMatrix(matrix);
  }

  // 重写布局完成后的回调，更新Matrix
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    updateImageMatrix();
  }

  // 重写尺寸变化回调
  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // This runs before super.setFrame, so getWidth and getHeight still report the previous frame;
    // the call in onLayout then recomputes with the new size.
    updateImageMatrix();
    return super.setFrame(l, t, r, b);
  }

}
