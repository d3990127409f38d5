/*
 * Supplies the default and alternate item lists used by the popups.
 */
package app.menu2;

import java.util.List;

public abstract class MenuItemProvider {
  public abstract List<MenuItemData> getDefaultItems();

  public abstract List<MenuItemData> getAlternateItems();

}
