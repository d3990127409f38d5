/*
 * Builds a dialog from one ListParams as a vertical stack: a title step when a title is set, a
 * scrolling list, and a row of up to two buttons. createContentView reads the params and calls the
 * section builders in that order. addListView installs params.adapter, creating a ListAdapter when
 * none is given and storing it back into the params. ListAdapter inflates each row once and styles
 * it in styleView from the params' colours and sizes. It then rebinds text and selected state on
 * every getView through the ViewHolder kept in the row's tag.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import java.util.List;

import app.util.ColorStateUtils;
import app.util.ContextUtil;
import app.util.DensityUtil;
import app.util.DialogResIds;
import app.util.ScreenUtils;
import app.util.ViewIds;
import app.util.ViewUtils;

import androidx.core.graphics.ColorUtils;

/**
 * 列表对话框
 */
public class ListDialog extends BaseDialog {

    /**
     * Caches a row's child views so a recycled row skips the lookups; getView stores one in each
     * new row's tag and reads it back on reuse. The label's single-line mode is fixed here from
     * params.singleLine, so it is set once per inflated row, not on each bind.
     */
    public static class ViewHolder {
        @NonNull
        private final View root;
        @NonNull
        private final ImageView icon;
        @NonNull
        private final ImageView secondIcon;
        @NonNull
        private final TextView label;
        @NonNull
        private final ListParams params;

        public ViewHolder(@NonNull View v, @NonNull ListParams params) {
            this.params = params;
            this.root = v;
            this.icon = v.findViewById(ViewIds.icon);
            this.secondIcon = v.findViewById(ViewIds.secondIcon);
            this.label = v.findViewById(ViewIds.label);
            this.label.setSingleLine(params.singleLine);
        }

        public @NonNull
        View getRoot() {
            return root;
        }

        public @NonNull
        ImageView getIcon() {
            return icon;
        }

        public @NonNull
        ImageView getSecondIcon() {
            return secondIcon;
        }

        public @NonNull
        TextView getLabel() {
            return label;
        }
    }

    public static class ListParams extends BaseDialog.Params {

        public String title;
        public int titleTextSize;
        public Typeface titleTypeface;

        public List<String> items;

        public BaseAdapter adapter;

        public int dividerColor;

        public float messageTextSize;

        public String button1Text;
        public Drawable button1Background;
        public int button1TextColor;
        public DialogInterface.OnClickListener button1Listener;

        public String button2Text;
        public Drawable button2Background;
        public int button2TextColor;
        public DialogInterface.OnClickListener button2Listener;

        public Typeface buttonTypeface;
        /**
         * The dialog's own icon, in the day or night colour (MenuUtils); iconResId is the rows' icon.
         */
        public Drawable icon;
        /**
         * Row icon resource; 0 leaves both icon views as inflated, with no image or tint set by
         * styleView.
         */
        public int iconResId;

        /**
         * 0 puts the row icon in the first icon view; any other value uses the second one.
         */
        public int iconSlot;
        public int itemTextSize;

        public int itemTextColor;

        /**
         * Only values above 0 are applied, as each row's minimum height in pixels.
         */
        public int itemMinHeight;

        /**
         * 选中的项的索引
         */
        public int selectedIndex = -1;

        public boolean singleLine;

        /**
         * item点击监听器
         */
        public AdapterView.OnItemClickListener itemClickListener;
        public AdapterView.OnItemLongClickListener itemLongClickListener;
        /**
         * Last colour tried in ListAdapter's ripple chain; when it is also 0, black is used.
         */
        public int fallbackColor;
        /**
         * 强调色: 给图标的着色, 选中项的文本着色
         */
        public int accentColor;

        /**
         * Every ListParams starts full-screen and animated, including ones not made by
         * createDefault; fullScreen also makes addButtons upper-case the button text.
         */
        public ListParams() {
            this.fullScreen = true;
            this.animated = true;
        }


        /**
         * Fills a ListParams with the stock look: sizes converted from sp to pixels (20 title, 16
         * rows, 14 buttons), white background, grey 0xff666666 row text, blue accent, single-line
         * labels, cancel on back and outside touch, and 0.35 dim. The items list is kept by
         * reference, and ListAdapter reads it on every call.
         */
        public static ListParams createDefault(Context context, List<String> items) {
            ListParams params = new ListParams();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT - 9;
            params.items = items;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.titleTextSize = DensityUtil.spToPx(context, 20);

            params.itemTextSize = DensityUtil.spToPx(context, 16);
            params.messageTextSize = DensityUtil.spToPx(context, 14);
            params.buttonTypeface = params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

            params.background = new ColorDrawable(Color.WHITE);
            params.dividerColor = 0;
            params.itemTextColor = 0xff666666;
            params.accentColor = 0xff1a9ef1;

            params.cancelable = true;
            params.canceledOnTouchOutside = true;
            params.singleLine = true;

            params.dimAmount = 0.35f;

            //点按钮时候的波纹颜色
            final int pressedColor = 0x1a1a9ef1;
            params.button1Background = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, pressedColor);
            params.button1TextColor = 0xff1a9ef1;
            params.button2Background = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, pressedColor);
            params.button2TextColor = 0xff1a9ef1;

            params.fallbackColor = Color.BLACK;
            return params;
        }


    }

    /**
     * Default adapter over params.items; it holds the params by reference, so changes to items or
     * selectedIndex show on the next getView.
     */
    public static class ListAdapter extends BaseAdapter {

        protected final Context context;
        protected int rippleColor;
        protected ListParams params;

        /**
         * Picks the ripple base colour as the first non-zero of accentColor, button2TextColor,
         * button1TextColor and fallbackColor, else black.
         */
        public ListAdapter(Context activity, ListParams params) {
            this.context = activity;
            this.params = params;
            int color = params.accentColor;
            if (color == 0) {
                color = params.button2TextColor;
                if (color == 0) {
                    color = params.button1TextColor;
                    if (color == 0) {
                        color = (params.fallbackColor != 0) ? params.fallbackColor : Color.BLACK;
                    }
                }
            }
            // Keeps the RGB and sets alpha 0x1a; with the default accent 0xff1a9ef1 this gives
            // 0x1a1a9ef1, the same pressed colour createDefault gives the buttons.
            this.rippleColor = Color.argb(0x1a, Color.red(color), Color.green(color), Color.blue(color));
        }

        @Override
        public String getItem(int position) {
            // Valid only for 0..getCount()-1; with items null getCount is 0, so the list never
            // asks.
            return params.items.get(position);
        }

        /**
         * 样式
         */
        protected void styleView(@NonNull final ViewHolder holder, final int rippleColor) {
            // Runs only when a row is first inflated, so what it sets stays on the row through
            // recycling. Icon and label get colour lists keyed on the selected state, so
            // bindItem's setSelected switches them between normal and accentColor without
            // restyling. With iconResId 0 the icon views keep their inflated state.
            if (params.iconResId != 0) {
                final ImageView imageView = (params.iconSlot == 0) ? holder.getIcon() : holder.getSecondIcon();
                // Icons use the row text colour at alpha 153 (0x99), e.g. 0xff666666 becomes
                // 0x99666666, so they look lighter than the label.
                final int normalColor = ColorUtils.setAlphaComponent(params.itemTextColor, 153);
                final int selectedColor = params.accentColor;
                imageView.setImageResource(params.iconResId);
                ImageViewCompat.setImageTintList(imageView, ColorStateUtils.createSelectedColorStateList(
                    normalColor,
                    selectedColor
                ));
                imageView.setVisibility(View.VISIBLE);
            }


            if (params.itemMinHeight > 0) {
                holder.getRoot().setMinimumHeight(params.itemMinHeight);
            }

            holder.getLabel().setTextColor(ColorStateUtils.createSelectedColorStateList(
                params.itemTextColor,
                params.accentColor
            ));
            // itemTextSize is already in pixels, since createDefault converts from sp, so the unit
            // is PX to avoid scaling it twice.
            holder.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);

            // Rows stay transparent and take the ripple colour only while pressed; addListView
            // makes the list's own selector transparent so this is the only press feedback.
            final Drawable drawable = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, rippleColor);
            ViewUtils.setBackground(holder.getRoot(), drawable);
        }

        /**
         * 绑定数据到 item
         */
        protected void bindItem(@NonNull ViewHolder holder, int position) {
            // Runs on every getView, new or recycled, and sets the flag to false as well as true,
            // so a reused row never keeps an earlier highlight. Both icon views are flagged so
            // either slot can show the tint.
            final boolean selected = position == params.selectedIndex;
            holder.getIcon().setSelected(selected);
            holder.getSecondIcon().setSelected(selected);
            holder.getLabel().setSelected(selected);
            holder.getLabel().setText(getItem(position));
        }

        @Override
        public int getCount() {
            List<String> items = params.items;
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the ListView supplies the row's layout params when
                // it attaches it.
                convertView = LayoutInflater.from(context).inflate(DialogResIds.listItem, null);
                holder = new ViewHolder(convertView, params);
                styleView(holder, rippleColor);
                // A recycled row finds its holder through this tag; the cast below needs every row
                // given to this adapter to carry one.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(holder, position);

            return convertView;
        }
    }

    public ListDialog(Context context, ListParams params) {
        super(context, params);
    }

    /**
     * Adds a row 36dp tall with 8dp above and below, holding button1 then button2 aligned to the
     * end side. Buttons use messageTextSize, a 64dp minimum width, 8dp side padding and an 8dp end
     * margin. A click passes BUTTON_NEGATIVE for button1 or BUTTON_POSITIVE for button2 to its
     * listener; with no listener the dialog just dismisses, while a set listener must dismiss it
     * itself.
     */
    private void addButtons(Context context, final ListParams params, LinearLayout contentLayout) {
        final int buttonHeightPx = 36;
        final int buttonHeight = DensityUtil.dpToPx(getContext(), buttonHeightPx);
        final int px = DensityUtil.dpToPx(getContext(), 8);
        final int _8_px = DensityUtil.dpToPx(getContext(), 8);
        final int _64_px = DensityUtil.dpToPx(getContext(), 64);

        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The 8dp inset goes on the start side: left normally, right in RTL layouts.
        if (ContextUtil.isRtlLayout(context)) {
            ll.setPadding(0, 0, _8_px, 0);
        } else {
            ll.setPadding(_8_px, 0, 0, 0);
        }
        ll.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            buttonHeight);
        rowParams.topMargin = rowParams.bottomMargin = _8_px;
        contentLayout.addView(ll, rowParams);
        if (params.button1Text != null) {
            final TextView button = new TextView(context);

            button.setTextColor(params.button1TextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
            button.setText(params.button1Text);
            // Full-screen dialogs show the text upper-cased in the default locale.
            button.setText(params.fullScreen ? params.button1Text.toUpperCase() : params.button1Text);
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);

            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }

            button.setPadding(px, 0, px, 0);
            button.setMinWidth(_64_px);
            ViewUtils.setBackground(button, params.button1Background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.button1Listener != null) {
                        params.button1Listener.onClick(ListDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                              ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(_8_px);
            ll.addView(button, buttonParams);

        }
        if (params.button2Text != null) {
            final TextView button = new TextView(context);
            button.setTextColor(params.button2TextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
            button.setText(params.button2Text);
            button.setSingleLine();
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setText(params.fullScreen ? params.button2Text.toUpperCase() : params.button2Text);
            button.setPadding(px, 0, px, 0);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(_64_px);
            ViewUtils.setBackground(button, params.button2Background);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.button2Listener != null) {
                        params.button2Listener.onClick(ListDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                              ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(_8_px);
            ll.addView(button, buttonParams);
        }

    }

    /**
     * Creates the ListView, attaches adapter and listeners, scrolls to selectedIndex when it is in
     * range, and caps the height. The cap is estimated from one sample row: row 0's measured
     * height times the row count, so rows taller than the first are not counted.
     */
    private void addListView(Context context, final ListParams params, LinearLayout contentLayout) {
        ListView listView = new ListView(context);

        // Colour 0 means no divider at all; any other colour draws a 1px line.
        if (params.dividerColor == Color.TRANSPARENT) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } else {
            listView.setDivider(new ColorDrawable(params.dividerColor));
            listView.setDividerHeight(1);
        }
        if (params.adapter == null) {
            params.adapter = new ListAdapter(context, params);
        }
        listView.setAdapter(params.adapter);
        // A transparent selector and cache hint leave press feedback to each row's own background.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(params.itemClickListener);
        listView.setOnItemLongClickListener(params.itemLongClickListener);
        // Out-of-range values, including the default -1, leave the list at the top.
        if (params.selectedIndex >= 0 && params.selectedIndex < params.adapter.getCount()) {
            listView.setSelection(params.selectedIndex);
        }
        // 测量Item的高度
        int itemHeight = 0;
        if (params.adapter.getCount() > 0) {
            // Builds a detached row just for measuring; for the default adapter this also runs
            // styleView and bindItem. measure(0, 0) passes UNSPECIFIED specs, so the row reports
            // its natural height.
            View root = params.adapter.getView(0, null, null);
            root.measure(0, 0);
            itemHeight = root.getMeasuredHeight();
        }

        final int _8_px = DensityUtil.dpToPx(context, 8);
        // An empty list has no row to measure, so it is sized 0 and wraps.
        int totalHeight = Math.max(1, params.adapter.getCount()) * itemHeight; // 总高度
        int baseHeight = ScreenUtils.getScreenHeight(getContext());
        // The cap is two thirds of the screen height in portrait and half in landscape, e.g.
        // 1920px gives 1280px and 1080px gives 540px.
        int screenHeight = baseHeight * 2 / (ScreenUtils.isLandscape(getContext()) ? 4 : 3);
        // With 144px rows, 10 items total 1440px, reaching the 1280px cap, so the list is fixed at
        // 1280px and scrolls; 5 items (720px) wrap their content.
        int lisvtViewHeight = totalHeight < screenHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : screenHeight;
        final LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                lisvtViewHeight);
        listViewParams.topMargin = _8_px;
        listViewParams.leftMargin = 0;
        listViewParams.rightMargin = 0;
        listViewParams.bottomMargin = _8_px;

        contentLayout.addView(listView, listViewParams);
    }

    /**
     * Needs ListParams, as other Params fail the cast; each section is added only when its data is
     * present, inside the params' padding.
     */
    @Override
    protected View createContentView(Context activity, BaseDialog.Params baseParams) {

        ListParams params = (ListParams) baseParams;

        final LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        if (params.title != null) {
            addTitle(activity, params, contentLayout);
        }
        if (params.items != null || params.adapter != null) {
            addListView(activity, params, contentLayout);
        }
        if (params.button2Text != null || params.button1Text != null) {
            addButtons(activity, params, contentLayout);
        }

        return contentLayout;
    }

    public void addTitle(Context context, ListParams params, LinearLayout contentLayout) {
        throw new NullPointerException();
    }

}
