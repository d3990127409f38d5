/*
 * Shows a focusable popup listing eight search engine items, each with an icon, and saves the
 * tapped one as an integer index in a preference. The content view is inflated fresh on every show
 * and placed below the anchor at a fixed left inset. After saving, it refreshes the optional image
 * view given to setIconView through applySearchIcon, which maps the stored index back to a
 * drawable, and then closes the popup. The index order in onClick and in applySearchIcon must stay
 * in step.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import locker.app.safe.applocker.R;

import app.theme.ThemeManager;

import config.ConfigManager;

import data.PreferenceStore;

import app.util.DensityUtil;

public class SearchEnginePopup implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Optional target that is refreshed after a choice. It can stay null because applySearchIcon
     * returns early on null.
     */
    private AppCompatImageView icon;

    public SearchEnginePopup(Context context) {
        this.context = context;
        // Focusable and outside-touchable together let a tap outside close the window. The
        // background is chosen once, at construction, from the night-mode flag.
        popupWindow = new PopupWindow(this.context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(
                ContextCompat.getDrawable(this.context, ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_night : R.drawable.popup_window_bg_day)
        );
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        // Icon edge length in pixels, derived from 24 dp.
        int iconSize = DensityUtil.dpToPx(context, 24f);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_engine, null);
        ThemeManager.getInstance().applyThemeToView(view);
        TextView itemGoogle = view.findViewById(R.id.item_google);
        itemGoogle.setOnClickListener(this);
        setItemIcon(itemGoogle, R.drawable.ic_search_google, iconSize);
        TextView itemBing = view.findViewById(R.id.item_bing);
        itemBing.setOnClickListener(this);
        setItemIcon(itemBing, R.drawable.ic_search_bing, iconSize);
        TextView itemYahoo = view.findViewById(R.id.item_yahoo);
        itemYahoo.setOnClickListener(this);
        setItemIcon(itemYahoo, R.drawable.ic_search_yahoo, iconSize);
        TextView itemStartPage = view.findViewById(R.id.item_start_page);
        itemStartPage.setOnClickListener(this);
        setItemIcon(itemStartPage, R.drawable.ic_search_startpage, iconSize);
        TextView itemDuckGo = view.findViewById(R.id.item_duck_go);
        itemDuckGo.setOnClickListener(this);
        setItemIcon(itemDuckGo, R.drawable.ic_search_duckduckgo, iconSize);
        TextView itemBaidu = view.findViewById(R.id.item_baidu);
        itemBaidu.setOnClickListener(this);
        setItemIcon(itemBaidu, R.drawable.ic_search_baidu, iconSize);
        TextView itemYandex = view.findViewById(R.id.item_yandex);
        itemYandex.setOnClickListener(this);
        setItemIcon(itemYandex, R.drawable.ic_search_yandex, iconSize);
        TextView itemDuckGoLite = view.findViewById(R.id.item_duck_go_lite);
        itemDuckGoLite.setOnClickListener(this);
        // The lite item reuses the regular item's icon; the two differ only by their stored index,
        // 4 versus 7.
        setItemIcon(itemDuckGoLite, R.drawable.ic_search_duckduckgo, iconSize);
        return view;
    }

    // Fixed left margin, placed just below the anchor.
    private int[] computeLocation(View anchor) {
        // getLocationOnScreen fills x and y. x is then replaced by a 16 dp inset and y is moved
        // down by the anchor's height. For example, an anchor at y 200 with height 56 gives y 256.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = DensityUtil.dpToPx(context, 16f);
        location[1] += anchor.getHeight();
        return location;
    }

    private void setItemIcon(TextView textView, int drawableRes, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws only with explicit bounds, so a square of the given size
            // is set first. In night mode icons are drawn at alpha 180 of 255.
            drawable.setBounds(0, 0, size, size);
            drawable.setAlpha(ThemeManager.getInstance().isNightMode() ? 180 : 255);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setOnClickListener(this);
    }

    public static void applySearchIcon(AppCompatImageView imageView) {
        if (imageView == null) return;
        int id;
        // Reads the stored index, falling back to the config's default engine. Indices 4 and 7
        // share one icon, and any value outside 0..7 leaves the image unchanged.
        switch (PreferenceStore.getInstance().getInt("prisario_search_engine", ConfigManager.getInstance().getConfig().defaultSearchEngine)) {
            case 0 -> id = R.drawable.ic_search_google;
            case 1 -> id = R.drawable.ic_search_bing;
            case 2 -> id = R.drawable.ic_search_yahoo;
            case 3 -> id = R.drawable.ic_search_startpage;
            case 4, 7 -> id = R.drawable.ic_search_duckduckgo;
            case 5 -> id = R.drawable.ic_search_baidu;
            case 6 -> id = R.drawable.ic_search_yandex;
            default -> {
                return;
            }
        }
        imageView.setImageResource(id);
    }

    public void setIconView(AppCompatImageView view) {
        this.icon = view;
    }

    /**
     * show passes this gravity together with the computed offsets, so by default the offsets count
     * from the top-start corner.
     */
    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    public void show(View anchor) {
        View content = createContentView();
        popupWindow.setContentView(content);
        int[] location = computeLocation(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a click from any unmatched view saves engine 0.
        int engine = 0;
        int id = v.getId();
        if (id == R.id.item_google) {
            engine = 0;
        } else if (id == R.id.item_bing) {
            engine = 1;
        } else if (id == R.id.item_yahoo) {
            engine = 2;
        } else if (id == R.id.item_start_page) {
            engine = 3;
        } else if (id == R.id.item_duck_go) {
            engine = 4;
        } else if (id == R.id.item_baidu) {
            engine = 5;
        } else if (id == R.id.item_yandex) {
            engine = 6;
        } else if (id == R.id.item_duck_go_lite) {
            engine = 7;
        }

        // Must be saved before applySearchIcon, which reads the value back from the same
        // preference.
        PreferenceStore.getInstance().setInt("prisario_search_engine", engine);
        applySearchIcon(icon);
        popupWindow.dismiss();
    }
}
