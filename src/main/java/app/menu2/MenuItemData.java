/*
 * One menu row's state: a title as a resource or as text, an optional icon and flags that
 * BaseMenuPopup reads for styling and for taps. Its instances come from the static factories; of
 * leaves titleText null, so the resource title is the one used.
 */
package app.menu2;

public class MenuItemData {
    /**
     * Defaults to true; when false the row is dimmed and taps on it are ignored.
     */
    private boolean enabled = true;
    private boolean checked;
    /**
     * Separate from enabled; either flag alone blocks a tap.
     */
    private boolean disabled;
    private boolean highlighted;
    private int titleRes;
    private String titleText;
    private int iconRes;

    public static MenuItemData of(int title) {
        return ofTitle(title, null);
    }

    public static MenuItemData ofIconAndTitle(int iconRes, int titleRes) {
        MenuItemData item = new MenuItemData();
        item.iconRes = iconRes;
        item.titleRes = titleRes;
        return item;
    }

    public static MenuItemData ofTitle(int titleRes, String titleText) {
        MenuItemData item = new MenuItemData();
        item.titleRes = titleRes;
        item.titleText = titleText;
        return item;
    }

    public static MenuItemData ofHighlighted(int titleRes) {
        MenuItemData item = MenuItemData.of(titleRes);
        item.highlighted = true;
        return item;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
