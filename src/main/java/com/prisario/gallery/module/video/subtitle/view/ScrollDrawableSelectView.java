/*
 * Shows a horizontal list of fill choices, a "none" entry (value 0) followed by twelve colors, and
 * reports a pick together with a caller-set type. After inflation, onFinishInflate takes the
 * RecyclerView child and attaches a DrawableAdapter over the presets. setColor moves the
 * highlighted item, and a tap on a different item calls OnDrawableChangedListener with the type
 * and the new value. Value 0 is drawn with resource drawables, and all other values with a rounded
 * solid fill.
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

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.util.DensityUtil;
import app.util.ScreenUtils;

public class ScrollDrawableSelectView extends RelativeLayout {
    private RecyclerView recyclerView;
    private DrawableAdapter adapter;
    private OnDrawableChangedListener listener;
    /**
     * Entry 0x00000000 is the "none" choice. bind treats value 0 specially, so it must stay
     * distinct from the opaque colors.
     */
    private static final int[] presetDrawables = new int[]{
            0x00000000,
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
    /**
     * Not used for drawing. It is only passed back in onDrawableChanged so one listener can tell
     * several selectors apart.
     */
    private int type=0;

    public ScrollDrawableSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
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
        adapter = new DrawableAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(presetDrawables);
    }

    public Drawable createDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientDrawable.setColors(new int[]{color, color});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * The adapter is created here, so setColor before inflation finishes has no effect.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView(this);
        initRecyclerView();
    }

    /**
     * Any int is accepted. A value not in the presets leaves no item highlighted.
     */
    public void setColor(int color) {
        if (adapter != null) {
            adapter.setSelected(color);
        }
    }

    public void setOnColorChangedListener(OnDrawableChangedListener onDrawableChangedListener) {
        listener = onDrawableChangedListener;
    }

    public void setType(int type){
        this.type=type;
    }

    public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.DrawableViewHolder> {
        private int[] items;
        /**
         * Defaults to 0, so the "none" entry starts out selected and shows its checked drawable.
         */
        private int selected;

        public int getItemCount() {
            int[] itemArray = items;
            if (itemArray == null) {
                return 0;
            }
            return itemArray.length;
        }

        public void onBindViewHolder(DrawableViewHolder holder, int position) {
            holder.bind(items[position]);
        }

        public DrawableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DrawableViewHolder(LayoutInflater.from(parent.getContext()).inflate((ScreenUtils.isLandscape(parent.getContext())) ? LayoutRes.colorItemLandscape : LayoutRes.colorItem, parent, false));
        }

        public void setSelected(int value) {
            selected = value;
            notifyDataSetChanged();
        }

        public void setItems(int[] newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        public class DrawableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private SquareFrameLayout borderView, checkView, drawableView, emptyView;
            private int value;

            public DrawableViewHolder(View view) {
                super(view);
                drawableView = view.findViewById(ViewResourceIds.colorView);
                emptyView = view.findViewById(ViewResourceIds.noColorView);
                checkView = view.findViewById(ViewResourceIds.checkView);
                borderView = view.findViewById(ViewResourceIds.borderView);
                view.setOnClickListener(this);
            }

            /**
             * The border appears only for black. For value 0, the colored view is hidden and the
             * empty view takes the background instead.
             */
            public void bind(int itemValue) {
                value = itemValue;
                borderView.setVisibility(itemValue == 0xFF000000 ? VISIBLE : INVISIBLE);
                // The branches below override this visibility again. For value 0, the check mark
                // always stays hidden.
                checkView.setVisibility(value == selected ? VISIBLE : INVISIBLE);

                SquareFrameLayout targetView = drawableView;
                Drawable drawable;
                // For the "none" entry, selection is shown by swapping between the checked and
                // unchecked resource drawables rather than by the check view.
                if (itemValue == 0) {
                    emptyView.setVisibility(VISIBLE);
                    targetView.setVisibility(GONE);
                    checkView.setVisibility(INVISIBLE);
                    // Redirects the later setBackground to the empty view, so the drawable lands
                    // on the view that is visible.
                    targetView = emptyView;
                    drawable = value == selected ? getResources().getDrawable(DrawableIds.noColorChecked) : getResources().getDrawable(DrawableIds.noColor);
                } else {
                    checkView.setVisibility(value == selected ? VISIBLE : INVISIBLE);
                    targetView.setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                    drawable = createDrawable(DensityUtil.dpToPx(targetView.getContext(), 20.0f), value);
                }

                targetView.setBackground(drawable);
            }

            @Override
            public void onClick(View view) {
                // A repeat tap on the current item is ignored. Otherwise the selection moves,
                // every row is rebound, and the listener receives type and value.
                if (selected != value) {
                    selected = value;
                    notifyDataSetChanged();
                    if (listener != null) {
                        // The listener is optional. With none set, the selection still changes on
                        // screen.
                        listener.onDrawableChanged(type,selected);
                    }
                }
            }
        }
    }

    public interface OnDrawableChangedListener {
        void onDrawableChanged(int type, int value);
    }

}
