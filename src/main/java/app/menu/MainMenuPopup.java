/*
 * Builds the browser's main menu popup and routes its taps to bookmarks, downloads, the resource
 * sniffer, reload and exit. createView inflates the menu layout, wires every entry to this class's
 * onClick, sets the sniffer count badge from the active web view's detected files and greys out
 * the sniffer on the home page. Each tap first dismisses the popup, then either acts on the active
 * tab through the WebViewManager singleton or starts another screen.
 */
package app.menu;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.view.AppWallCountView;

import java.util.List;

import app.tab.WebViewManager;
import app.util.ToastUtils;
import app.theme.ThemeManager;

import locker.app.safe.applocker.R;

public class MainMenuPopup extends BasePopup {

    public MainMenuPopup(AppCompatActivity context) {
        super(context);
    }

    /**
     * Registering the root view as well means a tap outside the menu entries reaches onClick,
     * which dismisses the popup and matches no entry id. The badge is shown only when the active
     * tab has at least one detected file and its download prompt flag is still set; with no active
     * web view the badge keeps the visibility from the inflated layout.
     */
    private void bindMenuItems(View mainMenuView) {
        mainMenuView.setOnClickListener(this);
        menuContent = mainMenuView.findViewById(R.id.menu_content);
        mainMenuView.findViewById(R.id.bookmark).setOnClickListener(this);
        mainMenuView.findViewById(R.id.download).setOnClickListener(this);
        mainMenuView.findViewById(R.id.resource_sniffer).setOnClickListener(this);
        mainMenuView.findViewById(R.id.refresh).setOnClickListener(this);
        mainMenuView.findViewById(R.id.exit).setOnClickListener(this);
        AppWallCountView streamingWebIcon = mainMenuView.findViewById(R.id.tool_sniffer_count);
        if (WebViewManager.getInstance().getActiveWebView() != null) {
            CustomWebViewClient webViewClient = WebViewManager.getInstance().getActiveWebView().getCustomWebViewClient();
            List<DownloadFile> resourcesList = webViewClient.getDownloadFiles();
            if (resourcesList != null && resourcesList.size() > 0 && webViewClient.isDownloadPrompt()) {
                streamingWebIcon.setVisibility(View.VISIBLE);
                streamingWebIcon.setText(String.valueOf(resourcesList.size()));
            } else {
                streamingWebIcon.setVisibility(View.GONE);
            }
        }
    }

    private void updateSnifferState(View anchor) {
        // The sniffer entry is disabled on the home page, both for clicks and in its themed look.
        boolean stop_sniffer = WebViewManager.getInstance().isHomeShown();
        View sniffer = anchor.findViewById(R.id.resource_sniffer);
        sniffer.setEnabled(!stop_sniffer);
        ThemeManager.getInstance().applyTheme(sniffer, !stop_sniffer);
    }

    /**
     * Binds the items, runs the inherited initView, then applies the sniffer state, all on the
     * same inflated view that becomes the popup content.
     */
    @Override
    protected View createView() {
        contentView = View.inflate(activity, R.layout.dialog_main_menu, null);
        bindMenuItems(contentView);
        initView();
        updateSnifferState(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        int viewId = v.getId();
        if (viewId == R.id.bookmark) {
            BookmarkActivity.start(activity);
        } else if (viewId == R.id.download) {
            DownloadActivity.start(activity);
        } else if (viewId == R.id.resource_sniffer) {
            if (WebViewManager.getInstance().getActiveWebView() != null) {
                CustomWebViewClient webViewClient = WebViewManager.getInstance().getActiveWebView().getCustomWebViewClient();
                List<DownloadFile> resourcesList = webViewClient.getDownloadFiles();
                if (resourcesList != null && resourcesList.size() > 0) {
                    // Clearing the prompt flag after opening the sniffer hides the count badge the
                    // next time the menu is built, until the client sets the flag again.
                    new ResourceSnifferDialog(activity, resourcesList).show();
                    webViewClient.setDownloadPrompt(false);
                } else {
                    ToastUtils.show(activity, R.string.resource_sniffer_no_resource);
                }
            }
        } else if (viewId == R.id.refresh) {
            WebViewManager.getInstance().reload();
        } else if (viewId == R.id.exit) {
            activity.finish();
        }
    }

}
