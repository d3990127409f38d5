/*
 * Builds the home page grid from HomePageItem entries plus special tiles: an app wall, a weather
 * tile, two ad tiles and an add tile. getItemType asks BrowserUiUtils for a view type for each
 * position. onCreateItemHolder picks the holder class for that type, and onBindItemHolder casts
 * back to the same class, so the two switches must stay in step. Each holder reads the stored text
 * size once in its constructor and applies the theme again on every bind. moveItem reorders pages
 * in place by swapping id, title and URL between neighbouring item objects, and the listener
 * reaches holders only when they are created.
 */
package app.adapters;

import app.ui.BrowserUiUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import config.ConfigManager;
import app.homepage2.HomePageItem;
import data.PreferenceStore;
import app.recycler.BaseRecyclerAdapter;
import app.recycler.BaseViewHolder;
import app.recycler.ItemEventListener;
import app.theme.ThemeManager;
import app.ui.HomeAdBackgrounds;
import app.bribeza.FaviconLoader;
import locker.app.safe.applocker.R;

public class HomeAdapter extends BaseRecyclerAdapter<HomePageItem, BaseViewHolder> {

    /**
     * weatherTemp fills the WeatherHolder title and weatherDesc its degree text; if either is
     * empty the tile shows its placeholder.
     */
    private String weatherTemp;
    private String weatherDesc;
    private ItemEventListener listener;
    /**
     * WeatherAdHolder uses only the first entry, for its icon.
     */
    private List<GiftEntity> gifts;

    public HomeAdapter(Context context) {
        super(context);
    }

    /**
     * Only id, title and url change places; any other field of HomePageItem stays with the object
     * at its index.
     */
    private void swapItems(HomePageItem first, HomePageItem second) {
        long id = first.getId();
        String title = first.getTitle();
        String url = first.getUrl();

        first.setId(second.getId());
        first.setTitle(second.getTitle());
        first.setUrl(second.getUrl());

        second.setId(id);
        second.setTitle(title);
        second.setUrl(url);
    }

    // Moves an item by swapping its contents step by step with its neighbours.
    public void moveItem(int oldPosition, int newPosition) {
        // Positions come in as adapter positions that count headers, so the header count is
        // subtracted to get list indices, and itemCount leaves out headers and footers so moves
        // into them are ignored. With one header and four items, moving 1 to 3 gives from 0 and to
        // 2: swaps (0,1) then (1,2) leave the first item's contents at index 2 and shift the other
        // two up by one. notifyItemMoved gets the unconverted adapter positions.
        int itemCount = getItemCount() - getHeaderCount() - getFooterCount();
        int from = oldPosition - getHeaderCount();
        int to = newPosition - getHeaderCount();

        // A move onto the same index, or with either index out of range, changes nothing and sends
        // no notification.
        if (from != to && from >= 0 && from < itemCount && to >= 0 && to < itemCount) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    swapItems(getItems().get(i), getItems().get(i + 1));
                }
            } else {
                for (int i = from; i > to; i--) {
                    swapItems(getItems().get(i), getItems().get(i - 1));
                }
            }
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onBindItemHolder(BaseViewHolder viewHolder, int position) {
        // Types map to holders as 0 app wall, 1 weather ad, 2 games ad, 3 page, 4 add tile and 5
        // weather; each cast relies on onCreateItemHolder having built that class for the type,
        // and any other type binds nothing.
        switch (viewHolder.getItemViewType()) {
            case 0:
                ((AppWallHolder) viewHolder).bindTheme();
                return;
            case 1:
                ((WeatherAdHolder) viewHolder).bind(this.gifts);
                return;
            case 2:
                ((GamesAdHolder) viewHolder).bindTheme();
                return;
            case 3:
                ((PageHolder) viewHolder).bind(getItem(position));
                return;
            case 4:
                ((AppHolder) viewHolder).bindTheme();
                return;
            case 5:
                ((WeatherHolder) viewHolder).bind(this.weatherTemp, this.weatherDesc);
                return;
            default:
                return;
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Each holder gets the listener held at creation time; type 3 and any unlisted type fall
        // through to PageHolder.
        if (viewType == 0) {
            return new AppWallHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_appwall, parent, false), this.listener);
        }
        if (viewType == 1) {
            return new WeatherAdHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_weather_ad, parent, false), this.listener);
        }
        if (viewType == 2) {
            return new GamesAdHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_games_ad, parent, false), this.listener);
        }
        if (viewType == 5) {
            return new WeatherHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_weather, parent, false), this.listener);
        }
        if (viewType == 4) {
            return new AppHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_add, parent, false), this.listener);
        }
        return new PageHolder(LayoutInflater.from(this.context).inflate(R.layout.item_home_page, parent, false), this.listener);
    }

    @Override
    public int getItemType(int position) {
        // The type comes from BrowserUiUtils and must be one of those handled in
        // onCreateItemHolder and onBindItemHolder.
        return BrowserUiUtils.getAdapterViewType(this, position, getItem(position));
    }

    /**
     * Only holders created after this call get the new listener.
     */
    public void setListener(ItemEventListener itemEventListener) {
        this.listener = itemEventListener;
    }


    /**
     * Add tile: it binds no data, only the theme and the text size.
     */
    public static class AppHolder extends BaseViewHolder {
        private final AppCompatImageView icon;
        private final TextView title;

        public AppHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.icon = this.itemView.findViewById(R.id.item_icon);
            this.title = this.itemView.findViewById(R.id.item_title);
            // The stored size is a percentage, with the config value as default. 100 gives scale
            // 1.0 and 14sp; 120 gives 16.8, which the int cast cuts to 16sp.
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        void bindTheme() {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
        }

        public void applyTextSize(float scale) {
            // Every holder's applyTextSize applies this same rule to its single title or name
            // view; the weather description and the ad labels keep their layout size.
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }

    public static class PageHolder extends BaseViewHolder {
        private final ImageView icon;
        private final TextView title;

        public PageHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.icon = this.itemView.findViewById(R.id.item_icon);
            this.title = this.itemView.findViewById(R.id.item_title);
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        void bind(HomePageItem homePageItem) {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
            // A null item still gets the theme but keeps the icon and title of the row the holder
            // showed before.
            if (homePageItem != null) {
                FaviconLoader.loadHomeIcon(this.icon, homePageItem);
                this.title.setText(homePageItem.getTitle());
            }
        }

        public void applyTextSize(float scale) {
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }

    public static class WeatherHolder extends BaseViewHolder {
        private final TextView desc;
        private final AppCompatImageView icon;
        private final TextView title;

        public WeatherHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.icon = this.itemView.findViewById(R.id.item_icon);
            this.title = this.itemView.findViewById(R.id.item_title);
            this.desc = this.itemView.findViewById(R.id.item_des);
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        @SuppressLint({"SetTextI18n"})
        void bind(String titleText, String degreeText) {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
            // If either text is empty the icon is shown with the placeholder title and a blank
            // description.
            if (TextUtils.isEmpty(titleText) || TextUtils.isEmpty(degreeText)) {
                this.icon.setVisibility(View.VISIBLE);
                this.title.setText(R.string.home_page_weather);
                this.desc.setText("");
                return;
            }
            // With titleText "Sunny" and degreeText "21", the icon is hidden, the title reads
            // "Sunny" and the description "21°".
            this.icon.setVisibility(View.GONE);
            this.title.setText(titleText);
            // The bold typeface is set only in this branch and the placeholder branch does not
            // reset it, so a recycled holder keeps it.
            this.desc.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            TextView textView = this.desc;
            textView.setText(degreeText + "°");
        }

        public void applyTextSize(float scale) {
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }

    /**
     * Games ad tile: it binds no data, and bindTheme sets the ad label background from
     * HomeAdBackgrounds on every bind so it follows theme changes.
     */
    public static class GamesAdHolder extends BaseViewHolder {
        private final TextView ad;
        private final TextView name;

        public GamesAdHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.name = this.itemView.findViewById(R.id.games_ad_item_name);
            this.ad = this.itemView.findViewById(R.id.games_ad_item_ad);
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        void bindTheme() {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
            this.ad.setBackgroundResource(HomeAdBackgrounds.getHomeAdBackground());
        }

        public void applyTextSize(float scale) {
            this.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }

    public static class WeatherAdHolder extends BaseViewHolder {
        private final TextView ad;
        private final AppCompatImageView image;
        private final TextView name;

        public WeatherAdHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.image = this.itemView.findViewById(R.id.weather_ad_item_image);
            this.name = this.itemView.findViewById(R.id.weather_ad_item_name);
            this.ad = this.itemView.findViewById(R.id.weather_ad_item_ad);
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        @SuppressLint({"SetTextI18n"})
        void bind(List<GiftEntity> list) {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
            this.ad.setBackgroundResource(HomeAdBackgrounds.getHomeAdBackground());
            // With a null or empty list, the theme and ad background are still applied, but the
            // image and name stay as they were.
            if (list == null || list.size() == 0) {
                return;
            }
            // Loads the first gift's icon URL, with the web icon for the current night mode as
            // fallback.
            FaviconLoader.loadIcon(this.image, list.get(0).getIconUrl(), ThemeManager.getInstance().isNightMode() ? R.drawable.ic_web_night : R.drawable.ic_web_day);
            this.name.setText("Weather");
        }

        public void applyTextSize(float scale) {
            this.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }

    public static class AppWallHolder extends BaseViewHolder {
        private final TextView ad;
        private final TextView name;

        public AppWallHolder(View view, ItemEventListener listener) {
            super(view, listener);
            BrowserUiUtils.setRippleBackground(getContext(), this.itemView);
            this.name = this.itemView.findViewById(R.id.appwall_item_name);
            this.ad = this.itemView.findViewById(R.id.appwall_item_ad);
            applyTextSize(PreferenceStore.getInstance().getInt("prisario_text_size_change", ConfigManager.getInstance().getConfig().textSize) / 100.0f);
        }

        void bindTheme() {
            ThemeManager.getInstance().applyThemeToView(this.itemView);
            // Unlike the other ad tiles, the app wall picks its ad background directly from night
            // mode rather than from HomeAdBackgrounds.
            this.ad.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_ad_bg_night : R.drawable.home_page_ad_bg_day);
        }

        public void applyTextSize(float scale) {
            this.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (scale * 14.0f));
        }
    }
}
