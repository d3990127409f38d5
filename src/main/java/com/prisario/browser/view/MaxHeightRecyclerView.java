/*
 * A RecyclerView whose height can be capped by a styled max-height attribute. When the cap is
 * positive, the parent's height spec is replaced by an AT_MOST spec of that value.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.res.AttrIds;

public class MaxHeightRecyclerView extends RecyclerView {
  private int maxHeight;

  public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.maxHeightRecyclerViewAttrs);
    // maxHeight is still 0 here, so leaving the attribute out keeps the cap off. match_parent and
    // wrap_content read as negative constants and are ignored too, because the cap requires a
    // value above 0.
    maxHeight = a.getLayoutDimension(0, maxHeight);
    a.recycle();
  }

  protected void onMeasure(int widthSpec, int heightSpec) {
    // The parent's height spec is ignored whenever the cap is set. With a cap of 300, an exact
    // parent height of 500 or of 200 both become at most 300.
    super.onMeasure(widthSpec, maxHeight > 0 ?
      MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
  }
}
