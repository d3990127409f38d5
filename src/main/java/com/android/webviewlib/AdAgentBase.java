package com.android.webviewlib;

/**
 * Turns the page of a web view by one screen, for the quick page flip of the volume keys: show
 * moves down a screen, hide moves back up.
 */
public class AdAgentBase {
    private final CustomWebView webView;

    public AdAgentBase(CustomWebView webView) {
        this.webView = webView;
    }

    public void show() {
        webView.pageDown(false);
    }

    public void hide() {
        webView.pageUp(false);
    }
}
