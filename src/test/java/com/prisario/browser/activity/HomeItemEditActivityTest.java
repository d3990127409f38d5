package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.row;
import static com.prisario.browser.BrowserPhone.tapInDialog;
import static com.prisario.browser.BrowserPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.prisario.browser.BrowserPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.browser2.BookmarkManager;
import app.homepage2.HomePageItem;
import locker.app.safe.applocker.R;

/**
 * Editing the home page's tiles, from a tile's long-press menu: an edit and a delete reach the
 * database and the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeItemEditActivityTest {

    @Test
    public void editsAndDeletesTiles() throws Exception {
        BrowserPhone.newProcess();
        WebBrowserActivity browser = BrowserPhone.openBrowser().get();
        View home = browser.findViewById(R.id.main_home_parent);
        row(home, "Google").performLongClick();
        View menu = shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView();
        BrowserPhone.withText(menu, browser.getString(R.string.edit)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(HomeItemEditActivity.class.getName(), request.intent.getComponent().getClassName());

        HomeItemEditActivity edit = Robolectric.buildActivity(HomeItemEditActivity.class, request.intent).setup().get();
        View list = edit.findViewById(R.id.recycler_view);
        waitFor(() -> {
            list.layout(0, 0, 720, 1600);
            return row(list, "Google") != null;
        });
        row(list, "Google").findViewById(R.id.item_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("Local");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_address)).setText("http://127.0.0.1:8080/");
        tapInDialog(edit.getString(R.string.confirm));
        row(list, "Gmail").findViewById(R.id.item_delete).performClick();
        tapInDialog(edit.getString(R.string.confirm));
        list.layout(0, 0, 720, 1600);
        assertNull(row(list, "Gmail"));
        assertNotNull(row(list, "Local"));

        waitFor(() -> {
            List<String> titles = new ArrayList<>();
            for (HomePageItem item : BookmarkManager.getInstance().getHomePages()) titles.add(item.getTitle() + " " + item.getUrl());
            return titles.contains("Local http://127.0.0.1:8080/") && !titles.contains("Gmail https://www.google.com/gmail");
        });

        // back in the browser, the grid shows the change
        edit.onBackPressed();
        shadowOf(browser).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        waitFor(() -> {
            home.layout(0, 0, 720, 1600);
            return BrowserPhone.withText(home, "Local") != null && BrowserPhone.withText(home, "Gmail") == null;
        });
    }
}
