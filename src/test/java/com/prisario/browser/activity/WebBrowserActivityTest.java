package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.HOME;
import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.idle;
import static com.prisario.browser.BrowserPhone.passTime;
import static com.prisario.browser.BrowserPhone.play;
import static com.prisario.browser.BrowserPhone.row;
import static com.prisario.browser.BrowserPhone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.BrowserPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.tab.WebViewManager;
import data.BookmarkDatabase;

import locker.app.safe.applocker.R;

/**
 * The browser's main screen: the home page's tiles, the address box, the navigation bar, the page
 * menus and what a page asks of the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserPhone.Engine.class)
public class WebBrowserActivityTest {
    private WebBrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        BrowserPhone.newProcess();
        browser = BrowserPhone.openBrowser().get();
    }

    private boolean homeShown() {
        return browser.findViewById(R.id.main_web_parent).getVisibility() != View.VISIBLE;
    }

    @Test
    public void browsesFromTheHomeTilesAndTheAddressBox() {
        View home = browser.findViewById(R.id.main_home_parent);
        passTime(200);
        assertEquals("1", text(browser.getWindow().getDecorView(), R.id.main_text_tab));
        assertTrue(homeShown());

        row(home, "Google").performClick();
        assertEquals("https://www.google.com", current().getUrl());
        play(current(), "Google");
        assertFalse(homeShown());
        assertEquals("Google", ((EditText) browser.findViewById(R.id.main_title_url)).getText().toString());

        ((EditText) browser.findViewById(R.id.main_title_url)).setText("127.0.0.1:8080/news.html");
        browser.findViewById(R.id.main_icon_go).performClick();
        assertEquals("http://127.0.0.1:8080/news.html", current().getUrl());
        play(current(), "News");

        browser.findViewById(R.id.navigation_back).performClick();
        assertEquals("https://www.google.com", current().getUrl());
        browser.findViewById(R.id.navigation_forward).performClick();
        assertEquals("http://127.0.0.1:8080/news.html", current().getUrl());
        // refresh is in the page menu
        browser.findViewById(R.id.main_icon_more).performClick();
        idle();

        browser.findViewById(R.id.navigation_home).performClick();
        assertEquals(HOME, current().getUrl());
        play(current(), "");
        assertTrue(homeShown());

        assertTrue(browser.findViewById(R.id.navigation_tabs).performLongClick());
        passTime(200);
        assertEquals("2", text(browser.getWindow().getDecorView(), R.id.main_text_tab));
    }

    /** The page the user reads: typed into the address box and loaded. */
    private CustomWebView openPage(String url, String title) {
        ((EditText) browser.findViewById(R.id.main_title_url)).setText(url);
        browser.findViewById(R.id.main_icon_go).performClick();
        play(current(), title);
        return current();
    }

    @Test
    public void longPressOnALinkOpensItInANewTabAndOnAnImageSavesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] picture = "a picture".getBytes();
        HttpServer server = BrowserPhone.serve(Map.of("/cat.png", picture), "image/png");
        try {
            CustomWebView page = openPage("http://127.0.0.1:8080/", "Pets");

            BrowserPhone.Engine.link = "http://127.0.0.1:8080/dogs.html";
            assertTrue(BrowserPhone.longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, BrowserPhone.Engine.link));
            BrowserPhone.choose("Open in new tab");
            assertEquals(2, WebViewManager.getInstance().getTabCount());
            // a new tab loads its home page first, then the link
            BrowserPhone.finishLoading(current(), HOME);
            assertEquals("http://127.0.0.1:8080/dogs.html", current().getUrl());

            String image = BrowserPhone.url(server, "/cat.png");
            page = current();
            play(page, "Dogs");
            BrowserPhone.longPress(page, WebView.HitTestResult.IMAGE_TYPE, image);
            BrowserPhone.choose("Save image");
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.download_confirm).performClick();
            assertFalse(dialog.isShowing());
            File saved = new File(download.DownloadManager.getInstance().findTask(image).filePath);
            BrowserPhone.waitFor(() -> saved.length() == picture.length);
            assertEquals("a picture", new String(Files.readAllBytes(saved.toPath())));
        } finally {
            server.stop(0);
        }
    }
}
