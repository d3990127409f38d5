package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.play;
import static com.prisario.browser.BrowserPhone.row;
import static com.prisario.browser.BrowserPhone.text;
import static com.prisario.browser.BrowserPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.BrowserPhone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import download.DownloadManager;
import locker.app.safe.applocker.R;

/**
 * Downloads: a file a page offers is confirmed in the download dialog, its progress shows in the
 * download list (from the page menu), it ends on disk, opens, and deleting it drops the task and
 * the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static final int SIZE = 200_000;

    @Test
    public void downloadsShowsProgressOpensAndDeletes() throws Exception {
        BrowserPhone.newProcess();
        WebBrowserActivity browser = BrowserPhone.openBrowser().get();
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server sends half the song slowly, then waits until the test has seen the progress.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 5; i++) {
                    out.write(new byte[SIZE / 10]);
                    out.flush();
                    Thread.sleep(100);
                }
                rest.await(10, TimeUnit.SECONDS);
                out.write(new byte[SIZE / 2]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        try {
            String song = BrowserPhone.url(server, "/song.mp3");
            ((EditText) browser.findViewById(R.id.main_title_url)).setText(BrowserPhone.url(server, "/music.html"));
            browser.findViewById(R.id.main_icon_go).performClick();
            CustomWebView page = current();
            play(page, "Music");
            shadowOf(page).getDownloadListener().onDownloadStart(song, "", "attachment; filename=song.mp3", "audio/mpeg", SIZE);
            assertEquals("song.mp3", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.download_file_name));
            ShadowDialog.getLatestDialog().findViewById(R.id.download_confirm).performClick();

            browser.findViewById(R.id.main_icon_more).performClick();
            shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.download).performClick();
            Intent next = shadowOf(browser).getNextStartedActivity();
            DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
            RecyclerView list = downloads.findViewById(R.id.download_recycler);
            waitFor(() -> {
                list.layout(0, 0, 720, 1200);
                View row = row(list, "song.mp3");
                return row != null && text(row, R.id.item_total_size).matches("[1-9].*/.*");
            });
            rest.countDown();

            File file = new File(DownloadManager.getInstance().findTask(song).filePath);
            waitFor(() -> {
                list.layout(0, 0, 720, 1200);
                return row(list, "song.mp3").findViewById(R.id.item_date).getVisibility() == View.VISIBLE;
            });
            assertEquals(SIZE, file.length());

            // a tap opens the finished file
            row(list, "song.mp3").performClick();
            Intent open = shadowOf(downloads).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("audio/mpeg", open.getType());

            row(list, "song.mp3").performLongClick();
            downloads.findViewById(R.id.delete).performClick();
            BrowserPhone.tapInDialog(downloads.getString(R.string.confirm));
            waitFor(() -> !file.exists());
            assertNull(DownloadManager.getInstance().findTask(song));
            list.layout(0, 0, 720, 1200);
            assertNull(row(list, "song.mp3"));
        } finally {
            rest.countDown();
            server.stop(0);
        }
    }
}
