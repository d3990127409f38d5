/*
 * Popup showing a provider's alternate items, or the activity's side list when no provider is
 * given.
 */
package app.menu2;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

public class ProviderMenuPopup extends BaseMenuPopup {
    private MenuItemProvider provider;

    public ProviderMenuPopup(BaseActivity activity, ItemClickListener listener) {
        super(activity, listener);
    }

    public ProviderMenuPopup(BaseActivity activity, MenuItemProvider provider, ItemClickListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<MenuItemData> createItems() {
        // Provider wins whenever present.
        if (provider != null) {
            return provider.getAlternateItems();
        }
        return activity.getSideList();
    }
}
