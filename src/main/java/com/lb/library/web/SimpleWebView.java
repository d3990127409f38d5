/*
 * A FrameLayout that inflates a layout holding a progress bar, an error panel with text, and a
 * WebView, then configures that WebView. The chrome client drives the progress bar from load
 * progress. The view client toggles between the web view and the error panel: each page start
 * shows the web view again, and a load error shows the panel when enabled. The error message and
 * the show-error flag are read at the moment an error arrives, so setters called later affect only
 * later failures.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import listener.OnStackChangedListener;

import app.util.DialogResIds;
import app.util.ViewIds;
import app.util.WebViewStrings;

public class SimpleWebView extends FrameLayout {

    private ProgressBar progressBar;
    private View errorView;
    private TextView errorText;
    private WebView webView;
    private String loadFailedMessage;
    /**
     * Checked only inside onReceivedError; when false, an error just hides the progress bar.
     */
    private boolean showErrorView = true;
    private int lastErrorCode = -1;
    private int loadIndex = -1;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        View.inflate(context, DialogResIds.simpleWebViewLayout, this);

        // find view
        progressBar = findViewById(ViewIds.progressBarId);
        // These lookups work only because the inflate call attached the layout under this
        // FrameLayout; a missing id leaves the field null until a callback touches it.
        errorView = findViewById(ViewIds.errorViewId);
        errorText = findViewById(ViewIds.errorTextId);
        webView = findViewById(ViewIds.webViewId);

        // init web view
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an HTTPS page load some insecure subresources instead of
        // blocking all mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 9437184 bytes is 9 × 1024 × 1024, that is 9 MiB of application cache.
        settings.setAppCacheMaxSize(9437184L);
        // Combined with the wide viewport below, pages are laid out at their viewport width and
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // set WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 0 and 100 and shown for any value in between; for example, 35 shows
                // the bar filled to 35.
                progressBar.setVisibility((newProgress == 0 || newProgress == 100) ? INVISIBLE : VISIBLE);
            }
        });

        // set WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar on finish whatever progress value the chrome client last received.
                progressBar.setVisibility(INVISIBLE);
                updateViewState();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new load first restores the web view and hides the error panel, so an
                // earlier failure does not stay on screen.
                switchToErrorView(false);
                updateViewState();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(INVISIBLE);
                if (showErrorView) {
                    switchToErrorView(true);
                    // A message set through setLoadFailedMessage takes precedence; null falls back
                    // to the shared default string.
                    if (loadFailedMessage != null) {
                        errorText.setText(loadFailedMessage);
                    } else {
                        errorText.setText(WebViewStrings.defaultErrorMessage);
                    }
                }
                updateViewState();
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnStackChangedListener(OnStackChangedListener onStackChangedListener) {
    }

    private void updateViewState() {
    }

    public void setLoadFailedMessage(String loadFailedMessage) {
        this.loadFailedMessage = loadFailedMessage;
    }

    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    private void switchToErrorView(boolean isErrorVisible) {
        if (isErrorVisible) {
            errorView.setVisibility(VISIBLE);
            // GONE rather than INVISIBLE, so the error panel takes the whole frame while it is
            // shown.
            webView.setVisibility(GONE);
        } else {
            errorView.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
        }
    }

}
