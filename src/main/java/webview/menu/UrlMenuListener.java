/*
 * Builds and handles the long-press menu for a link: the six usual link actions plus an optional
 * seventh item that runs a script on the link's URL. The script text is loaded once into the
 * static urlTemplate when the class is initialised. setHitTest must run before showMenu and before
 * clicks. onItemClick maps list positions to WebActions, to the ActionHandler (which always gets 0
 * as its first argument), or to script execution.
 */
package webview.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialog.ListParams;

import app.util.AppActivityTracker;

import com.android.webviewlib.WebActions;
import com.android.webviewlib.WebActions.ActionHandler;
import com.android.webviewlib.WebViewTabManager;

import app.webview.MenuDialogs;
import app.webview.ResultCode;
import app.webview.UrlKeys;

import config.ConfigManager;

import app.browser.MenuUtils;

import app.common.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlMenuListener implements AdapterView.OnItemClickListener {
    /**
     * Loaded once per process during class initialisation, using the application from
     * AppActivityTracker rather than the tab's activity; every instance shares it.
     */
    private static final String urlTemplate = ClipboardUtil.loadScript(AppActivityTracker.getInstance().getApplication(), UrlKeys.urlScript);
    private final WebViewTabManager menuContext;
    private final WebActions actions;
    private final ListParams menu;
    private Bundle extras;
    private HitTestResult hitResult;

    public UrlMenuListener(WebViewTabManager tabManager, WebActions actionsProvider) {
        menuContext = tabManager;
        actions = actionsProvider;
        List<String> items = new ArrayList<>();
        items.add(tabManager.activity.getString(ResultCode.openInNewTab));
        items.add(tabManager.activity.getString(ResultCode.openInBackground));
        items.add(tabManager.activity.getString(ResultCode.openTraceless));
        items.add(tabManager.activity.getString(ResultCode.copyLinkUrl));
        items.add(tabManager.activity.getString(ResultCode.copyText));
        items.add(tabManager.activity.getString(ResultCode.shareLink));
        // The script item is added only if the config flag is on when this listener is built, so
        // position 6 is reachable only then. Changing the flag later does not change an existing
        // menu.
        if (ConfigManager.getInstance().getConfig().urlScriptEnabled) items.add(tabManager.activity.getString(ResultCode.urlScriptItem));
        menu = MenuUtils.createListParams(tabManager.activity);
        menu.items = items;
        menu.itemClickListener = this;
    }

    public void setHitTest(Bundle extras, HitTestResult hitTestResult) {
        this.extras = extras;
        this.hitResult = hitTestResult;
        menu.title = WebActions.resolveUrl(extras, hitTestResult);
    }

    public void showMenu() {
        MenuDialogs.showList(menuContext.activity, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialog.dismissAll();
        ActionHandler handler = actions.getActionHandler();
        switch (position) {
            case 0:
                actions.openInNewTab(extras, hitResult, menuContext, false);
                break;
            case 1:
                // No fallback here; without a handler, opening in the background does nothing.
                if (null != handler)
                    handler.onActionSelected(0, "OpenInBackground", extras, hitResult);
                break;
            case 2: {
                if (null != handler) {
                    handler.onActionSelected(0, "OpenTracelessWeb", extras, hitResult);
                } else {
                    actions.openInNewTab(extras, hitResult, menuContext, true);
                }
                break;

            }
            case 3:
                actions.copyLinkUrl(extras, hitResult, menuContext);
                break;
            case 4:
                actions.copyText(extras, hitResult, menuContext);
                break;
            case 5:
                actions.shareLink(extras, hitResult, menuContext);
                break;
            case 6:
                // The URL from extras takes priority, and the hit test's extra is used only when
                // that one is null or empty.
                String url = (String) extras.get("url");
                if (TextUtils.isEmpty(url)) {
                    url = hitResult.getExtra();
                }
                // When neither source yields a URL, no script runs and the click just closes the
                // menu.
                if (url != null && !TextUtils.isEmpty(url)) {
                    // fill the link's URL into the script template and run it
                    String javascript = urlTemplate.replace("PRISARIO_URL", url);
                    menuContext.executeScript(javascript);
                }
                break;
        }
    }
}
