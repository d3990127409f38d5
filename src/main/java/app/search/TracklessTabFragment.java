/*
 * Shows the traceless tabs on the tab manager's second page. It mirrors the normal page but uses
 * its own layout, whose empty view appears while no tab is listed. The incognito flag is set
 * before a tab change, and any tab change finishes the manager through the parent fragment.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.webviewlib.CustomWebView;

import app.settings.AppSettings;
import app.tab.WebViewManager;
import app.tabs.TabListFragment;
import app.util.UiHandler;

import locker.app.safe.applocker.R;

public class TracklessTabFragment extends TabListFragment {
    private View emptyView;

    @Override
    public void notifyTabChanged(boolean restarted) {
        TabManagerFragment parent = (TabManagerFragment) getParentFragment();
        if (parent != null) {
            parent.exitTabManager(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_trackless;
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(root, inflater, savedInstanceState);
        prepareDeck();

        emptyView = root.findViewById(R.id.empty_view);
        // Set once here and again on every checkEmpty call, so the placeholder follows the tab
        // count before the base class check runs.
        emptyView.setVisibility(getTabCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean checkEmpty() {
        emptyView.setVisibility(getTabCount() == 0 ? View.VISIBLE : View.GONE);
        return super.checkEmpty();
    }

    @Override
    public void scrollToCurrent() {
        // View mode 1 scrolls the deck after a 100 ms post on the UI handler. Modes 0 and 2 scroll
        // the recycler directly, and any other mode does nothing.
        switch (viewMode) {
            case 1:
                UiHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deckView.scrollToPage(getCurrentIndex());
                    }
                }, 100);
                break;
            case 0:
            case 2:
                tabsRecycler.scrollToPosition(getCurrentIndex());
                break;
        }
    }

    @Override
    public void onNoTabs() {
        tabs.clear();
        for (int i = 0; i < WebViewManager.getInstance().getTabCount(); i++) {
            CustomWebView webView = WebViewManager.getInstance().getWebViewAt(i);
            // Keeps only traceless web views, which is the exact complement of the normal page's
            // filter.
            if (webView.isTraceless()) {
                tabs.add(webView);
            }
        }
    }

    @Override
    public void onBeforeTabChange() {
        AppSettings.getInstance().setIncognito(true);
    }
}
