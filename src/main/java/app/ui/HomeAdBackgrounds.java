package app.ui;

import app.theme.ThemeManager;

import locker.app.safe.applocker.R;

/**
 * Background of the "AD" badge on the home page tiles.
 */
public class HomeAdBackgrounds {

    public static int getHomeAdBackground() {
        return ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_ad_bg_night : R.drawable.home_page_ad_bg_day;
    }
}
