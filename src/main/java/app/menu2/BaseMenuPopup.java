/*
 * Builds and shows a themed list popup for an anchor view, filled from the items each subclass
 * returns in createItems. show binds those items to an ItemAdapter, sizes the window from the
 * measured title widths, and places it either as a drop-down under the anchor or at a computed
 * screen location. A tap goes through onItemClick to the ItemClickListener and then closes the
 * window. When the content view reports a configuration change, the popup dismisses itself and
 * calls show again against the last anchor, so show must have run once before.
 */
package app.menu2;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import java.util.List;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.MenuStyles;
import app.res2.ViewResourceIds;
import app.theme.ThemeManager;
import app.util.ContextUtil;
import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.ScreenUtils;
import app.util.ViewUtils;

public abstract class BaseMenuPopup extends DismissablePopup implements AdapterView.OnItemClickListener {
    protected boolean boldTitle;
    protected View anchorView;
    protected ConfigurationLinearLayout contentView;
    protected ListView listView;
    /**
     * May be null; in that case taps on enabled items are delivered nowhere and the window is not
     * closed by onItemClick.
     */
    private final ItemClickListener listener;

    public BaseMenuPopup(BaseActivity activity, ItemClickListener listener) {
        super(activity);
        this.listener = listener;
        // Inflated without a parent; the layout's root must be a ConfigurationLinearLayout, or
        // this cast throws.
        contentView = (ConfigurationLinearLayout) activity.getLayoutInflater().inflate(LayoutRes.popupLayout, null);
        listView = contentView.findViewById(ViewResourceIds.listView);
        // Configuration changes seen by the content view go to onConfigChanged, which rebuilds the
        // popup.
        contentView.setOnConfigurationChangeListener(this::onConfigChanged);
    }

    // Shifts the drop-down above the anchor when it would run past the bottom of the screen
    private int computeDropDownOffset(View anchor, int itemCount) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorHeight = anchor.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        int dropdownHeight = getVerticalOffset(itemCount);
        // Example at 3x density with 3 items: dropdownHeight is 432 px; an anchor at y 1800 with
        // height 100 reaches 2332, which is more than a 2200 px screen, so 532 is returned and
        // show moves the window up by that much, ending flush with the anchor's top.
        if (location[1] + anchorHeight + dropdownHeight > screenHeight) {
            return anchorHeight + dropdownHeight;
        }
        return 0;
    }

    private void retryShow() {
        try {
            // Dismisses first so the window is never shown twice, then show rebuilds the items,
            // width and position; if that throws, the window is dismissed again.
            onDismiss();
            show(anchorView);
        } catch (Exception e) {
            onDismiss();
        }
    }

    private void onConfigChanged(Configuration configuration) {
        // Posted on the content view with a 300 ms delay, so the rebuild runs later on its queue
        // rather than inside the change callback.
        contentView.postDelayed(this::retryShow, 300);
    }

    protected int getGravity() {
        if (ContextUtil.isRtlLayout(activity)) {
            return Gravity.TOP | Gravity.START;
        }
        return Gravity.TOP | Gravity.END;
    }

    protected int getVerticalOffset(int items) {
        // A 48 dp height estimate per row; with 4 items at 3x density this gives 576 px.
        return DensityUtil.dpToPx(activity, 48) * items;
    }

    protected int[] getLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The x offset is 0, so the window sits against the START or END edge chosen by
        // getGravity.
        location[0] = 0;
        if (!ScreenUtils.hasNavigationBar(activity)) {
            // Places the top just below the anchor, pulled up by 8 px when there is no navigation
            // bar and by 5 dp when there is one.
            location[1] += anchor.getHeight() - 8;
        } else {
            location[1] += anchor.getHeight() - DensityUtil.dpToPx(activity, 5);
        }
        return location;
    }

    protected int getMinWidth() {
        return DensityUtil.dpToPx(activity, 196);
    }

    protected abstract List<MenuItemData> createItems();

    protected String getItemTitle(MenuItemData itemData) {
        if (!TextUtils.isEmpty(itemData.getTitleText())) {
            return itemData.getTitleText();
        }
        // Used only when titleText is null or empty.
        return activity.getString(itemData.getTitleRes());
    }

    protected int measureWidth(List<MenuItemData> items) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Titles are measured at 16 sp, the size getView gives to every row that is not disabled.
        paint.setTextSize(DensityUtil.spToPx(activity, 16));
        float width = 0;
        for (MenuItemData itemData : items) {
            String title = getItemTitle(itemData);
            float titleWidth = paint.measureText(title);
            if (itemData.isChecked() || itemData.isHighlighted()) {
                // Adds 32 dp for the check or arrow image that these rows show.
                titleWidth += DensityUtil.dpToPx(activity, 32);
            }
            width = Math.max(width, titleWidth);
        }
        int paddingHorizontal = DensityUtil.dpToPx(activity, 64);
        width = width + paddingHorizontal;
        // Example at 3x density: a 200 px title on a checked item gives 296, plus 192 for padding
        // is 488, raised to the 588 px minimum and kept under 80% of a 1080 px screen (864). An
        // empty list also yields the minimum width.
        width = Math.min(ScreenUtils.getScreenWidth(activity) * 8 / 10, Math.max(getMinWidth(), (int) width));
        return (int) width;
    }

    protected int getAnimationStyle() {
        return MenuStyles.popupAnimation;
    }

    protected boolean shouldShowAsDropDown() {
        return false;
    }

    @Override
    public void onDismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignore) {
            }
        }
        super.onDismiss();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        MenuItemData itemData = adapter.getItem(position);
        // Rows flagged disabled or not enabled do nothing and leave the window open.
        if (itemData.isDisabled() || !itemData.isEnabled()) {
            return;
        }
        if (listener != null) {
            listener.onItemSelected(itemData, anchorView);
            try {
                // Dismissal happens only in this branch, after the listener has run.
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public final void show(View anchorView) {
        this.anchorView = anchorView;
        List<MenuItemData> items = createItems();
        // A null list shows nothing; an empty list still opens an empty window.
        if (items == null) {
            return;
        }
        listView.setAdapter(new ItemAdapter(items));
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(measureWidth(items));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ThemeManager.getInstance().getPalette().getBackground());
        popupWindow.setAnimationStyle(getAnimationStyle());
        // Subclasses choose the placement; by default getLocation and getGravity are used.
        if (shouldShowAsDropDown()) {
            popupWindow.showAsDropDown(this.anchorView, 0, -computeDropDownOffset(this.anchorView, items.size()));
        } else {
            int[] location = getLocation(this.anchorView);
            popupWindow.showAtLocation(this.anchorView, getGravity(), location[0], location[1]);
        }
    }

    public interface ItemClickListener {
        void onItemSelected(MenuItemData itemData, View anchorView);
    }

    private static class ViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView checkView;
        ImageView arrowView;
    }

    private class ItemAdapter extends BaseAdapter {
        private final List<MenuItemData> items;

        ItemAdapter(List<MenuItemData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public MenuItemData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A ViewHolder is attached to each inflated row; bold text is set only at inflation,
            // so changing boldTitle later leaves rows already built unchanged.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.itemLayout, parent, false);
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(ViewResourceIds.titleView);
                if (boldTitle) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.arrowView = convertView.findViewById(ViewResourceIds.arrowView);
                holder.checkView = convertView.findViewById(ViewResourceIds.checkView);
                holder.iconView = convertView.findViewById(ViewResourceIds.iconView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MenuItemData item = getItem(position);
            // Stays null in the disabled branch, so those rows get no background.
            Drawable bgDrawable = null;
            if (item.isHighlighted()) {
                holder.titleView.setAlpha(1F);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.GONE);
                bgDrawable = ColorUtils.createDrawable(Color.TRANSPARENT, activity.getResources().getColor(ColorRes.accentColor));
            } else if (item.isChecked()) {
                holder.titleView.setAlpha(1F);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.arrowView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.VISIBLE);
                bgDrawable = ColorUtils.createDrawable(Color.TRANSPARENT, activity.getResources().getColor(ColorRes.accentColor));
            } else if (item.isDisabled()) {
                holder.arrowView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
                holder.titleView.setAlpha(0.5F);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
                holder.titleView.setAlpha(1F);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                bgDrawable = ColorUtils.createDrawable(Color.TRANSPARENT, activity.getResources().getColor(ColorRes.accentColor));
            }
            ViewUtils.setBackground(convertView, bgDrawable);
            holder.titleView.setText(getItemTitle(item));
            // An icon resource of 0 hides the icon.
            if (item.getIconRes() != 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            // Runs after the state branches, so a row that is not enabled is dimmed to 0.5 even
            // when a branch above set its title alpha to 1.
            if (!item.isEnabled()) {
                holder.titleView.setAlpha(0.5F);
                holder.arrowView.setAlpha(0.5F);
                holder.iconView.setAlpha(0.5F);
            }
            return convertView;
        }
    }
}
