/*
 * Popup that always shows the activity's extra list of items.
 */
package app.menu2;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class StaticMenuPopup extends BaseMenuPopup {

    public StaticMenuPopup(BaseActivity activity, ItemClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItemData> createItems() {
        return activity.getExtraList();
    }
}
