package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.BrowserPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import locker.app.safe.applocker.R;

/**
 * Search, from the browser's address box: a word loads the chosen engine's search page and is kept
 * in the search history; the engine chooser changes the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity openSearch(WebBrowserActivity browser) {
        browser.findViewById(R.id.main_title_url).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    private static void search(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.main_title_url)).setText(word);
        search.findViewById(R.id.main_icon_go).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchesWithTheChosenEngineAndKeepsTheHistory() throws Exception {
        BrowserPhone.newProcess();
        WebBrowserActivity browser = BrowserPhone.openBrowser().get();

        // the words reach the engine whole, "&" and spaces encoded
        search(openSearch(browser), "salt & pepper");
        assertEquals("https://www.google.com/search?q=salt%20%26%20pepper", current().getUrl());
        BrowserPhone.play(current(), "salt & pepper - Google");

        SearchActivity search = openSearch(browser);
        RecyclerView history = search.findViewById(R.id.history_record);
        waitFor(() -> {
            history.layout(0, 0, 720, 1200);
            return BrowserPhone.withText(history, "salt & pepper") != null;
        });
        search.findViewById(R.id.select_search_btn).performClick();
        shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_bing).performClick();
        search(search, "dogs");
        assertEquals("http://www.bing.com/search?q=dogs", current().getUrl());
    }
}
