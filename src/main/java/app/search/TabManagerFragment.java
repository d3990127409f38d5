/*
 * Hosts the tab manager screen: a toolbar menu over a two-page pager, with page 0 listing normal
 * tabs and page 1 traceless tabs, and an icon tab strip above it. The starting page comes from the
 * incognito flag in AppSettings, and each page change recolors the root view and the navigation
 * bar. Menu actions add, close or relayout tabs through WebViewManager and mostly end by finishing
 * the hosting activity. A weakly held handler rebuilds the pages after a configuration change
 * (message 0) and opens a new tab after the interstitial callback (message 1).
 */
package app.search;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.view.CustomViewPager;

import app.adapters.TabPagerAdapter;
import app.dialog3.MessageDialog;
import app.lock.unlock.AdHelper;
import app.menu.ViewAsDialog;
import app.settings.AppSettings;
import app.tab.WebViewManager;
import app.tabs.BaseTabFragment;
import app.tabs.TabListFragment;
import app.theme.ThemeManager;
import app.ui.BrowserUiUtils;
import app.util.ColorStateUtils;
import app.util.WindowBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import locker.app.safe.applocker.R;

public class TabManagerFragment extends BaseTabFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private CustomViewPager pager;
    /**
     * Page fragments in pager order. Index 0 must stay a NormalTabFragment and index 1 a
     * TracklessTabFragment, because the page listener casts findFragment results by position.
     */
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter adapter;
    private ViewAsDialog viewModePopup;

    /**
     * Delayed messages posted here reach the fragment only through a weak reference and are
     * dropped once it has been collected.
     */
    private final Handler handler = new TabHandler(this);

    /**
     * Looks up the attached page in the child fragment manager by the adapter's tag for this pager
     * id and position, not in the fragments list, and returns null if nothing is attached there.
     */
    private Fragment findFragment(int pos) {
        return getChildFragmentManager().findFragmentByTag(adapter.getFragmentTag(pager.getId(), pos));
    }

    /**
     * Ignores its argument and finishes the hosting activity. The child pages, the tab-adding
     * actions and a confirmed close-all all leave the manager through here.
     */
    public void exitTabManager(boolean selectPrivateTab) {
        activity.finish();
    }

    /**
     * Called when the view-as dialog confirms. Each attached list page reloads its view mode, and
     * nothing happens while this fragment is not added.
     */
    public void refreshFragments() {
        if (isAdded()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = findFragment(i);
                if (fragment instanceof TabListFragment) {
                    TabListFragment tabFragment = (TabListFragment) fragment;
                    tabFragment.loadViewMode();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_manager;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        toolbar = root.findViewById(R.id.tabs_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTabManager(false);
            }
        });
        toolbar.inflateMenu(R.menu.tab_manager_menu);
        toolbar.setOnMenuItemClickListener(this);

        tabLayout = root.findViewById(R.id.tabs_title);
        pager = root.findViewById(R.id.pager);
        // Swiping is turned off, so pages change only through the tab strip or setCurrentItem.
        pager.setCanScroll(false);

        fragments = new ArrayList<>();
        fragments.add(new NormalTabFragment());
        fragments.add(new TracklessTabFragment());
        adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, null);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        // setupWithViewPager builds tabs from the adapter, and they are replaced here by two
        // icon-only tabs, one per page, so the count must keep matching the two fragments.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_normal_tab_icon_24dp));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trackless));

        // The starting page follows the incognito flag: 1 for traceless, 0 for normal.
        pager.setCurrentItem(AppSettings.getInstance().isIncognito() ? 1 : 0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The menu item offers the opposite mode of the visible page: an incognito tab on
                // page 0, a normal tab on page 1. This matches how onMenuItemClick sets the flag
                // from pos.
                toolbar.getMenu().findItem(R.id.new_private_tab).setTitle(position == 0 ? R.string.new_incognito_tab : R.string.new_normal_tab);

                if (position == 0) {
                    NormalTabFragment tabs = (NormalTabFragment) findFragment(0);
                    if (tabs != null) {
                        tabs.scrollToCurrent();
                    }

                    // Page 0's color depends on night mode. The root background and the navigation
                    // bar get the same value so that they match.
                    final boolean nightMode = ThemeManager.getInstance().isNightMode();
                    final int colorOnTop = nightMode ? 0xFF242527 : 0xFF504F50;
                    rootView.setBackgroundColor(colorOnTop);
                    WindowBarUtils.setNavigationBarColor(activity, colorOnTop, false);
                } else if (position == 1) {
                    TracklessTabFragment tab = (TracklessTabFragment) findFragment(1);
                    if (tab != null) {
                        tab.scrollToCurrent();
                    }

                    int colorOnTop = 0xFF27253B;
                    rootView.setBackgroundColor(colorOnTop);
                    WindowBarUtils.setNavigationBarColor(activity, colorOnTop, false);
                }
            }
        });

        // The page listener is added after the initial setCurrentItem, so it never ran for the
        // starting page, and the title is set here instead.
        toolbar.getMenu().findItem(R.id.new_private_tab).setTitle(pager.getCurrentItem() == 0 ? R.string.new_incognito_tab : R.string.new_normal_tab);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pages are dropped now and rebuilt by message 0 after 300 ms. Removing pending
        // message 0 first means a burst of changes leads to a single rebuild.
        if (adapter != null && fragments != null) {
            fragments.clear();
            adapter.notifyDataSetChanged();
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 300);
        }

        // A view-as popup that was shown earlier resizes itself for the new configuration.
        if (null != viewModePopup) {
            viewModePopup.adjustWindow(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.new_tab) {
            // Message 1 is queued only from the callback handed to the interstitial helper, 100 ms
            // after it runs. The tab is then added on this handler.
            AdHelper.showFeaturesInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            });
        } else if (item.getItemId() == R.id.new_private_tab) {
            // The flag is set against the visible page before addTab runs: true on page 0, false
            // on page 1.
            int pos = pager.getCurrentItem();
            AppSettings.getInstance().setIncognito(pos == 0);

            WebViewManager.getInstance().addTab(false);
            exitTabManager(false);
        } else if (item.getItemId() == R.id.close_all) {
            MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);

            params.title = activity.getString(R.string.close_all_tabs_title);
            params.message = activity.getString(R.string.close_all_tabs);
            params.button1Text = activity.getString(R.string.cancel);
            params.button3Text = activity.getString(R.string.confirm);
            params.button3Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirmed close-all acts on the mode of the visible page. It is true for
                    // the trackless page and false otherwise, and that value is both stored as the
                    // incognito flag and passed to removeTabsByMode.
                    boolean selectPrivateTabOnQuit = findFragment(pager.getCurrentItem()) instanceof TracklessTabFragment;
                    AppSettings.getInstance().setIncognito(selectPrivateTabOnQuit);
                    WebViewManager.getInstance().removeTabsByMode(selectPrivateTabOnQuit, true);
                    dialog.dismiss();
                    exitTabManager(false);
                }
            };
            MessageDialog.show(activity, params);
        } else if (item.getItemId() == R.id.view_as) {
            viewModePopup = new ViewAsDialog(activity, new ViewAsDialog.ViewAsListener() {
                @Override
                public void onConfirm() {
                    refreshFragments();
                }
            });
            viewModePopup.show();
        }
        // Returning false reports the item click as not consumed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != tabLayout) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null)
                    continue;
                // Runs on each resume for every tab of the strip, skipping null tabs.
                tab.view.setLongClickable(false);
                // Disable tooltips on long click for Android 7 and up
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    TooltipCompat.setTooltipText(tab.view, "");
            }
        }
    }

    @Override
    public void applyThemeColor() {
        int color = ThemeManager.getInstance().getThemeColor();
        // One specific theme color is swapped for white before the strip colors are built.
        // Selected-and-enabled tabs use the color, and every other state uses a fixed translucent
        // white.
        if (color == 0xFF2E2F33) {
            color = Color.WHITE;
        }
        // ColorStateList uses the first state set that matches, so EMPTY_STATE_SET must stay last
        // as the fallback.
        int csl_int [][] = {ColorStateUtils.SELECTED_ENABLED_STATE_SET, ColorStateUtils.EMPTY_STATE_SET};
        int csl_color [] = {color, 0x80ffffff};
        ColorStateList tabColorStateList = new ColorStateList(csl_int, csl_color);
        ThemeManager.getInstance().applyTabLayoutTheme(tabLayout, color, tabColorStateList);

        // Uses the same colors as the page listener, but chosen from the incognito flag rather
        // than from the current page.
        final int colorOnTop = AppSettings.getInstance().isIncognito() ? 0xFF27253B :
                (ThemeManager.getInstance().isNightMode() ? 0xFF242527 : 0xFF504F50);
        rootView.setBackgroundColor(colorOnTop);
        WindowBarUtils.setNavigationBarColor(activity, colorOnTop, false);
    }

    /**
     * A static nested class, so queued messages keep no strong reference to the fragment.
     */
    private static class TabHandler extends Handler {
        private final WeakReference<TabManagerFragment> activity;

        TabHandler(TabManagerFragment context) {
            activity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TabManagerFragment ac = activity.get();
            if (ac == null) return;

            // Repeats the setup from initViews: it refills fresh page instances, notifies the
            // adapter, rebuilds the two icon tabs and restores the page from the incognito flag.
            switch (msg.what) {
                case 0:
                    ac.fragments.clear();
                    ac.fragments.add(new NormalTabFragment());
                    ac.fragments.add(new TracklessTabFragment());
                    ac.adapter.notifyDataSetChanged();

                    ac.tabLayout.removeAllTabs();
                    ac.tabLayout.addTab(ac.tabLayout.newTab().setIcon(R.drawable.ic_normal_tab_icon_24dp));
                    ac.tabLayout.addTab(ac.tabLayout.newTab().setIcon(R.drawable.ic_trackless));

                    ac.pager.setCurrentItem(AppSettings.getInstance().isIncognito() ? 1 : 0);
                    break;
                case 1:
                    // Sets the incognito flag to match the visible page, finishes the activity and
                    // then adds a tab. Any exception on the way is caught and dropped.
                    try {
                        Fragment tabFragment = ac.findFragment(ac.pager.getCurrentItem());
                        AppSettings.getInstance().setIncognito(tabFragment instanceof TracklessTabFragment);
                        ac.exitTabManager(false);

                        WebViewManager.getInstance().addTab(false);
                    } catch (Exception ignored) {
                    }
                    break;
            }
        }
    }
}
