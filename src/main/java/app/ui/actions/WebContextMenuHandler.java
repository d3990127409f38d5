/*
 * Carries out web page context menu actions for the browser activity. It can open the pressed link
 * in a traceless tab, pass the page's collected images to a download picker, or open the link in a
 * background tab. Each call stores the extras and hit-test result in fields that openTracelessTab
 * reads, so openTracelessTab depends on onActionSelected having run first. The link is taken from
 * the "url" extra, or from the hit-test result's extra when that is empty.
 */
package app.ui.actions;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.webviewlib.WebActions;
import com.prisario.browser.activity.SelectDownloadActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import app.settings.AppSettings;

import locker.app.safe.applocker.R;

import app.util.ToastUtils;
import app.tab.WebViewManager;

import app.permission.PermissionUtils;
import download.DownloadManager;
import app.model.MainThreadDispatcher;
import events.OpenBackgroundTabEvent;

public class WebContextMenuHandler implements WebActions.ActionHandler {

    private final WebBrowserActivity activity;
    private Bundle extras;
    private WebView.HitTestResult hitTestResult;

    public WebContextMenuHandler(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected(int type, String action, Bundle extras, WebView.HitTestResult hitTestResult) {
        this.extras = extras;
        this.hitTestResult = hitTestResult;
        if ("OpenTracelessWeb".equals(action)) {
            openTracelessTab();
        } else if ("SaveAllImages".equals(action)) {
            // Storage permission is checked only from Android M onward. When it is missing, the
            // request goes to the download manager's permission handler if one is set, otherwise
            // to the activity with request code 999. The action itself is not carried out on this
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (DownloadManager.getInstance().getPermissionHandler() == null) {
                    this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                } else {
                    DownloadManager.getInstance().getPermissionHandler().requestPermission();
                }
                return;
            }
            // With no current web view, nothing is shown.
            if (WebViewManager.getInstance().getCurrentWebView() != null) {
                Intent intent = new Intent(this.activity, SelectDownloadActivity.class);
                intent.putParcelableArrayListExtra("key_download_image_list", WebViewManager.getInstance().getCurrentWebView().getCustomWebViewClient().getImageList());
                this.activity.startActivity(intent);
            }
        } else if ("OpenInBackground".equals(action)) {
            String url = (String) extras.get("url");
            if (TextUtils.isEmpty(url)) {
                url = hitTestResult.getExtra();
            }
            MainThreadDispatcher.getInstance().dispatch(new OpenBackgroundTabEvent(url));
        }
    }

    public void openTracelessTab() {
        try {
            // Secret mode is switched on, with a toast, only if it is off, and it stays on
            // afterwards.
            if (!AppSettings.getInstance().isSecretMode()) {
                AppSettings.getInstance().setSecretMode(true);
                ToastUtils.showToast(activity, R.string.secret_mode_on);
            }
            String url = (String) this.extras.get("url");
            if (TextUtils.isEmpty(url)) {
                url = this.hitTestResult.getExtra();
            }
            WebViewManager.getInstance().openUrl(url, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
