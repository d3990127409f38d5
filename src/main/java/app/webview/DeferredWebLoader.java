/*
 * Wraps WebView load calls in Runnables that wait in a queue until markReady, then run in the
 * order they were given. After readiness a call runs at once, unless older tasks are still queued.
 * The first loadUrl also starts loading the home page, and state records that this has happened.
 */
package app.webview;

import android.webkit.WebView;

import com.android.webviewlib.CustomWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Queues load requests until {@link #markReady()} is called, then runs them in order.
 */
public class DeferredWebLoader {
    /**
     * Null whenever nothing waits; it is created on the first enqueue before readiness.
     */
    private List<Runnable> pendingTasks;
    // 0: initial, 1: home page requested, 2: ready
    private int state = 0;

    private void enqueue(Runnable runnable) {
        // Runs directly only when ready and nothing is queued. During flush the list is non-null,
        // so a task enqueued by a running task goes behind the remaining ones and still runs in
        // that flush.
        if (this.state == 2 && this.pendingTasks == null) {
            runnable.run();
            return;
        }
        if (this.pendingTasks == null) {
            this.pendingTasks = new ArrayList();
        }
        this.pendingTasks.add(runnable);
    }

    private void flush() {
        List<Runnable> list = this.pendingTasks;
        if (list != null) {
            while (!list.isEmpty()) {
                // Removing before running lets a task append new work safely, and the loop
                // re-checks emptiness, so work added during the flush is drained too.
                this.pendingTasks.remove(0).run();
            }
            this.pendingTasks = null;
        }
    }

    public boolean isReady() {
        return this.state == 2;
    }

    public void loadData(final WebView webView, final String data, final String mimeType, final String encoding) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                webView.loadData(data, mimeType, encoding);
            }
        });
    }

    public void loadDataWithBaseURL(final WebView webView, final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        });
    }

    public void loadUrl(final CustomWebView customWebView, final String url) {
        // Only the very first loadUrl does this, so the home page loads once. If markReady came
        // first, state is already 2 and the home page is not loaded here.
        if (this.state == 0) {
            this.state = 1;
            customWebView.loadHomePage();
            // Asking for the home page as the first url queues nothing, because loadHomePage has
            // just started it. Any other url waits in the queue until markReady.
            if ("file:///android_asset/home/home_page.html".equals(url)) {
                return;
            }
        }
        enqueue(new Runnable() {
            @Override
            public void run() {
                customWebView.loadUrl(url);
            }
        });
    }

    public void loadUrlWithHeaders(final WebView webView, final String url, final Map<String, String> headers) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url, headers);
            }
        });
    }

    public void markReady() {
        // A repeated call does nothing, so the queue is flushed at most once.
        if (this.state != 2) {
            this.state = 2;
            flush();
        }
    }
}
