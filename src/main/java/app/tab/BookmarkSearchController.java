/*
 * Drives the bookmark search bar. It binds the bar's views, filters bookmarks as the query text
 * changes, and pushes either the matches or the full list into the host fragment's adapter,
 * toggling an empty-state view and a clear button. refreshBookmarks must run first: it loads the
 * bookmarks from BookmarkDatabase and records the adapter's items as the list to restore, and
 * until then text changes do nothing. The searching flag, set by openSearch and cleared by
 * closeSearch, decides whether an empty result shows the empty view.
 */
package app.tab;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import data.BookmarkDatabase;
import app.search.BookmarkStyleAFragment;
import app.theme.ThemeManager;
import app.util.KeyboardUtils;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import locker.app.safe.applocker.R;

public class BookmarkSearchController implements View.OnClickListener, TextView.OnEditorActionListener {

    private final BookmarkStyleAFragment host;

    private FrameLayout searchLayout;
    private AppCompatEditText searchInput;
    private AppCompatImageView clearButton;
    private View emptyView;
    /**
     * Loaded by refreshBookmarks from the database; this is the source that every search filters.
     */
    private List<BookmarkItem> bookmarks;
    private final View rootView;
    private final View parentView;
    /**
     * The adapter's items captured at the last refresh; restoreBookmarks shows this list when the
     * query is cleared.
     */
    public List<BookmarkItem> allBookmarks;
    public List<BookmarkItem> filteredBookmarks;
    private boolean searching = false;
    /**
     * Tracks whether emptyView is visible, so that showEmptyView and the hiding branches only
     * touch the view on a change.
     */
    private boolean emptyShown = false;


    private void restoreBookmarks(){
        host.adapter.setItems(allBookmarks);
        host.adapter.notifyDataSetChanged();
    }

    /**
     * Expects filteredBookmarks to hold a fresh copy of bookmarks, because non-matches are removed
     * from that copy; matching is a case-insensitive substring test.
     */
    private void filterBookmarks(String query){
        String lowerCaseQuery = query.toLowerCase();
        for (int i = 0 ; i < bookmarks.size(); i++){
            String lowerCaseTitle = bookmarks.get(i).getTitle().toLowerCase();
            String lowerCaseUrl = bookmarks.get(i).getUrl().toLowerCase();
            int bookmarkType = bookmarks.get(i).getType();
            boolean matchesQuery = lowerCaseTitle.contains(lowerCaseQuery);
            // Type 1 matches title only; every other value also checks the URL.
            if (bookmarkType == 1) {// type 1 matches on the title only
                if (!matchesQuery) {
                    filteredBookmarks.remove(bookmarks.get(i));
                }
            } else {
                if (!matchesQuery && !lowerCaseUrl.contains(lowerCaseQuery)) {
                    filteredBookmarks.remove(bookmarks.get(i));
                }
            }
        }
        if (filteredBookmarks.size() == 0){
            showEmptyView();
        } else if (emptyShown){
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
        }

        // Sorts by type, highest first; e.g. types 1 and 3 put the 3 first.
        Collections.sort(filteredBookmarks, new Comparator<BookmarkItem>() {
            public int compare(BookmarkItem first, BookmarkItem second) {
                return second.getType() - first.getType(); // To compare integer values
            }
        });

        host.adapter.setItems(filteredBookmarks);
        host.adapter.notifyDataSetChanged();
    }

    private void bindViews(){
        // Without both views nothing is bound, yet the other methods dereference these fields, so
        // callers must pass non-null views.
        if (rootView == null || parentView == null){
            return;
        }
        searchLayout = rootView.findViewById(R.id.find_on_page_input_layout);
        rootView.findViewById(R.id.find_on_page_close).setOnClickListener(this);
        emptyView = parentView.findViewById(R.id.find_empty_view);
        searchInput = rootView.findViewById(R.id.find_on_page_input);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Every edit, including setText("") from clearSearch or the clear button, re-runs the
            // search through onSearchTextChanged.
            public void afterTextChanged(Editable editable) {
                final String text = editable.toString();
                onSearchTextChanged(text);
            }
        });
        clearButton = rootView.findViewById(R.id.find_on_page_input_clear);
        clearButton.setOnClickListener(this);
    }

    private void showEmptyView(){
        if(!emptyShown) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        }
    }

    public BookmarkSearchController(BookmarkStyleAFragment fragment, View rootView, View parentView){
        host = fragment;
        this.rootView = rootView;
        this.parentView = parentView;
        bindViews();
    }

    public void onSearchTextChanged(String searchText) {
        // Does nothing until refreshBookmarks has loaded the list.
        if (bookmarks == null || host == null) return;

        // With no bookmarks at all nothing is filtered; while searching, the empty view is shown
        // and the adapter gets the empty list.
        if (bookmarks.size() == 0) {
            if (searching){
                showEmptyView();
                host.adapter.setItems(bookmarks);
                host.adapter.notifyDataSetChanged();
            }
            return;
        }

        // A fresh copy is taken on every change, so each query filters the full list rather than
        // the previous result; typing "ab" after "a" still starts from all bookmarks.
        copyBookmarks();
        if (!TextUtils.isEmpty(searchText)) {
            // search query is not empty
            filterBookmarks(searchText);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            restoreBookmarks();
            clearButton.setVisibility(View.GONE);
            if (emptyShown){
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    public void copyBookmarks() {
        if (bookmarks == null) return;
        filteredBookmarks = new ArrayList<>();
        filteredBookmarks.addAll(bookmarks);
    }

    public void openSearch(){
        // The flag makes repeated calls do nothing; the toolbar is hidden while the input bar is
        // shown, focused and given the keyboard.
        if (!searching){
            searching = true;
            rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchInput.setHint(R.string.search_bookmark);
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput, host.activity);
        }
    }

    public void closeSearch(){
        if (searching) {
            // Clearing the flag first means the text change fired by clearSearch cannot show the
            // empty view, even with no bookmarks; the list is then restored explicitly as well.
            searching = false;
            KeyboardUtils.hideKeyboard(searchInput, host.activity);
            clearSearch();
            restoreBookmarks();
            if (emptyShown){
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    /**
     * Hides only the bar and the keyboard; unlike closeSearch, it leaves the query text and the
     * searching flag as they are.
     */
    public void hideSearchBar(){
        KeyboardUtils.hideKeyboard(searchInput, host.activity);
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    public boolean isSearching(){
        return searching;
    }

    public void refreshBookmarks() {
        if (host == null || host.adapter == null) return;

        // update current bookmark list
        bookmarks = BookmarkDatabase.getInstance().getAllBookmarks();
        // Captured from the adapter at refresh time, and used by restoreBookmarks as the full
        // list.
        allBookmarks = host.adapter.getItems();

        if (searching && searchInput != null) {
            // re-run the current search
            onSearchTextChanged(searchInput.getText().toString());
        } else {
            copyBookmarks();
        }

        if (searching && filteredBookmarks.size() == 0)
            showEmptyView();
    }

    public void updateBackground(){
        // Picks the night or day input background from ThemeManager's mode at call time, so it
        // does not follow later theme changes by itself.
        searchLayout.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
    }

    public void clearSearch(){
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchLayout.setVisibility(View.GONE);
    }

    public void showSearchBar(){
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput, host.activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Closing is handed to the host fragment. Clearing the input fires the text watcher, which
        // restores the full list and hides the clear button.
        if (id == R.id.find_on_page_close) {
            host.updateSearchState();
        } else if (id == R.id.find_on_page_input_clear) {
            searchInput.setText("");
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so the key code is only checked for a non-null event.
        // Returning true consumes the action after hiding the keyboard, while false leaves other
        // actions to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(searchInput, host.activity);
            return true;
        }
        return false;
    }

}
