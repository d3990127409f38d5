package app.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.homepage.SearchBoxController;
import com.prisario.browser.activity.WebBrowserActivity;
import app.webview.WebChromeEventListener;
import app.webview.WebViewEventListener;
import app.thread.ThreadPool;
import app.browser2.BookmarkManager;

public class BrowserWebListener implements WebViewEventListener, WebChromeEventListener
{
    private final WebBrowserActivity activity;

    public BrowserWebListener(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only the first accept type is used. A null, empty or blank first entry widens the chooser to
     * any type. Returns false only when neither intent could be started.
     */
    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params)
    {
        String[] acceptTypes = params.getAcceptTypes();
        try
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (acceptTypes == null || acceptTypes.length == 0 || TextUtils.isEmpty(acceptTypes[0]))
                intent.setType("*/*");
            else
                intent.setType(acceptTypes[0]);
            // The result comes back through the activity under request code 202, so the activity's
            // result handling must use the same code.
            this.activity.startActivityForResult(intent, 202);
        } catch (Exception e)
        {
            // Fall back to a plain pick intent when no GET_CONTENT handler exists
            try
            {
                Intent intent = new Intent(Intent.ACTION_PICK);
                String type = "*/*";
                // Same type rule as the GET_CONTENT branch, so both intents ask for the same
                // content.
                if (acceptTypes != null && acceptTypes.length != 0 && TextUtils.isEmpty(acceptTypes[0]) == false)
                    type = acceptTypes[0];
                intent.setType(type);
                this.activity.startActivityForResult(intent, 202);
            } catch (Exception es)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView wv, String url, Bitmap favicon)
    {

    }

    @Override
    public void onPageFinished(WebView wv, String url)
    {

    }

    @Override
    public void onProgressChanged(WebView wv, int newProgress)
    {
        this.activity.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden. Any lower value makes it visible again, so a new load reshows
        // it.
        this.activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView wv, String s)
    {
        SearchBoxController searchBox = this.activity.searchBoxController;
        // The search box controller may not exist yet, so a title that arrives early is dropped.
        if (searchBox != null) searchBox.setSearchText(s);
    }

    @Override
    public void onReceivedIcon(WebView wv, Bitmap icon)
    {

    }

    @Override
    public void onReceivedError(WebView wv, int code, String desc, String url)
    {
    }

    @Override
    public WebView onCreateWindow(WebView detail)
    {
        // No new window is created. The popup is loaded into the current tab's view, which is null
        // when no tab host is attached.
        return WebViewManager.getInstance().getCurrentWebView();
    }

    @Override
    public void recordVisit(WebView webView, String s)
    {
        // The URL is read here on the calling thread, because the background task must not touch
        // the WebView.
        String url = webView.getUrl();
        ThreadPool.getExecutor().execute(new Runnable()
        {

            @Override
            public void run()
            {
                long row = BookmarkManager.getInstance().updateByUrl(url, s);
                // Bookmarks are refreshed only when at least one row matched the URL. The refresh
                // runs on the UI thread because it updates views.
                if (row > 0)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            activity.refreshBookmarks();
                        }
                    });
                }
            }
        });
    }
}
