/*
 * Shows the twelve preset colors in a horizontal RecyclerView and reports the one the user picks.
 * After inflation, onFinishInflate copies the presets into colorList, takes the RecyclerView child
 * and attaches a ColorAdapter. setColor pushes a selection into the adapter, and a tap on a
 * different swatch updates the adapter and calls OnColorChangedListener. The adapter, not the
 * outer field, holds the selection the list displays.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.view.square.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.util.DensityUtil;
import app.util.ScreenUtils;

public class ScrollColorSelectView extends RelativeLayout {
    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    private OnColorChangedListener listener;
    private List<Integer> colorList = new ArrayList<>();
    /**
     * Set only by setColor. Taps update the adapter's own selectedColor, not this field.
     */
    private int selectedColor=0xffffffff;
    private static final int[] presetColors = new int[]{
            0xFFFFFFFF,    // 白色
            0xFF000000,    // 黑色
            0xFFF82929,    // 红色
            0xFFFF7000,    // 橙色
            0xFFFFD500,    // 黄色
            0xFF00BF3B,    // 绿色
            0xFF00C5AA,    // 青绿色
            0xFF1092F5,    // 蓝色
            0xFF00D2F3,    // 天蓝色
            0xFFB82AEC,    // 紫色
            0xFFFC59A5,    // 粉色
            0xFFAF007B     // 紫红色
    };

    public ScrollColorSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollColorSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Casts each direct child to RecyclerView and keeps the last one. Every child must be a
     * RecyclerView, or the cast throws.
     */
    private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            recyclerView = (RecyclerView) viewGroup.getChildAt(i);
        }
        return recyclerView;
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);
        // Passes the shared static preset array to the adapter, not a copy.
        adapter.setColors(presetColors);
    }

    /**
     * Two equal gradient stops give a solid fill. The radius rounds the corners.
     */
    public Drawable createDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{color, color});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * colorList must be filled before any setColor call, since setColor checks membership against
     * it. The adapter exists only after this runs, so earlier setColor calls skip the adapter.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorList.clear();
        for (int color : presetColors) {
            colorList.add(color);
        }
        findRecyclerView(this);
        initRecyclerView();
    }

    public void setColor(int color) {
        // (int) -1L is 0xFFFFFFFF, the white preset. So a color not in the list, such as
        // 0xFF123456, marks white as selected.
        selectedColor = colorList.contains(color) ? color : (int) -1L;
        if (adapter != null) {
            adapter.setSelectedColor(selectedColor);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        listener = onColorChangedListener;
    }

    /**
     * Renders each color as a swatch and tracks the selection itself. Any change redraws all rows
     * so only one check mark shows.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private int[] colors;
        /**
         * Starts at 0, which matches no preset, so no swatch is checked until setColor or a tap.
         */
        private int selectedColor;

        public int getItemCount() {
            int[] colorArray = colors;
            if (colorArray == null) {
                return 0;
            }
            return colorArray.length;
        }

        public void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.bind(colors[position]);
        }

        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chooses the landscape or portrait item layout from the current orientation when each
            // row is created.
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate((ScreenUtils.isLandscape(parent.getContext())) ? LayoutRes.colorItemLandscape : LayoutRes.colorItem, parent, false));
        }

        public void setColors(int[] newColors) {
            colors = newColors;
            notifyDataSetChanged();
        }

        public void setSelectedColor(int color) {
            selectedColor = color;
            notifyDataSetChanged();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final SquareFrameLayout borderView;
            private final SquareFrameLayout checkView;
            private final SquareFrameLayout colorView;
            private int color;

            public ColorViewHolder(View view) {
                super(view);
                colorView = view.findViewById(ViewResourceIds.colorView);
                checkView = view.findViewById(ViewResourceIds.checkView);
                borderView = view.findViewById(ViewResourceIds.borderView);
                view.setOnClickListener(this);
            }

            /**
             * The border shows only on the black swatch. The check shows when the item equals the
             * adapter's selection. The 20 dp radius is converted to pixels for the drawable.
             */
            public void bind(int itemColor) {
                color = itemColor;
                borderView.setVisibility(itemColor == 0xFF000000 ? VISIBLE : INVISIBLE);
                checkView.setVisibility(selectedColor == itemColor ? VISIBLE : INVISIBLE);
                colorView.setBackground(createDrawable(DensityUtil.dpToPx(colorView.getContext(), 20.0f), color));
            }

            @Override
            public void onClick(View view) {
                // A tap on the already-selected swatch does nothing and does not notify. Otherwise
                // every row is rebound before the listener hears the new color.
                if (selectedColor != color) {
                    selectedColor = color;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }
            }
        }
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

}
