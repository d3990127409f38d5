/*
 * Drives the download search bar. It reads the adapter's task lists, filters them by file name as
 * the query changes, and hands either the matches or the original active and finished lists back
 * to the adapter, toggling an empty-state view and a clear button. refreshDownloads must run first
 * to load the lists; otherwise text changes do nothing. One root view supplies both the bar and
 * the empty view. The searching flag, set by openSearch and cleared by closeSearch, controls
 * whether refreshDownloads re-runs the query and shows the empty view.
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

import app.result.DownloadTask;
import app.search.DownloadFragment;
import app.theme.ThemeManager;
import app.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class DownloadSearchController implements View.OnClickListener, TextView.OnEditorActionListener {

    private DownloadFragment host;

    private FrameLayout searchLayout;
    private AppCompatEditText searchInput;
    private AppCompatImageView clearButton;
    private View emptyView;
    /**
     * The adapter's filtered tasks, scanned by filterDownloads; completed and pending feed both
     * the search copy and refreshList.
     */
    private List<DownloadTask> downloads;
    private List<DownloadTask> completed;
    private List<DownloadTask> pending;
    public List<DownloadTask> filteredDownloads;
    private boolean searching = false;
    private boolean emptyShown = false;
    private View rootView;
    private View parentView;


    /**
     * Restores the original split into active and finished groups.
     */
    private void refreshList(){
        host.getAdapter().setTasks(pending, completed);
    }

    /**
     * Removes each task whose lower-cased file name lacks the lower-cased query from
     * filteredDownloads, so buildFilteredList must run first; removing a task that is absent from
     * the copy changes nothing.
     */
    private void filterDownloads(String searchText) {
        String lowerCaseQuery = searchText.toLowerCase();
        for (int i = 0; i < downloads.size(); i++) {
            String title = downloads.get(i).fileName;
            String lowerCaseTitle = title.toLowerCase();
            if (!lowerCaseTitle.contains(lowerCaseQuery)) {
                filteredDownloads.remove(downloads.get(i));
            }
        }
        if (filteredDownloads.size() == 0){
            showEmptyView();
        } else if (emptyShown) {
            emptyView.setVisibility(View.GONE);
            emptyShown = false;
        }
        // Matches are all passed as finished tasks, with no active ones, so results appear in one
        // group without section headers.
        host.getAdapter().setTasks(new ArrayList<>(), filteredDownloads);
    }

    private void bindViews(){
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
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                onSearchTextChanged(text);
            }
        });
        clearButton = rootView.findViewById(R.id.find_on_page_input_clear);
        clearButton.setOnClickListener(this);
    }

    public void showEmptyView(){
        if(!emptyShown) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        }
    }

    public DownloadSearchController(DownloadFragment downloadFragment, View root){
        host = downloadFragment;
        rootView = root;
        // The same view serves as rootView and parentView, so the empty view is looked up under
        // the search bar's root.
        parentView = root;
        bindViews();
    }

    private void onSearchTextChanged(String searchText) {
        // With no downloads the method returns without showing the empty view or changing the
        // adapter.
        if (downloads == null || host == null || completed == null || pending == null) {
            return;
        } else if (downloads.size() == 0) {
            return;
        }
        // Rebuilt on every change, so each query starts from all tasks and not from the last
        // result.
        buildFilteredList();
        if (!TextUtils.isEmpty(searchText)) {
            filterDownloads(searchText);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            refreshList();
            clearButton.setVisibility(View.GONE);
            if (emptyShown){
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }


    public void buildFilteredList(){
        if (completed == null || pending == null) return;

            // Finished tasks come first, then active ones; the list is a new ArrayList, so
            // removals in filterDownloads leave the source lists as they were.
            filteredDownloads = new ArrayList<>();
            filteredDownloads.addAll(completed);
            filteredDownloads.addAll(pending);
    }

    public void openSearch(){
        if (!searching){
            searching = true;
            rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            searchInput.setHint(R.string.search);
            searchInput.requestFocus();
            // The keyboard is shown 200 ms later from a java.util.Timer task, which runs on the
            // timer's own thread; each opening creates a new Timer.
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            KeyboardUtils.showKeyboard(searchInput, host.activity);
                        }
                    }, 200);

        }
    }

    public void closeSearch(){
        if (searching) {
            // The flag is cleared first, so refreshDownloads stops re-running the query.
            // clearSearch's empty text then fires the watcher, and refreshList restores the
            // grouped lists again even if the watcher returned early.
            searching = false;
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(searchInput, host.activity);
                        }
                    }, 200
            );
            clearSearch();
            refreshList();
            if (emptyShown){
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    /**
     * Hides the bar and the keyboard at once but keeps the query and the searching flag.
     */
    public void hideSearchBar(){
        KeyboardUtils.hideKeyboard(searchInput, host.activity);
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    public boolean isSearching(){
        return searching;
    }

    public void refreshDownloads() {
        if (host == null || host.getAdapter() == null) return;
        // All three lists are taken from the adapter at this moment; later adapter changes reach
        // the search only through another call.
        downloads = host.getAdapter().getFilteredTasks();
        completed = host.getAdapter().getFinishedTasks();
        pending = host.getAdapter().getActiveTasks();

        if(searching && searchInput != null) onSearchTextChanged(searchInput.getText().toString());
        else buildFilteredList();

        // filteredDownloads stays null until buildFilteredList has run with both lists present,
        // hence the null check.
        if (searching && filteredDownloads != null && filteredDownloads.size() == 0) {
            showEmptyView();
        }
    }

    public void updateBackground(){
        searchLayout.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
    }

    public void clearSearch(){
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchLayout.setVisibility(View.GONE);
    }

    public void showSearchBar(){
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput, host.activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Closing is delegated to the host's refreshAfterSelect. Clearing the text fires the
        // watcher, which restores the grouped lists and hides the clear button.
        if (id == R.id.find_on_page_close) {
            host.refreshAfterSelect();
        } else if (id == R.id.find_on_page_input_clear) {
            searchInput.setText("");
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The listed IME actions, or an Enter key event, hide the keyboard and consume the action;
        // anything else returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(searchInput, host.activity);
            return true;
        }
        return false;
    }

}
