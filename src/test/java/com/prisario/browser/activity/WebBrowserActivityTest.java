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

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.BrowserPhone;
import com.prisario.lock.LockPhone;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.module.service.LockService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lock.AppLockPreferences;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.locker.LockerDatabase;
import app.tab.WebViewManager;
import download.DownloadManager;
import locker.app.safe.applocker.R;

/**
 * The browser's main screen: the home page's tiles, the address box, the navigation bar, the page
 * menus and what a page asks of the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserPhone.Engine.class)
public class WebBrowserActivityTest {
    private ActivityController<WebBrowserActivity> controller;
    private WebBrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        BrowserPhone.newProcess();
        controller = BrowserPhone.openBrowser();
        browser = controller.get();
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
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.download_confirm).performClick();
            assertFalse(dialog.isShowing());
            File saved = new File(DownloadManager.getInstance().findTask(image).filePath);
            BrowserPhone.waitFor(() -> saved.length() == picture.length);
            assertEquals("a picture", new String(Files.readAllBytes(saved.toPath())));
        } finally {
            server.stop(0);
        }
    }

    /** The page menu, from the title bar's more button. */
    private View menu() {
        browser.findViewById(R.id.main_icon_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void pageMenuRefreshesOpensTheListsAndExits() {
        browser.findViewById(R.id.home_weather_more).performClick();
        View onHome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse("nothing to sniff on the home page", onHome.findViewById(R.id.resource_sniffer).isEnabled());
        onHome.performClick();

        CustomWebView page = openPage("127.0.0.1:8080/", "Start");
        menu().findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        menu().findViewById(R.id.resource_sniffer).performClick();
        assertEquals(browser.getString(R.string.resource_sniffer_no_resource), ShadowToast.getTextOfLatestToast());
        menu().findViewById(R.id.bookmark).performClick();
        assertEquals(BookmarkActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        menu().findViewById(R.id.download).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        menu().findViewById(R.id.exit).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void fullscreenVideoCoversThePageAndBackRestoresIt() {
        CustomWebView page = openPage("127.0.0.1:8080/film.html", "Film");
        FrameLayout video = new FrameLayout(browser);
        video.addView(new VideoView(browser));
        boolean[] hidden = {false};
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);

        ViewGroup container = browser.findViewById(R.id.web_view_video);
        assertEquals(container, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, browser.getRequestedOrientation());

        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(null, video.getParent());
        assertEquals(0, container.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.getRequestedOrientation());
        assertTrue("the page is told it left fullscreen", hidden[0]);
        assertEquals(page, current());
    }

    @Test
    public void certificateAndLocationDialogsPassTheAnswerOn() {
        CustomWebView page = openPage("https://127.0.0.1:8443/", "Shop");
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1:8443/");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        // Back does not close it: the page waits for an answer
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BrowserPhone.tapInDialog("Continue");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, error);
        BrowserPhone.tapInDialog("Cancel");
        assertEquals(List.of("proceed", "cancel"), answers);

        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", callback);
        BrowserPhone.tapInDialog("Allow");
        chrome.onGeolocationPermissionsShowPrompt("https://spy.example", callback);
        BrowserPhone.tapInDialog("Deny");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // the answers are kept per site
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", callback);
        chrome.onGeolocationPermissionsShowPrompt("https://spy.example", callback);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of("proceed", "cancel", "https://maps.example true", "https://spy.example false",
                "https://maps.example true", "https://spy.example false"), answers);
    }

    @Test
    public void loginDialogStaysUpOnBackAndCancelTellsThePage() {
        CustomWebView page = openPage("http://127.0.0.1:8080/admin/", "Admin");
        List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add("login");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, handler, "127.0.0.1", "Admin");
        // Back does not close it: the page waits for an answer
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BrowserPhone.tapInDialog("Cancel");
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void siteAdBlockRulesAreInjectedEveryThirtiethRequest() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("bookmark.db", 0, null);
        CustomWebView page = openPage("http://127.0.0.1:8080/news.html", "News");
        db.execSQL("insert into ad_block (url, a_class) values (?, ?)", new Object[]{"127.0.0.1:8080", "banner-ad"});
        db.close();
        ShadowWebView engine = shadowOf(page);
        String before = engine.getLastEvaluatedJavascript();
        for (int i = 1; i <= 29; i++) {
            engine.getWebViewClient().shouldInterceptRequest(page, BrowserPhone.request("http://127.0.0.1:8080/img" + i + ".gif"));
        }
        // nothing was injected before the thirtieth request
        idle();
        assertEquals(before, engine.getLastEvaluatedJavascript());
        engine.getWebViewClient().shouldInterceptRequest(page, BrowserPhone.request("http://127.0.0.1:8080/img30.gif"));
        BrowserPhone.waitFor(() -> engine.getLastEvaluatedJavascript() != null && engine.getLastEvaluatedJavascript().contains("banner-ad"));
    }

    @Test
    public void returningFromTheBackgroundAsksForThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockPhone.forget(AppLockManager.class, PasswordLockScreen.class, LockerDatabase.class);
        // The user has a PIN and gave the lock its grants; the lock service runs as the app started it.
        AppLockPreferences.getInstance().setNumberPassword("1234");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ServiceController<LockService> service = Robolectric.buildService(LockService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            // back from another screen of the app: no password
            bringToFront(app.getPackageName());
            controller.pause().resume();
            assertEquals(null, shadowOf(browser).getNextStartedActivity());

            // back from the launcher: the password
            controller.pause().stop();
            bringToFront("com.example.launcher");
            bringToFront(app.getPackageName());
            controller.restart().start().resume();
            Intent next = shadowOf(browser).getNextStartedActivity();
            assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            service.destroy();
        }
    }

    /** The system logs the app as moved to the foreground; the service polls for a while. */
    private static void bringToFront(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addEvent(packageName,
                System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        for (int t = 0; t < 300; t += 100) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("LockLooperTask".equals(looper.getThread().getName())) shadowOf(looper).idleFor(Duration.ofMillis(100));
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
