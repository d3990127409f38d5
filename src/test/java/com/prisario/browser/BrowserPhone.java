package com.prisario.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.WebBrowserActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.blockcache.AdBlockStore;
import app.browser2.BookmarkManager;
import app.dialog3.BaseDialog;
import app.download.storage.DownloadStorage;
import app.tab.WebViewManager;
import app.theme.ThemeManager;
import app.ui.PrefsStore;
import config.ConfigManager;
import data.BookmarkDatabase;
import data.PreferenceStore;
import download.DownloadManager;

/**
 * Plays the phone for the browser's tests. Each test is a new start of the app's process; the
 * browser opens as the main screen's tile opens it; Robolectric's WebView renders nothing, so a
 * page load is played through the app's own WebViewClient and WebChromeClient callbacks, and the
 * files the app fetches itself come from an HTTP server on 127.0.0.1.
 */
public final class BrowserPhone {
    public static final String HOME = "file:///android_asset/home/home_page.html";

    private BrowserPhone() {
    }

    /**
     * The singletons a phone builds anew in a new process, and shared storage. (The download list's
     * TaskDao and DownloadTaskRegistry are held by holder classes and stay, so the list is emptied.)
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{WebViewManager.class, BookmarkDatabase.class, BookmarkManager.class,
                AdBlockStore.class, DownloadStorage.class, app.settings.AppSettings.class, app.webview.AppSettings.class,
                PrefsStore.class, PreferenceStore.class, ConfigManager.class, ThemeManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field dialogs = BaseDialog.class.getDeclaredField("instances");
        dialogs.setAccessible(true);
        ((Map<?, ?>) dialogs.get(null)).clear();
        Engine.link = null;
        ShadowEnvironment.addExternalDir("emulated/0");
        DownloadManager.getInstance().clearAll();
    }

    /** The browser as the main screen's tile starts it, its first tab's home page loaded. */
    public static ActivityController<WebBrowserActivity> openBrowser() {
        ActivityController<WebBrowserActivity> browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)).setup();
        finishLoading(current(), HOME);
        return browser;
    }

    public static CustomWebView current() {
        return WebViewManager.getInstance().getCurrentWebView();
    }

    /** The engine ends a load: the page started, its title came, and it finished. */
    public static void play(CustomWebView page, String title) {
        String url = page.getUrl();
        ShadowWebView engine = shadowOf(page);
        engine.pushEntryToHistory(url);
        engine.getWebViewClient().onPageStarted(page, url, null);
        engine.getWebChromeClient().onProgressChanged(page, 30);
        engine.getWebChromeClient().onReceivedTitle(page, title);
        engine.getWebChromeClient().onProgressChanged(page, 100);
        engine.getWebViewClient().onPageFinished(page, url);
        idle();
    }

    /** The first load of a tab, which the app holds back loads behind until it ends. */
    public static void finishLoading(CustomWebView page, String url) {
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();
    }

    /** A long press on the page: the engine hands it to the view's long-click listener. */
    public static boolean longPress(CustomWebView page, int type, String extra) {
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        boolean handled = shadowOf(page).getOnLongClickListener().onLongClick(page);
        idle();
        return handled;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Time passes on the main thread. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A request the page makes for one of its resources. */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** Serves the given paths on 127.0.0.1, each with its bytes and content type. */
    public static HttpServer serve(Map<String, byte[]> files, String contentType) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("Content-Type", contentType);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Lets background work (downloads, database lookups) run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The first view under root showing this text. */
    public static View withText(View root, String text) {
        // a dialog's buttons may show their text in capitals
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) showing this text. */
    public static View row(View root, String text) {
        View view = withText(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks the entry with this text in the list dialog on top. */
    public static void choose(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (withText(item, entry) != null) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** The button (or any view) with this text in the dialog on top. */
    public static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), label).performClick();
        idle();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The engine's answer to a long press: the link under the finger, which a real WebView hands
     * back through requestFocusNodeHref.
     */
    @Implements(WebView.class)
    public static class Engine extends ShadowWebView {
        public static String link;

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            message.getData().putString("url", link);
            message.sendToTarget();
        }
    }
}
