package tabs;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Helpers for tabs that carry a custom view.
 */
public class TabLayoutUtils {

    /**
     * Puts each tab's custom view back in step with the selected tab, e.g. after returning to the
     * screen; a null layout is ignored.
     */
    public static void refresh(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        int selected = tabLayout.getSelectedTabPosition();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setSelected(i == selected);
                }
            }
        }
    }
}
