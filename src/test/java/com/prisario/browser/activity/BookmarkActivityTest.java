package com.prisario.browser.activity;

import static com.prisario.browser.BrowserPhone.current;
import static com.prisario.browser.BrowserPhone.play;
import static com.prisario.browser.BrowserPhone.row;
import static com.prisario.browser.BrowserPhone.tapInDialog;
import static com.prisario.browser.BrowserPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.BrowserPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import data.BookmarkDatabase;
import locker.app.safe.applocker.R;

/**
 * Bookmarks: the browser's bookmark button saves the page; the bookmark screen (from the page
 * menu) makes folders, renames, moves into a folder, opens and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    private static List<String> titles(BookmarkActivity bookmarks) {
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    private static void waitForList(BookmarkActivity bookmarks, List<String> expected) throws InterruptedException {
        waitFor(() -> {
            ((View) bookmarks.findViewById(R.id.bookmark_recycler)).layout(0, 0, 720, 1200);
            return titles(bookmarks).equals(expected);
        });
    }

    private static EditText field(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void addsRenamesMovesIntoAFolderOpensAndDeletes() throws Exception {
        BrowserPhone.newProcess();
        WebBrowserActivity browser = BrowserPhone.openBrowser().get();
        ((EditText) browser.findViewById(R.id.main_title_url)).setText("127.0.0.1:8080/recipes.html");
        browser.findViewById(R.id.main_icon_go).performClick();
        play(current(), "Recipes");

        // the bookmark button offers the page's title and address
        browser.findViewById(R.id.bookmark_menu).performClick();
        assertEquals("Recipes", field(R.id.edit_title).getText().toString());
        tapInDialog(browser.getString(R.string.confirm));
        assertEquals(browser.getString(R.string.web_result_success), ShadowToast.getTextOfLatestToast());
        browser.findViewById(R.id.bookmark_menu).performClick();
        tapInDialog(browser.getString(R.string.confirm));
        assertEquals(browser.getString(R.string.web_result_exists), ShadowToast.getTextOfLatestToast());

        browser.findViewById(R.id.main_icon_more).performClick();
        shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bookmark).performClick();
        Intent next = shadowOf(browser).getNextStartedActivity();
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, next).setup().get();
        waitForList(bookmarks, List.of("Recipes"));

        // a new folder, from the toolbar menu
        Toolbar toolbar = bookmarks.findViewById(R.id.bm_bookmark_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_new_folder, 0);
        field(R.id.edit_title).setText("Food");
        tapInDialog(bookmarks.getString(R.string.confirm));
        waitForList(bookmarks, List.of("Food", "Recipes"));
        assertEquals(bookmarks.getString(R.string.web_result_success), ShadowToast.getTextOfLatestToast());

        // rename, in select mode
        View list = bookmarks.findViewById(R.id.bookmark_recycler);
        row(list, "Recipes").performLongClick();
        bookmarks.findViewById(R.id.edit_bookmark).performClick();
        field(R.id.edit_title).setText("Pasta");
        tapInDialog(bookmarks.getString(R.string.confirm));
        waitForList(bookmarks, List.of("Food", "Pasta"));

        // move into the folder
        row(list, "Pasta").performLongClick();
        bookmarks.findViewById(R.id.move_bookmark).performClick();
        BrowserPhone.idle();
        View tree = bookmarks.getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment").requireView();
        waitFor(() -> {
            tree.findViewById(R.id.bookmark_recycler).layout(0, 0, 720, 1200);
            return BrowserPhone.withText(tree, "Food") != null;
        });
        row(tree.findViewById(R.id.bookmark_recycler), "Food").performClick();
        waitForList(bookmarks, List.of("Food"));
        row(list, "Food").performClick();
        waitForList(bookmarks, List.of("Pasta"));

        // open
        row(list, "Pasta").performClick();
        assertTrue(bookmarks.isFinishing());
        assertEquals("http://127.0.0.1:8080/recipes.html", current().getUrl());

        // delete
        bookmarks = Robolectric.buildActivity(BookmarkActivity.class, next).setup().get();
        list = bookmarks.findViewById(R.id.bookmark_recycler);
        waitForList(bookmarks, List.of("Food"));
        row(list, "Food").performClick();
        waitForList(bookmarks, List.of("Pasta"));
        row(list, "Pasta").performLongClick();
        bookmarks.findViewById(R.id.delete).performClick();
        tapInDialog(bookmarks.getString(R.string.confirm));
        waitForList(bookmarks, List.of());
        assertEquals(1, BookmarkDatabase.getInstance().getAllBookmarks().size());
    }

    @Test
    public void sortedByLastOpenedTheOpenedFolderComesFirstAndTheOthersKeepTheirOrder() throws Exception {
        BrowserPhone.newProcess();
        // three folders made one after the other, none opened yet
        for (String title : List.of("Food", "Travel", "Work")) {
            BookmarkItem folder = new BookmarkItem();
            folder.setTitle(title);
            folder.setUrl(title);
            folder.setType(1);
            folder.setParentId(-1);
            folder.setCreateTime(System.currentTimeMillis());
            BookmarkDatabase.getInstance().insertFolder(folder);
        }
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        waitForList(bookmarks, List.of("Work", "Travel", "Food"));
        // open one folder and come back
        row(bookmarks.findViewById(R.id.bookmark_recycler), "Food").performClick();
        waitForList(bookmarks, List.of());
        bookmarks.onBackPressed();
        waitForList(bookmarks, List.of("Work", "Travel", "Food"));

        Toolbar toolbar = bookmarks.findViewById(R.id.bm_bookmark_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_sort_by, 0);
        View sorts = shadowOf(bookmarks.getApplication()).getLatestPopupWindow().getContentView();
        BrowserPhone.withText(sorts, bookmarks.getString(R.string.last_open_time)).performClick();
        waitForList(bookmarks, List.of("Food", "Work", "Travel"));
        // and so it stays when the screen opens again
        bookmarks.finish();
        bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        waitForList(bookmarks, List.of("Food", "Work", "Travel"));
    }
}
