package res;

import locker.app.safe.applocker.R;

/**
 * View ids of the gift wall fragments and their grid items.
 */
public final class AppwallIds {

    public static final int content = R.id.content;
    public static final int empty = R.id.empty;
    public static final int loading = R.id.loading;
    public static final int first_section = R.id.first_section;
    public static final int second_section = R.id.second_section;
    public static final int first_grid = R.id.first_grid;
    public static final int second_grid = R.id.second_grid;
    public static final int item_icon = R.id.item_icon;
    public static final int item_title = R.id.item_title;
    public static final int item_badge = R.id.item_badge;
}
