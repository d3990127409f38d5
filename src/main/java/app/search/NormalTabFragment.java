/*
 * Shows the non-traceless browser tabs on the tab manager's first page. It fills the inherited tab
 * list from the shared WebViewManager and clears the incognito flag before a tab change. Any tab
 * change then finishes the manager through the parent fragment, and the parent's page listener
 * calls scrollToCurrent to bring the current tab into view.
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

public class NormalTabFragment extends TabListFragment {
    @Override
    public void notifyTabChanged(boolean restarted) {
        TabManagerFragment parent = (TabManagerFragment) getParentFragment();
        if (parent != null) {
            parent.exitTabManager(false);
        }
    }

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initViews(root, inflater, savedInstanceState);
        prepareDeck();
    }

    @Override
    public void onNoTabs() {
        tabs.clear();
        // Rebuilds the list from every tab WebViewManager holds and keeps only web views that are
        // not traceless. The trackless page keeps exactly the others, so the two pages split the
        // tabs between them.
        for (int i = 0; i < WebViewManager.getInstance().getTabCount(); i++) {
            CustomWebView webView = WebViewManager.getInstance().getWebViewAt(i);
            if (!webView.isTraceless()) {
                tabs.add(webView);
            }
        }
    }

    @Override
    public void onBeforeTabChange() {
        AppSettings.getInstance().setIncognito(false);
    }

    @Override
    public void scrollToCurrent() {
        // In view mode 1 the deck scroll is posted 100 ms later on the UI handler. Modes 0 and 2
        // scroll the recycler at once, and any other mode does nothing.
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
}
