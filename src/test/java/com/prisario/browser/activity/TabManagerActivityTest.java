package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.HOME;
import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.finishLoading;
import static com.prisario.browser.BrowserPhone.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.webviewlib.CustomWebView;
import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.BrowserPhone;
import com.prisario.stackview.views.DeckView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.search.NormalTabFragment;
import app.tab.WebViewManager;
import locker.app.safe.applocker.R;

/**
 * The tab manager, from the browser's tabs button: normal and traceless tabs listed apart as a
 * deck of cards, a tap switches to a tab, a card's close button closes it, the menu opens tabs and
 * closes them all.
 */
@RunWith(RobolectricTestRunner.class)
public class TabManagerActivityTest {
    private WebBrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        BrowserPhone.newProcess();
        browser = BrowserPhone.openBrowser().get();
    }

    private void type(String url, String title) {
        ((EditText) browser.findViewById(R.id.main_title_url)).setText(url);
        browser.findViewById(R.id.main_icon_go).performClick();
        play(current(), title);
    }

    private TabManagerActivity openTabs() {
        browser.findViewById(R.id.navigation_tabs).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(TabManagerActivity.class.getName(), next.getComponent().getClassName());
        TabManagerActivity tabs = Robolectric.buildActivity(TabManagerActivity.class, next).setup().get();
        BrowserPhone.idle();
        return tabs;
    }

    /** The titles of the cards on the pager's page shown. */
    private static List<String> cards(TabManagerActivity tabs) {
        DeckView<?> deck = page(tabs).findViewById(R.id.deck_view);
        List<String> titles = new ArrayList<>();
        for (Object card : deck.getTaskViewMap().values()) {
            titles.add(BrowserPhone.find((View) card, TextView.class).getText().toString());
        }
        titles.sort(null);
        return titles;
    }

    /** The view of the pager's page shown: normal tabs first, then traceless ones. */
    private static View page(TabManagerActivity tabs) {
        int shown = ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem();
        Fragment manager = tabs.getSupportFragmentManager().findFragmentByTag("TabManagerFragment");
        for (Fragment page : manager.getChildFragmentManager().getFragments()) {
            if ((shown == 0) == (page instanceof NormalTabFragment)) return page.requireView();
        }
        throw new AssertionError();
    }

    private static View card(TabManagerActivity tabs, String title) {
        return BrowserPhone.withText(page(tabs), title);
    }

    @Test
    public void switchesClosesAndKeepsTracelessTabsApart() {
        type("127.0.0.1:8080/alpha.html", "Alpha");
        CustomWebView alpha = current();
        browser.findViewById(R.id.navigation_tabs).performLongClick();
        finishLoading(current(), HOME);
        type("127.0.0.1:8080/beta.html", "Beta");

        TabManagerActivity tabs = openTabs();
        assertEquals(List.of("Alpha", "Beta"), cards(tabs));
        // a tap on a card shows its tab
        ((View) card(tabs, "Alpha").getParent().getParent().getParent()).performClick();
        assertTrue(tabs.isFinishing());
        assertEquals(alpha, current());

        // a traceless tab, from the normal page's menu
        tabs = openTabs();
        ((Toolbar) tabs.findViewById(R.id.tabs_toolbar)).getMenu().performIdentifierAction(R.id.new_private_tab, 0);
        assertTrue(tabs.isFinishing());
        assertTrue(current().isTraceless());
        finishLoading(current(), HOME);
        type("127.0.0.1:8080/secret.html", "Secret");
        assertEquals(3, WebViewManager.getInstance().getTabCount());

        tabs = openTabs();
        assertEquals("the manager opens on the traceless tabs", 1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(List.of("Secret"), cards(tabs));
        ((TabLayout) tabs.findViewById(R.id.tabs_title)).getTabAt(0).select();
        BrowserPhone.idle();
        assertEquals(List.of("Alpha", "Beta"), cards(tabs));

        // a card's close button closes its tab
        View header = (View) card(tabs, "Beta").getParent();
        ((ViewGroup) header).getChildAt(2).performClick();
        BrowserPhone.idle();
        assertEquals(List.of("Alpha"), cards(tabs));
        assertEquals(2, WebViewManager.getInstance().getTabCount());

        // close all closes the tabs of the page shown; the browser goes on in a new home tab
        ((Toolbar) tabs.findViewById(R.id.tabs_toolbar)).getMenu().performIdentifierAction(R.id.close_all, 0);
        BrowserPhone.tapInDialog(tabs.getString(R.string.confirm));
        assertTrue(tabs.isFinishing());
        assertEquals(2, WebViewManager.getInstance().getTabCount());
        assertEquals("http://127.0.0.1:8080/secret.html", WebViewManager.getInstance().getWebViewAt(0).getUrl());
        assertFalse(current().isTraceless());
        assertEquals(HOME, current().getUrl());
    }
}
