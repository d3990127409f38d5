/*
 * Popup whose items come from a MenuItemProvider's default list when one is given, or otherwise
 * from one of four activity lists chosen by an int kind.
 */
package app.menu2;

import com.prisario.gallery.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KindMenuPopup extends BaseMenuPopup {
    private int kind;
    private MenuItemProvider provider;

    public KindMenuPopup(BaseActivity activity, int kind, ItemClickListener listener) {
        super(activity, listener);
        this.kind = kind;
    }

    public KindMenuPopup(BaseActivity activity, MenuItemProvider provider, ItemClickListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<MenuItemData> createItems() {
        if (provider != null) {
            return provider.getDefaultItems();
        }

        // Kinds 1 to 4 select the activity's lists; any other kind, including 0 from the provider
        // constructor, returns an empty list.
        if (kind == 1) {
            return activity.getTopList();
        }
        if (kind == 2) {
            return activity.getFooterList();
        }
        if (kind == 3) {
            return activity.getHeaderList();
        }
        if (kind == 4) {
            return activity.getBottomList();
        }
        return new ArrayList<>();
    }
}
