package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.BrowserPhone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import download.DownloadManager;
import locker.app.safe.applocker.R;

/**
 * Saving all the images of a page: the long-press menu's last entry lists them to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserPhone.Engine.class)
public class SelectDownloadActivityTest {

    @Test
    public void savesEveryImageOfThePage() throws Exception {
        BrowserPhone.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HttpServer server = BrowserPhone.serve(Map.of("/a.jpg", new byte[300], "/b.jpg", new byte[500]), "image/jpeg");
        try {
            WebBrowserActivity browser = BrowserPhone.openBrowser().get();
            ((EditText) browser.findViewById(R.id.main_title_url)).setText(BrowserPhone.url(server, "/album.html"));
            browser.findViewById(R.id.main_icon_go).performClick();
            CustomWebView page = current();
            BrowserPhone.play(page, "Album");

            String a = BrowserPhone.url(server, "/a.jpg");
            String b = BrowserPhone.url(server, "/b.jpg");
            BrowserPhone.longPress(page, WebView.HitTestResult.IMAGE_TYPE, a);
            // the page's selection script answers with the page's images
            ((CustomWebView.JavascriptBridge) shadowOf(page).getJavascriptInterface("JSWebViewInterface"))
                    .show("GetContentImage", a + "$" + b);
            BrowserPhone.choose("Save all images");
            Intent next = shadowOf(browser).getNextStartedActivity();
            assertEquals(SelectDownloadActivity.class.getName(), next.getComponent().getClassName());

            SelectDownloadActivity select = Robolectric.buildActivity(SelectDownloadActivity.class, next).setup().get();
            RecyclerView grid = select.findViewById(R.id.recycler_view);
            assertEquals(2, grid.getAdapter().getItemCount());
            select.findViewById(R.id.select_all).performClick();
            assertEquals(String.format(select.getString(R.string.selected_items), 2), ((Toolbar) select.findViewById(R.id.toolbar)).getTitle());
            select.findViewById(R.id.download).performClick();
            assertTrue(select.isFinishing());

            BrowserPhone.waitFor(() -> DownloadManager.getInstance().findTask(b) != null);
            File first = new File(DownloadManager.getInstance().findTask(a).filePath);
            File second = new File(DownloadManager.getInstance().findTask(b).filePath);
            BrowserPhone.waitFor(() -> first.length() == 300 && second.length() == 500);
        } finally {
            server.stop(0);
        }
    }
}
