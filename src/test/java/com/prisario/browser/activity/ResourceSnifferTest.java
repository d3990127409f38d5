package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.HOME;
import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.row;
import static com.prisario.browser.BrowserPhone.text;
import static com.prisario.browser.BrowserPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.BrowserPhone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import download.DownloadManager;
import locker.app.safe.applocker.R;

/**
 * The resource sniffer: the media a page requests is found, counted on the page menu, listed,
 * played in the browser's video screen (full screen there too) and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSnifferTest {

    private static View menu(WebBrowserActivity browser) {
        browser.findViewById(R.id.main_icon_more).performClick();
        return shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View sniffer(WebBrowserActivity browser) {
        menu(browser).findViewById(R.id.resource_sniffer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        root.findViewById(R.id.url_recycle_view).layout(0, 0, 720, 800);
        return root;
    }

    @Test
    public void findsListsPlaysAndDownloadsThePagesMedia() throws Exception {
        BrowserPhone.newProcess();
        HttpServer server = BrowserPhone.serve(Map.of("/clip.mp4", new byte[1000], "/song.mp3", new byte[500]), "application/octet-stream");
        try {
            WebBrowserActivity browser = BrowserPhone.openBrowser().get();
            shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ((EditText) browser.findViewById(R.id.main_title_url)).setText(BrowserPhone.url(server, "/videos.html"));
            browser.findViewById(R.id.main_icon_go).performClick();
            CustomWebView page = current();
            BrowserPhone.play(page, "Videos");
            String clip = BrowserPhone.url(server, "/clip.mp4");
            String song = BrowserPhone.url(server, "/song.mp3");
            for (String resource : new String[]{clip, BrowserPhone.url(server, "/style.css"), song}) {
                shadowOf(page).getWebViewClient().shouldInterceptRequest(page, BrowserPhone.request(resource));
            }
            waitFor(() -> page.getCustomWebViewClient().getDownloadFiles().size() == 2
                    && page.getCustomWebViewClient().getDownloadFiles().get(0).getTotalSize() == 1000);

            View found = menu(browser);
            assertEquals(View.VISIBLE, found.findViewById(R.id.tool_sniffer_count).getVisibility());
            found.performClick();
            View list = sniffer(browser);
            assertEquals("Resources found (2)", text(list, R.id.dialog_title));
            assertEquals(android.text.format.Formatter.formatFileSize(browser, 1000), text(row(list, "clip.mp4"), R.id.file_size));
            assertEquals(View.GONE, row(list, "song.mp3").findViewById(R.id.play_video).getVisibility());

            // play: the browser's video screen loads the clip in a web view
            row(list, "clip.mp4").findViewById(R.id.play_video).performClick();
            Intent next = shadowOf(browser).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
            VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
            CustomWebView video = player.findViewById(R.id.web_view);
            BrowserPhone.finishLoading(video, HOME);
            assertEquals(clip, video.getUrl());
            FrameLayout fullscreen = new FrameLayout(player);
            shadowOf(video).getWebChromeClient().onShowCustomView(fullscreen, () -> { });
            assertEquals(player.findViewById(R.id.web_view_video), fullscreen.getParent());
            shadowOf(video).getWebChromeClient().onHideCustomView();
            assertEquals(null, fullscreen.getParent());

            // download both, picked in select mode
            list = sniffer(browser);
            list.findViewById(R.id.batch_download).performClick();
            list.findViewById(R.id.select_all).performClick();
            list.findViewById(R.id.cancel).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> DownloadManager.getInstance().findTask(song) != null);
            File first = new File(DownloadManager.getInstance().findTask(clip).filePath);
            File second = new File(DownloadManager.getInstance().findTask(song).filePath);
            waitFor(() -> first.length() == 1000 && second.length() == 500);
        } finally {
            server.stop(0);
        }
    }
}
