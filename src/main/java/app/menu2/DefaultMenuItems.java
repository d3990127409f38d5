package app.menu2;

import app.res2.ResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotate submenu of the viewers: left, right and 180°, a new mutable list on every call.
 */
public class DefaultMenuItems {
    public static List<MenuItemData> createDefaultItems() {
        List<MenuItemData> items = new ArrayList<>();
        items.add(MenuItemData.of(ResIds.defaultItemFirst));
        items.add(MenuItemData.of(ResIds.defaultItemSecond));
        items.add(MenuItemData.of(ResIds.defaultItemThird));
        return items;
    }
}
