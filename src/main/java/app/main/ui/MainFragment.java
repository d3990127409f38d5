/*
 * Home screen: a row of shortcuts to other screens above a tab bar and `ViewPager` with one
 * `AppListFragment` per app category. The fragment registers as an `AppListManager` listener in
 * `initView` and removes itself in `onDestroyView`. Its load and change callbacks hide the loading
 * view and push the current lists into every page. Pages are looked up through the child fragment
 * manager by the pager adapter's tag, so a page not yet created is skipped. `tabTypes` maps each
 * tab position to its category code.
 */
package app.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.lock.FeatureFlags;
import app.lock.unlock.AppListManager;
import app.theme2.ThemePagerAdapter;
import app.util.CollectionUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.activity.SettingActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.VaultActivity;
import com.prisario.lock.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import tabs.TabLayoutUtils;

import locker.app.safe.applocker.R;

import appwall.BaseFragment;

public class MainFragment extends BaseFragment implements View.OnClickListener, AppListManager.AppListListener {
    private ThemePagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private RelativeLayout loadView;
    /**
     * The order is 0, 2, 1, 3, 4, 5, so position and category differ. Position 1 shows category 2
     * and position 2 shows category 1, and `refreshPage` converts through this list.
     */
    public List<Integer> tabTypes = new ArrayList<>();

    /**
     * The custom view carries its own title, because a custom tab view replaces the default text
     * display.
     */
    private View createTabView(int type) {
        View view = View.inflate(activity, R.layout.item_fragment_app_tab_layout, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(getTabTitle(type));
        return view;
    }

    /**
     * The title for category 2 depends on a feature flag. Unknown codes fall back to the "all"
     * title.
     */
    private int getTabTitle(int index) {
        switch (index) {
            case 0:
                return R.string.all;
            case 2:
                return FeatureFlags.isFeatureEnabled() ? R.string.hot : R.string.recommend_app;
            case 3:
                return R.string.social_app;
            case 4:
                return R.string.player;
            case 5:
                return R.string.payment;
            case 1:
                return R.string.system_app;
            default:
                return R.string.all;
        }
    }

    /**
     * `getPageFragment` returns null for a page the adapter hasn't instantiated yet, and the
     * `instanceof` test skips it.
     */
    private void refreshPage(int position) {
        if (viewPager != null && pagerAdapter != null) {
            Fragment fragment = getPageFragment(position);
            if (fragment instanceof AppListFragment) {
                ((AppListFragment) fragment).showCategory(tabTypes.get(position));
            }
        }
    }

    @Override
    public void onAppsChanged() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    /**
     * Unlike `onAppsChanged`, this also hides the loading view.
     */
    @Override
    public void onAppsLoaded() {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    /**
     * Nothing happens on failure, so the loading view stays visible.
     */
    @Override
    public void onAppsLoadFailed() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Runs before any list is read, so the pages and the emptiness check below see the loaded
        // data.
        AppListManager.getInstance().updateFromLoaded();
        view.findViewById(R.id.search_iv_id).setOnClickListener(this);
        view.findViewById(R.id.settings_iv_id).setOnClickListener(this);
        view.findViewById(R.id.vault_layout).setOnClickListener(this);
        view.findViewById(R.id.browser_layout).setOnClickListener(this);
        view.findViewById(R.id.intruder_layout).setOnClickListener(this);
        view.findViewById(R.id.theme_layout).setOnClickListener(this);
        loadView = view.findViewById(R.id.load_view_id);
        viewPager = view.findViewById(R.id.app_info_view_pager);
        // The tab list and the tabs are cleared first, so a recreated view doesn't duplicate them.
        tabTypes.clear();
        tabTypes.add(0);
        tabTypes.add(2);
        tabTypes.add(1);
        tabTypes.add(3);
        tabTypes.add(4);
        tabTypes.add(5);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.removeAllTabs();
        for (int i = 0; i < CollectionUtil.sizeOf(tabTypes); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            final int index = tabTypes.get(i);
            tab.setText(getTabTitle(index));
            tab.setCustomView(createTabView(index));
            tabLayout.addTab(tab);
        }

        // These two listeners keep tab and pager selection in sync both ways. They are kept in
        // fields so `onDestroyView` can remove them.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        List<BaseFragment> fragments = new ArrayList<>();
        for (Integer type : tabTypes) {
            fragments.add(new AppListFragment(type));
        }

        pagerAdapter = new ThemePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // On each page switch, the shared list is re-sorted before the newly selected page is
        // refilled.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppListManager.getInstance().sortApps();
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Registration comes after the pager adapter is set, so callbacks arriving from now on can
        // reach the pages.
        AppListManager.getInstance().addListener(this);
        // If apps are already loaded, the loader is hidden at once and only page 0 is refilled.
        // Other pages are refilled when they are selected or when the manager calls back.
        if (CollectionUtil.sizeOf(AppListManager.getInstance().getApps()) != 0) {
            loadView.setVisibility(View.GONE);
            refreshPage(0);
        }
    }

    /**
     * Search and settings re-sort the shared list and notify listeners before leaving. The other
     * shortcuts just open their screens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_iv_id) {
            AppListManager.getInstance().sortApps();
            AppListManager.getInstance().notifyAppsChanged();
            startActivity(new Intent(activity, SearchActivity.class));
        } else if (id == R.id.settings_iv_id) {
            AppListManager.getInstance().sortApps();
            AppListManager.getInstance().notifyAppsChanged();
            startActivity(new Intent(activity, SettingActivity.class));
        } else if (id == R.id.vault_layout) {
            VaultActivity.start(activity);
        } else if (id == R.id.browser_layout) {
            activity.startActivity(new Intent(activity, WebBrowserActivity.class));
        } else if (id == R.id.intruder_layout) {
            startActivity(new Intent(activity, AnonymousAccessActivity.class));
        } else if (id == R.id.theme_layout) {
            ThemeSettingActivity.launch(activity, false, 0);
        }
    }

    /**
     * Both pager listeners and the manager registration are removed before the view goes away, so
     * callbacks don't reach a dead view.
     */
    @Override
    public void onDestroyView() {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        AppListManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        TabLayoutUtils.refresh(tabLayout);
    }

    /**
     * Returns null when no fragment with that tag has been added yet.
     */
    public Fragment getPageFragment(int position) {
        String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Locks the selected app on the visible page through `refreshItem`, which still requires all
     * permissions.
     */
    public void refreshCurrentPage() {
        Fragment fragment = getPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof AppListFragment) {
            ((AppListFragment) fragment).refreshItem();
        }
    }
}
