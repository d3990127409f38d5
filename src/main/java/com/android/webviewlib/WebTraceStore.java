/*
 * Keeps the URLs of ordinary (non-traceless) tabs in a private SharedPreferences file so they can
 * be reopened on the next fresh start. saveWebTabs writes them as numbered keys plus a count, and
 * restoreWebTabs reads them back through WebViewTabManager. Both steps only act when the
 * "prisario_restore_trace_web" preference is on, which defaults to the config's restoreTraceWeb.
 * The second file, tracelessState, is only ever cleared here.
 */
package com.android.webviewlib;

import android.content.Context;
import android.content.SharedPreferences;

import config.ConfigManager;
import data.PreferenceStore;

public class WebTraceStore {
    private SharedPreferences tracelessState;
    private SharedPreferences traceState;

    WebTraceStore(Context context) {
        this.traceState = context.getSharedPreferences("web_trace_state", Context.MODE_PRIVATE);
        this.tracelessState = context.getSharedPreferences("web_traceless_state", Context.MODE_PRIVATE);
    }

    public void clearTracelessState() {
        this.tracelessState.edit().clear().apply();
    }

    public void clearTraceState() {
        this.traceState.edit().clear().apply();
    }

    public void restoreWebTabs(WebViewTabManager tabManager) {
        // With restoring turned off, any stored trace is wiped instead of read.
        if (PreferenceStore.getInstance().getBoolean("prisario_restore_trace_web", ConfigManager.getInstance().getConfig().restoreTraceWeb)) {
            int count = this.traceState.getInt("key_web_restore_size", 0);
            if (count > 0) {
                int i = 0;
                while (i < count) {
                    String url = this.traceState.getString("key_web_restore_url_" + i, "invalid");
                    if (!"invalid".equals(url)) {
                        // Index 0 loads into the current tab (newTab false), and each later URL
                        // opens its own tab, always in non-traceless mode.
                        tabManager.loadUrlWithTraceless(url, i != 0, false);
                    }
                    i++;
                }
                return;
            }
            return;
        }
        clearTraceState();
    }

    public void saveWebTabs(WebViewTabManager tabManager) {
        if (PreferenceStore.getInstance().getBoolean("prisario_restore_trace_web", ConfigManager.getInstance().getConfig().restoreTraceWeb)) {
            SharedPreferences.Editor editor = this.traceState.edit();
            int size = 0;
            for (int i = 0; i < tabManager.getTabCount(); i++) {
                CustomWebView item = tabManager.getView(i);
                // Null views, the home page and traceless tabs are skipped, and size counts only
                // written entries, so keys stay contiguous: tabs [home, a, traceless b, c] give
                // url_0=a, url_1=c, size 2.
                if (!(item == null || "file:///android_asset/home/home_page.html".equals(item.getUrl()) || item.isTraceless())) {
                    editor.putString("key_web_restore_url_" + size, item.getUrl());
                    size++;
                }
            }
            // Older url keys at or above size may remain, but restore reads only indexes below
            // this count.
            editor.putInt("key_web_restore_size", size);
            editor.apply();
        }
    }
}
