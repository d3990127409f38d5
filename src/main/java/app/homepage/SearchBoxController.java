/*
 * Connects the home search box to the browser. Tapping the box opens SearchActivity. A submitted
 * query is loaded through the activity and, outside private mode, saved to search history on a
 * pool thread. setSearchText mirrors text into the box unless it has focus.
 */
package app.homepage;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.entity.SearchHistoryItem;

import app.settings.AppSettings;

import app.thread.ThreadPool;
import app.browser2.BookmarkManager;

public class SearchBoxController {

    private final AutoCompleteTextView searchInput;
    private final WebBrowserActivity activity;

    public SearchBoxController(WebBrowserActivity webBrowserActivity, AutoCompleteTextView autoCompleteTextView) {
        this.activity = webBrowserActivity;
        this.searchInput = autoCompleteTextView;

        autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.start(SearchBoxController.this.activity);
            }
        });
    }

    public void submitSearch(String query) {
        activity.onVoiceResult(query);
        if (!AppSettings.getInstance().isPrivateMode()) {
            // Each new history entry starts with a count of 1 and the current time; it is final so
            // the background runnable can capture it.
            final SearchHistoryItem item = new SearchHistoryItem();
            item.setUrl(query);
            item.setTime(System.currentTimeMillis());
            item.setCount(1);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BookmarkManager.getInstance().addSearchHistory(item);
                }
            });
        }
    }

    public void setSearchText(String text) {
        // A focused box may hold the user's own typing, which must not be overwritten.
        if (!searchInput.isFocused()) {
            searchInput.setText(text);
        }
    }
}
