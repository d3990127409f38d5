/*
 * Lists the folders and bookmarks of one folder level, with tabHistory holding the stack of open
 * folder ids and -1 on top meaning the root level. loadData reads the folders and bookmarks under
 * the top id, and onDataLoaded hands them to the adapter, restores any saved selection and applies
 * the stored sort. A tap opens a bookmark or steps into a folder, and a long press or the edit
 * menu item starts select mode. Select mode keeps selectMode, selectedItems and allSelected in
 * step through updateSelectionCount, updateToolbarMenu and updateSelectAllState, which run after
 * each selection change. Deletes run on ThreadPool, then call register back on the UI thread and
 * post a RefreshEvent. Across recreation, the item lists pass through ObjectStore and only the
 * select flag goes in the Bundle.
 */
package app.search;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.webviewlib.entity.BookmarkItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import locker.app.safe.applocker.R;

import app.tabs.TabHistoryBase;
import app.tab.BookmarkSearchController;
import app.tab.WebViewManager;
import app.ui.FragmentTransactions;
import app.ui.BookmarkDialogs;
import app.ui.BrowserUiUtils;
import app.ui.DragSwipeCallback;
import app.ui.PrefsStore;
import app.ui.actions.ItemClickListener;
import app.adapters.BookmarkAdapter;
import app.viewholder.BookmarkViewHolder;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.menu.MenuPopupWindow;
import app.popup.ListPopupWindow;
import app.dialog3.MessageDialog;
import data.BookmarkDatabase;
import app.model.MainThreadDispatcher;
import events.IncognitoUrlsEvent;
import events.NewTabUrlsEvent;
import events.OpenBackgroundTabEvent;
import events.OpenTabEvent;
import events.RefreshEvent;
import app.thread.ThreadPool;
import app.util.ObjectStore;
import app.common.ClipboardUtil;
import app.theme.ThemeManager;

public class BookmarkStyleAFragment extends TabHistoryBase implements View.OnClickListener, Toolbar.OnMenuItemClickListener,
        ItemClickListener {
    /**
     * Created once in the constructor so it already exists when a share starts polling; it reaches
     * the fragment only through a WeakReference.
     */
    private final TaskCheckHandler taskHandler;
    public BookmarkAdapter adapter;
    public Toolbar toolbar;
    public BookmarkSearchController pageHelper;
    /**
     * ObjectStore key for the adapter items, written in onSaveInstanceState and read back in
     * initViews.
     */
    private final String fragmentKey = "activity.fragment.BookmarkStyleAFragment";
    /**
     * ObjectStore key for the selection, written in onSaveInstanceState and read back by
     * setBookmarks and onDataLoaded when select mode is restored.
     */
    private final String selectDataKey = "activity.fragment.BookmarkStyleAFragment.SELECT_DATA_KEY";
    private ActivityManager activityManager;
    private LinearLayout selectLayout;
    private TextView selectCountView;
    private TextView selectAllText;
    private AppCompatImageView selectAllIcon;
    /**
     * Passed to the adapter by refreshAdapter and in initViews. setBookmarks and onDataLoaded can
     * swap in a restored list object, so refreshAdapter must run after such a swap for the adapter
     * to see it.
     */
    private ArrayList<BookmarkItem> selectedItems;
    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private ItemTouchHelper itemTouchHelper;
    private boolean selectMode;
    /**
     * Recomputed in updateSelectAllState and read by the select_all click to decide between
     * selecting every item and clearing the selection.
     */
    private boolean allSelected;
    private View emptyView;

    private View bottomBar;
    private View deleteButton;
    private View moreButton;
    private View shareButton;
    private View moveButton;
    /**
     * True from shareItems in select mode until onActivityResult sees request code 700. While it
     * stays true, TaskCheckHandler keeps rescheduling its check.
     */
    private boolean shareInProgress;
    /**
     * Filled by the first TaskCheckHandler check with the package then in front. It is only
     * assigned while empty, so that first value stays for the fragment's life.
     */
    private String topPackageName;
    /**
     * Sort key handed to adapter.sortBy; onDataLoaded overwrites it from the stored sort
     * preference, and "sort" is the starting value.
     */
    private String sortKey;

    public BookmarkStyleAFragment() {
        selectedItems = new ArrayList<>();
        shareInProgress = false;
        topPackageName = null;
        sortKey = "sort";
        taskHandler = new TaskCheckHandler(this);
    }

    /**
     * Every caller shown here passes false, so delete and more stay visible; true would hide both
     * buttons. Clearing the navigation icon and both titles leaves the toolbar area to
     * selectLayout.
     */
    private void enterSelectMode(boolean configChange) {
        selectMode = true;
        selectLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(null);
        toolbarTitle.setText(null);
        updateToolbarMenu();
        deleteButton.setVisibility(configChange ? View.GONE : View.VISIBLE);
        moreButton.setVisibility(configChange ? View.GONE : View.VISIBLE);
        // Reads adapter.getItemCount, so the adapter built in initViews must already exist.
        updateSelectAllState();
        refreshAdapter();
        // While a search is active, the search bar is hidden through pageHelper for as long as
        // select mode lasts.
        if (isSearching()) {
            openSearchBar();
        }
    }

    /**
     * Expands the selection into the event's URL list in selection order. For example, a bookmark
     * A plus a non-zero-type item whose collectBookmarks result holds B and C adds A, B, C.
     */
    private void collectUrlsForIncognito(IncognitoUrlsEvent incognitoUrlsEvent) {
        for (BookmarkItem bookmarkItem : selectedItems) {
            // Type 0 is a single bookmark whose URL is added directly. Any other value is
            // expanded through collectBookmarks on its folder id, which gathers the folder's
            // bookmarks.
            if (bookmarkItem.getType() == 0) {
                incognitoUrlsEvent.addUrl(bookmarkItem.getUrl());
            } else {
                List<BookmarkItem> temp = new ArrayList<>();
                BookmarkDatabase.getInstance().collectBookmarks(temp, bookmarkItem.getId());
                for (BookmarkItem tempItem : temp) {
                    incognitoUrlsEvent.addUrl(tempItem.getUrl());
                }
            }
        }
    }

    /**
     * Same expansion as collectUrlsForIncognito, feeding a NewTabUrlsEvent. The two methods must
     * change together if the folder rule changes.
     */
    private void collectUrlsForNewTab(NewTabUrlsEvent newTabUrlsEvent) {
        for (BookmarkItem bookmarkItem : selectedItems) {
            if (bookmarkItem.getType() == 0) {
                newTabUrlsEvent.addUrl(bookmarkItem.getUrl());
            } else {
                List<BookmarkItem> temp = new ArrayList<>();
                BookmarkDatabase.getInstance().collectBookmarks(temp, bookmarkItem.getId());
                for (BookmarkItem tempItem : temp) {
                    newTabUrlsEvent.addUrl(tempItem.getUrl());
                }
            }
        }
    }

    /**
     * Writes each item as a title line followed by a URL line. For items (T1,U1) and (T2,U2) the
     * builder holds "T1\nU1\nT2\nU2\n" before the last step.
     */
    private String buildShareText(List<BookmarkItem> items) {
        StringBuilder sb = new StringBuilder();
        for (BookmarkItem item : items) {
            sb.append(item.getTitle());
            sb.append("\n");
            sb.append(item.getUrl());
            sb.append("\n");
        }
        // lastIndexOf finds the newline appended after the final URL, so the text ends without a
        // trailing line break.
        sb.deleteCharAt(sb.lastIndexOf("\n"));
        return String.valueOf(sb);
    }

    /**
     * A type of 1 marks a folder; sharing is disabled whenever one is selected because a
     * folder has no URL of its own.
     */
    private boolean containsFolder() {
        for (BookmarkItem selectedItem : selectedItems) {
            if (selectedItem.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing before initViews creates the adapter. Each call pushes the current mode and the
     * current selection list, then redraws every row.
     */
    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.setSelectMode(this.selectMode);
            this.adapter.setSelectedItems(this.selectedItems);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectAllState() {
        // True when the selection size equals the adapter item count. For example, 4 of 4 selected
        // shows the deselect icon and text, and 3 of 4 shows select all.
        this.allSelected = this.selectedItems.size() == this.adapter.getItemCount();
        this.selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        this.selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    private void updateToolbarMenu() {
        // In select mode all four actions are hidden. Outside it, search, edit and sort need at
        // least one item, while new folder is always offered.
        if (isSelectMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_new_folder).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_new_folder).setVisible(true);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(adapter.getItemCount() != 0);
        }
    }

    /**
     * The bottom bar is only shown here and is never hidden here; exitSelectMode hides it. Share
     * needs a non-empty selection with no folder, while delete and move need only one item. For
     * example, a single selected folder enables delete and move but leaves share disabled.
     */
    private void updateSelectionCount() {
        int selectedCount = selectedItems.size();
        TextView textView = selectCountView;
        String selectedItemsStr = getString(R.string.selected_items);
        if (selectedCount != 0) {
            textView.setText(String.format(selectedItemsStr, selectedCount));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            textView.setText(String.format(selectedItemsStr, 0));
        }
        shareButton.setEnabled(selectedCount > 0 && !containsFolder());
        // The theme call gets the same condition as setEnabled so the button's look matches its
        // state.
        ThemeManager.getInstance().applyTheme(shareButton, selectedCount > 0 && (!containsFolder()));
        deleteButton.setEnabled(selectedCount > 0);
        ThemeManager.getInstance().applyTheme(deleteButton, selectedCount > 0);
        moveButton.setEnabled(selectedCount > 0);
        ThemeManager.getInstance().applyTheme(moveButton, selectedCount > 0);
    }

    private void updateToolbarTitle() {
        // Outside the root, the title comes from the database row for the top id and is set only
        // when exactly one row matches. With zero or several rows the previous title stays on
        // screen.
        if (tabHistory.peek() == -1) {
            toolbarTitle.setText(R.string.bookmark);
        } else {
            List<BookmarkItem> bookmarkItems = BookmarkDatabase.getInstance().getBookmarkById(tabHistory.peek());
            if (bookmarkItems.size() == 1) {
                toolbarTitle.setText(bookmarkItems.get(0).getTitle());
            }
        }
    }

    /**
     * Wraps one bookmark in a list so single shares and multi-item shares build the same text and
     * chooser.
     */
    private void shareItem(BookmarkItem bookmarkItem) {
        List<BookmarkItem> items = new ArrayList<>();
        items.add(bookmarkItem);
        shareItems(items);
        items.clear();
    }

    /**
     * Shares as plain text through a chooser started for result with request code 700, which
     * onActivityResult matches. In select mode the foreground check starts after 300 ms, and
     * removeMessages drops any pending check first so only one chain of checks runs.
     */
    private void shareItems(List<BookmarkItem> bookmarkItems) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(bookmarkItems));
        startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share_web_page)), 700);
        if (isSelectMode()) {
            shareInProgress = true;
            taskHandler.removeMessages(0);
            taskHandler.sendEmptyMessageDelayed(0, 300L);
        }
    }

    /**
     * The checkbox is flipped first and then read, so the list change always follows the
     * checkbox's new state. The three refreshes after it keep the count text, button states, menu
     * and select-all state in step.
     */
    private void toggleItemSelection(BookmarkViewHolder holder) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        if (holder.checkBox.isChecked()) {
            selectedItems.add(holder.bookmark);
        } else {
            selectedItems.remove(holder.bookmark);
        }
        updateSelectionCount();
        updateToolbarMenu();
        updateSelectAllState();
    }

    /**
     * Static, so it can be called from ThreadPool workers after a delete; MainThreadDispatcher
     * carries the event to the main thread.
     */
    private static void postRefreshEvent() {
        RefreshEvent event = new RefreshEvent();
        event.setDataAndType(null, 107);
        MainThreadDispatcher.getInstance().dispatch(event);
    }

    /**
     * After the pop, the title is recomputed from the new top id, so the order of these steps
     * matters; register follows for the new level.
     */
    public void popFolder() {
        tabHistory.pop();
        updateToolbarTitle();
        register();
    }

    /**
     * Used by the search menu item: select mode ends first, then pageHelper opens search.
     */
    public void closeSelection() {
        if (selectMode) {
            exitSelectMode();
        }
        if (pageHelper != null) {
            pageHelper.openSearch();
        }
    }

    /**
     * The select-mode block runs only while selecting, and selectedItems is cleared only after the
     * adapter refresh and hiding the bottom bar. The search branch below runs on every call, even
     * when select mode was already off.
     */
    public void exitSelectMode() {
        if (selectMode) {
            selectMode = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            updateToolbarTitle();
            ThemeManager.getInstance().applyToolbarTheme(this.toolbar);
            updateToolbarMenu();
            updateSelectAllState();
            refreshAdapter();
            bottomBar.setVisibility(View.GONE);
            selectedItems.clear();
        }
        // While searching, the search view is restored instead of calling register.
        if (isSearching()) {
            resetSearchView();
        } else {
            register();
        }
    }

    /**
     * Closes the search and then updates the menu and empty view. The empty view shows only when
     * an adapter exists and it has zero items.
     */
    public void updateSearchState() {
        if (this.pageHelper != null) {
            pageHelper.closeSearch();
        }
        updateToolbarMenu();
        emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Compares the candidate name against the titles of the current adapter items only, and
     * recurses with the next index on a clash. With existing titles base+"1" and base+"2", a call
     * with 1 tries 1, then 2, and returns base+"3".
     */
    public String newFolderName(int index) {
        String name = activity.getString(R.string.bookmark_new_folder) + index;
        for (BookmarkItem bookmarkInfo : adapter.getItems()) {
            if (name.equals(bookmarkInfo.getTitle())) {
                index++;
                return newFolderName(index);
            }
        }
        return name;
    }

    public void openSearchBar() {
        if (pageHelper != null) {
            pageHelper.hideSearchBar();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Reports false before pageHelper is created in initViews.
     */
    public boolean isSearching() {
        if (pageHelper != null) {
            return pageHelper.isSearching();
        }
        return false;
    }

    /**
     * Restores a saved list: when select mode survived a configuration change, the saved selection
     * is taken from ObjectStore and replaces the current list before select mode is shown again.
     */
    public void setBookmarks(List<BookmarkItem> bookmarkItems) {
        // Nothing happens before the adapter exists. pageHelper refreshes after the new items are
        // set, so it sees the new list.
        if (adapter != null) {
            adapter.setItems(bookmarkItems);
            pageHelper.refreshBookmarks();
            if (selectMode) {
                // ObjectStore.getOrRemove is called with true, as in initViews; if it returns null,
                // the existing selection is kept.
                ArrayList<BookmarkItem> cache = (ArrayList<BookmarkItem>) ObjectStore.getOrRemove(selectDataKey, true);
                if (cache != null) {
                    selectedItems = cache;
                }
                enterSelectMode(false);
                updateSelectionCount();
            }
            // The empty view follows the restored item count; unlike onDataLoaded, it does not
            // check for an active search.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            updateToolbarMenu();
            refreshAdapter();
        }
    }

    /**
     * Confirming leaves select mode and calls register; cancel and dismiss leave the screen as it
     * is.
     */
    public void showRenameDialog(BookmarkItem bookmarkInfo) {
        BookmarkDialogs.showRenameBookmarkDialog(activity, this, bookmarkInfo, new BookmarkDialogs.ActionCallback() {

            @Override
            public void onConfirm() {
                exitSelectMode();
                register();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Chooses among three paths: the row's more button opens a popup menu, a folder row steps into
     * the folder, and a bookmark row opens its URL. In select mode, the last two toggle the row's
     * selection instead.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (!(viewHolder instanceof BookmarkViewHolder)) {
            return;
        }
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) viewHolder;
        if (view.getId() == R.id.item_menu_more) {
            MenuPopupWindow menuPopupWindow;
            int[] location;
            // Folders (type 1) get a shorter menu of rename, move and delete. The switch
            // indices below match the order of that string array.
            if (bookmarkViewHolder.bookmark.getType() == 1) {
                menuPopupWindow = new MenuPopupWindow(this.activity, new int[]{R.string.rename, R.string.move, R.string.delete}, true);
                menuPopupWindow.setDismissListener(new MenuPopupWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                menuPopupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                showEditDialog(bookmarkViewHolder.bookmark);
                                return;
                            case 1:
                                List<BookmarkItem> bookmarkItems = new ArrayList<>();
                                bookmarkItems.add(bookmarkViewHolder.bookmark);
                                FragmentTransactions.addFragment((AppCompatActivity) activity,
                                        new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, bookmarkItems), "BookmarkFolderTreeFragment",
                                        R.anim.right_in, R.anim.right_out);
                                return;
                            case 2:
                                BookmarkDialogs.showDeleteDialog(BookmarkStyleAFragment.this.activity, new BookmarkDialogs.ActionCallback() {

                                    @Override
                                    public void onConfirm() {
                                        // The subtree removal runs on ThreadPool. register is
                                        // posted back with runOnUiThread, and the refresh event is
                                        // sent from the worker once removal has returned.
                                        ThreadPool.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                BookmarkDatabase.getInstance().removeBookmarkTree(bookmarkViewHolder.bookmark);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        register();
                                                    }
                                                });
                                                postRefreshEvent();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }, getString(R.string.confirm_file_delete));

                                return;
                        }
                    }
                });
                location = new int[2];
                view.getLocationOnScreen(location);
                // The popup's vertical position is the tapped view's y on screen from
                // getLocationOnScreen.
                menuPopupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1]);
                return;
            }
            // The bookmark menu has seven entries; switch cases 0 to 6 follow this array order, so
            // the two must change together.
            menuPopupWindow = new MenuPopupWindow(this.activity, new int[]{
                    R.string.open_in_new_tab, R.string.open_in_background, R.string.copy_link,
                    R.string.rename, R.string.move,
                    R.string.ac_share, R.string.delete}, true);
            menuPopupWindow.setDismissListener(new MenuPopupWindow.DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            menuPopupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            MainThreadDispatcher.getInstance().dispatch(new OpenTabEvent(bookmarkViewHolder.bookmark.getUrl()));
                            // Setting the last open time to now on open feeds the "last open time"
                            // sort and is saved immediately.
                            bookmarkViewHolder.bookmark.setLastOpenTime(System.currentTimeMillis());
                            BookmarkDatabase.getInstance().updateBookmark(bookmarkViewHolder.bookmark);
                            // Opening in a new tab closes this screen after the OpenTabEvent is
                            // dispatched and the open time is saved.
                            finishActivity();
                            return;
                        case 1:
                            // The background-tab entry records the open time like the new-tab
                            // entry but leaves the screen open.
                            MainThreadDispatcher.getInstance().dispatch(new OpenBackgroundTabEvent(bookmarkViewHolder.bookmark.getUrl()));
                            bookmarkViewHolder.bookmark.setLastOpenTime(System.currentTimeMillis());
                            BookmarkDatabase.getInstance().updateBookmark(bookmarkViewHolder.bookmark);
                            return;
                        case 2:
                            ClipboardUtil.copyToClipboard(BookmarkStyleAFragment.this.activity, bookmarkViewHolder.bookmark.getUrl());
                            ToastUtils.showToast(activity, R.string.menu_copy_succeed);
                            // After copying the link, exitSelectMode still runs its search-reset
                            // or register step even when select mode was off.
                            exitSelectMode();
                            return;
                        case 3:
                            showRenameDialog(bookmarkViewHolder.bookmark);
                            return;
                        case 4:
                            List<BookmarkItem> bookmarkInfos = new ArrayList<>();
                            bookmarkInfos.add(bookmarkViewHolder.bookmark);
                            FragmentTransactions.addFragment((AppCompatActivity) activity,
                                    new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, bookmarkInfos), "BookmarkFolderTreeFragment",
                                    R.anim.right_in, R.anim.right_out);
                            return;
                        case 5:
                            shareItem(bookmarkViewHolder.bookmark);
                            return;
                        case 6:
                            BookmarkDialogs.showDeleteDialog(BookmarkStyleAFragment.this.activity, new BookmarkDialogs.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    ThreadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Single bookmarks use deleteBookmark, while the
                                            // folder menu uses removeBookmarkTree; the UI-thread
                                            // register and refresh event follow the same order as
                                            // the folder case.
                                            BookmarkDatabase.getInstance().deleteBookmark(bookmarkViewHolder.bookmark);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    register();
                                                }
                                            });
                                            postRefreshEvent();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }, getString(R.string.confirm_file_delete));
                            return;
                    }
                }
            });
            location = new int[2];
            view.getLocationOnScreen(location);
            menuPopupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1]);
            return;
        }
        // A folder tap outside select mode closes any active search, pushes the folder id and sets
        // the title at once. register follows, and the folder's open time is then saved.
        if (bookmarkViewHolder.bookmark.getType() == 1) {
            if (!selectMode) {
                if (isSearching()) {
                    updateSearchState();
                }
                tabHistory.push(bookmarkViewHolder.bookmark.getId());
                toolbarTitle.setText(bookmarkViewHolder.bookmark.getTitle());
                register();
                bookmarkViewHolder.bookmark.setLastOpenTime(System.currentTimeMillis());
                BookmarkDatabase.getInstance().updateBookmark(bookmarkViewHolder.bookmark);
                return;
            }
        } else {
            // A bookmark tap outside select mode reads the item at the holder's adapter position.
            // It finishes the activity before asking WebViewManager to open the URL, then saves
            // the open time.
            List<BookmarkItem> bookmarkItems = adapter.getItems();
            if (!selectMode) {
                BookmarkItem bookmarkInfo = bookmarkItems.get(bookmarkViewHolder.getAdapterPosition());
                finishActivity();
                WebViewManager.getInstance().openUrl(bookmarkInfo.getUrl(), false);
                updateSelectAllState();
                bookmarkViewHolder.bookmark.setLastOpenTime(System.currentTimeMillis());
                BookmarkDatabase.getInstance().updateBookmark(bookmarkViewHolder.bookmark);
                if (isSearching()) {
                    updateSearchState();
                }
                return;
            }
        }
        // Reached only in select mode, because both non-select branches return above.
        toggleItemSelection(bookmarkViewHolder);
    }

    /**
     * Used for the folder menu's rename entry; confirming leaves select mode and calls register.
     */
    public void showEditDialog(BookmarkItem bookmarkInfo) {

        BookmarkDialogs.showEditBookmarkDialog(activity, this, bookmarkInfo, new BookmarkDialogs.ActionCallback() {
            @Override
            public void onConfirm() {
                exitSelectMode();
                register();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public void resetSearchView() {
        if (pageHelper != null) {
            pageHelper.showSearchBar();
        }
    }

    /**
     * The first long press seeds the selection with the pressed row before select mode starts, so
     * the count shows 1. Later long presses toggle rows. It always returns true, so the long press
     * counts as handled.
     */
    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof BookmarkViewHolder) {
            BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) viewHolder;
            if (!selectMode) {
                selectedItems.add(bookmarkViewHolder.bookmark);
                enterSelectMode(false);
                updateSelectionCount();
            } else {
                toggleItemSelection(bookmarkViewHolder);
            }
        }
        return true;
    }

    /**
     * A drag starts only from the row's drag handle, on ACTION_DOWN, while the RecyclerView is
     * neither computing layout nor running an item animation. It returns false so the touch keeps
     * being handled normally.
     */
    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent motionEvent) {
        if (view.getId() == R.id.item_drag) {
            if (recyclerView.isComputingLayout() || recyclerView.getItemAnimator().isRunning()
                    || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            } else {
                itemTouchHelper.startDrag(viewHolder);
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_style_a;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The adapter is built with select mode off and the shared selection list; any restored
        // mode is applied later through setBookmarks.
        super.initViews(view, inflater, savedInstanceState);
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        selectLayout = view.findViewById(R.id.select_layout);
        ((ImageView) view.findViewById(R.id.select_close)).setOnClickListener(this);
        selectCountView = view.findViewById(R.id.select_count);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        selectAllIcon = view.findViewById(R.id.select_all_icon);
        selectAllText = view.findViewById(R.id.select_all_text);

        toolbar = view.findViewById(R.id.bm_bookmark_toolbar);
        toolbarTitle = view.findViewById(R.id.tool_bar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.bookmark_style_a_menu);
        toolbar.setOnMenuItemClickListener(this);
        selectMode = false;
        recyclerView = view.findViewById(R.id.bookmark_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BookmarkAdapter(this.activity);
        adapter.setSelectMode(selectMode);
        adapter.setSelectedItems(selectedItems);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(null, false);
        dragSwipeCallback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        emptyView = view.findViewById(R.id.bookmark_empty);
        bottomBar = view.findViewById(R.id.bottom_bar_layout);
        shareButton = view.findViewById(R.id.share);
        this.shareButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        moveButton = view.findViewById(R.id.move_bookmark);
        this.moveButton.setOnClickListener(this);
        view.findViewById(R.id.edit_bookmark).setOnClickListener(this);
        moreButton = view.findViewById(R.id.more);
        this.moreButton.setOnClickListener(this);
        pageHelper = new BookmarkSearchController(this, view, view);
        pageHelper.clearSearch();
        try {
            // A fresh start calls register. A recreation reads the select flag from the Bundle and
            // the item list from ObjectStore.
            if (savedInstanceState == null) {
                register();
            } else {
                selectMode = savedInstanceState.getBoolean("IS_CHECK_MODULE", selectMode);
                List list = (List) ObjectStore.getOrRemove(fragmentKey, true);
                // Sorts by descending type, so folders (1) come before bookmarks (0) in the
                // restored list.
                Collections.sort(list, new Comparator<BookmarkItem>() {
                    @Override
                    public int compare(BookmarkItem o1, BookmarkItem o2) {
                        return o2.getType() - o1.getType();
                    }
                });
                setBookmarks(list);
            }
        } catch (Exception e) {
            LogUtils.logDebugError(e.getMessage());
            register();
        }
    }

    /**
     * Request code 700 comes from shareItems. Clearing the flag lets the next foreground check
     * stop instead of rescheduling itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 700) {
            shareInProgress = false;
        }
    }

    /**
     * select_close skips every branch and reaches exitSelectMode at the end. Each other id returns
     * early, except move_bookmark, which also falls through to exitSelectMode.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.select_close) {
            if (id == R.id.select_all) {
                // Clearing first and then adding back makes the button a toggle. With 2 of 5
                // selected, allSelected is false, so all 5 get selected; a second press leaves 0.
                selectedItems.clear();
                if (!allSelected) {
                    selectedItems.addAll(this.adapter.getItems());
                }
                updateSelectionCount();
                updateSelectAllState();
                refreshAdapter();
                updateToolbarMenu();
                return;
            }
            if (id == R.id.select_all_btn) {
                return;
            }
            if (id == R.id.share) {
                if (selectedItems == null || selectedItems.size() == 0) {
                    ToastUtils.showToast(this.activity, R.string.select_empty);
                    return;
                } else {
                    shareItems(selectedItems);
                    return;
                }
            }
            if (id == R.id.delete) {
                if (selectedItems == null || selectedItems.size() == 0) {
                    ToastUtils.showToast(this.activity, R.string.select_empty);
                    return;
                } else {
                    // button1 cancels and button3 confirms. Only the confirm listener is set, and
                    // it starts the delete on ThreadPool and dismisses the dialog right away.
                    MessageDialog.MessageParams build = BrowserUiUtils.createThemedDialog(this.activity);
                    build.title = this.activity.getString(R.string.delete);
                    build.message = this.activity.getString(R.string.clear_data_warning);
                    build.button1Text = this.activity.getString(R.string.cancel);
                    build.button3Text = this.activity.getString(R.string.confirm);
                    build.button3Listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // register, exitSelectMode and updateSelectAllState run on the
                                    // UI thread only after deleteBookmarks returns; the refresh
                                    // event is then posted from the worker.
                                    BookmarkDatabase.getInstance().deleteBookmarks(selectedItems);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            register();
                                            exitSelectMode();
                                            updateSelectAllState();
                                        }
                                    });
                                    postRefreshEvent();
                                }
                            });

                            dialogInterface.dismiss();
                        }
                    };
                    MessageDialog.show(this.activity, build);
                    return;
                }
            }

            // Renames only the first selected item and returns without leaving select mode; the
            // dialog's confirm does that.
            if (id == R.id.edit_bookmark) {
                if (selectedItems.size() != 0) {
                    showRenameDialog(selectedItems.get(0));
                }
                return;
            }
            // Only the more id is handled inside this block, and any other id just returns.
            // move_bookmark skips the block, opens the folder tree with the current selection, and
            // then reaches exitSelectMode.
            if (id != R.id.move_bookmark) {
                if (id == R.id.more) {
                    int[] menuItems = new int[]{R.string.open_in_new_tab, R.string.open_in_incognito_tab};
                    MenuPopupWindow menuPopupWindow = new MenuPopupWindow(this.activity, menuItems, true);
                    menuPopupWindow.setDismissListener(new MenuPopupWindow.DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    menuPopupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            Object urlsEvent;
                            switch (position) {
                                case 0:
                                    NewTabUrlsEvent newTabUrlsEvent = new NewTabUrlsEvent();
                                    urlsEvent = newTabUrlsEvent;
                                    // Collects the URLs, dispatches the event and closes the
                                    // screen; the incognito entry below follows the same order
                                    // with its own event type.
                                    collectUrlsForNewTab(newTabUrlsEvent);
                                    MainThreadDispatcher.getInstance().dispatch(urlsEvent);
                                    finishActivity();
                                    return;
                                case 1:
                                    IncognitoUrlsEvent incognitoUrlsEvent = new IncognitoUrlsEvent();
                                    urlsEvent = incognitoUrlsEvent;
                                    collectUrlsForIncognito(incognitoUrlsEvent);
                                    MainThreadDispatcher.getInstance().dispatch(urlsEvent);
                                    finishActivity();
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                    int[] location = new int[2];
                    bottomBar.getLocationOnScreen(location);
                    // The popup's y is taken from the bottom bar's top, raised by two menu item
                    // heights for its two entries plus a fixed pixel offset.
                    menuPopupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1] -
                            (2 * getResources().getDimensionPixelSize(R.dimen.main_menu_item_height)) - 19);
                }
                return;
            }
            if (selectedItems.size() != 0) {
                FragmentTransactions.addFragment((AppCompatActivity) activity,
                        new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, selectedItems), "BookmarkFolderTreeFragment",
                        R.anim.right_in, R.anim.right_out);
            }
        }
        exitSelectMode();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The item count is read once, before any branch changes the selection.
        int itemCount = this.adapter.getItemCount();
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_search) {
            closeSelection();
        } else if (itemId == R.id.menu_edit) {
            if (itemCount != 0) {
                // With exactly one item, that item is preselected. With more, select mode starts
                // with an empty selection, and the bottom bar is shown here because
                // updateSelectionCount shows it only for a non-zero count.
                if (itemCount == 1) {
                    selectedItems.addAll(this.adapter.getItems());
                }
                enterSelectMode(false);
                updateSelectionCount();
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else if (itemId == R.id.menu_new_folder) {
            // Name search starts at index 1, so the first free numbered name in the current folder
            // is offered.
            BookmarkDialogs.showCreateFolderDialog(activity, this, newFolderName(1));
        } else if (itemId == R.id.menu_sort_by) {
            // The preference stores the sort index 0 to 3, with 1 as the default, and each list
            // position writes its own index. Positions 0 to 2 reload through register, so
            // onDataLoaded applies the new key. Position 3 only asks the adapter to update its
            // order in place.
            int sortType = PrefsStore.getInstance().getInt("prisario_markdown_sort_by", 1);
            List<Integer> sortOptions = new ArrayList<>();
            sortOptions.add(R.string.name);
            sortOptions.add(R.string.added_time);
            sortOptions.add(R.string.last_open_time);
            sortOptions.add(R.string.custom);

            ListPopupWindow listPopupWindow = new ListPopupWindow(this.activity, new ListPopupWindow.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            PrefsStore.getInstance().putInt("prisario_markdown_sort_by", 0);
                            register();
                            break;
                        case 1:
                            PrefsStore.getInstance().putInt("prisario_markdown_sort_by", 1);
                            register();
                            break;
                        case 2:
                            PrefsStore.getInstance().putInt("prisario_markdown_sort_by", 2);
                            register();
                            break;
                        case 3:
                            PrefsStore.getInstance().putInt("prisario_markdown_sort_by", 3);
                            adapter.updateSortOrder();
                            break;
                    }

                }
            }, DensityUtil.dpToPx(this.activity, 196.0f), sortType, sortOptions);
            listPopupWindow.show(activity.findViewById(R.id.bm_bookmark_toolbar), Gravity.TOP | Gravity.END);

        } else if (itemId == R.id.menu_edit_bookmark) {
            if (selectedItems.size() != 0) {
                showRenameDialog(selectedItems.get(0));
            }
        }
        // Always returns false, for every menu item.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists go through ObjectStore instead of the Bundle; initViews and onDataLoaded read
        // them back with the same keys.
        outState.putBoolean("IS_CHECK_MODULE", selectMode);

        // Both lists are stored by reference under the two keys. initViews reads the item list
        // with getOrRemove, and setBookmarks or onDataLoaded read the selection the same way.
        ObjectStore.put(fragmentKey, adapter.getItems());
        ObjectStore.put(selectDataKey, selectedItems);
    }

    @Override
    protected Object loadData() {
        // Element 0 holds type 1 children of the current folder and element 1 holds type 0
        // children; onDataLoaded passes them to setData in that order.
        return new List[]{
                BookmarkDatabase.getInstance().getChildBookmarksByType(tabHistory.peek(), 1),
                BookmarkDatabase.getInstance().getChildBookmarksByType(tabHistory.peek(), 0)};
    }

    @Override
    public void onDataLoaded(Object data) {
        List[] resultArray = (List[]) data;
        if (adapter != null) {
            adapter.setData(resultArray[0], resultArray[1]);
            pageHelper.refreshBookmarks();
            if (selectMode) {
                ArrayList<BookmarkItem> cache = (ArrayList<BookmarkItem>) ObjectStore.getOrRemove(selectDataKey, true);
                if (cache != null) {
                    selectedItems = cache;
                }
                enterSelectMode(false);
                updateSelectionCount();
            }
            // The empty view stays hidden during a search and otherwise follows the item count.
            // Sorting is likewise skipped while searching.
            if (isSearching()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
            updateToolbarMenu();
            if (!isSearching()) {
                int sortBy = PrefsStore.getInstance().getInt("prisario_markdown_sort_by", 1);
                // Maps the stored index to an adapter key: 0 is title, 1 is createTime, 2 is
                // lastOpenTime and 3 is sort. Any other value keeps the previous sortKey.
                if (sortBy == 0) {
                    sortKey = "title";
                } else if (1 == sortBy) {
                    sortKey = "createTime";
                } else if (2 == sortBy) {
                    sortKey = "lastOpenTime";
                } else if (3 == sortBy) {
                    sortKey = "sort";

                }
                adapter.sortBy(sortKey);
                refreshAdapter();
            }

        }
    }

    @Override
    public void applyThemeColor() {
        super.applyThemeColor();
        ThemeManager.getInstance().applyToolbarTheme(this.toolbar);
        toolbarTitle.setTextColor(ThemeManager.getInstance().getTitleColor());
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_search);
        VectorDrawableCompat searchDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_search_24dp, activity.getTheme());
        if (searchDrawable != null) {
            searchDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getThemeColor(), 1));
            searchItem.setIcon(searchDrawable);
        }
        pageHelper.updateBackground();
    }

    /**
     * While sharing, leaves select mode once an app other than this one or the first recorded top app is in front.
     */
    public static class TaskCheckHandler extends Handler {

        /**
         * A WeakReference, so a delayed message cannot keep the fragment in memory; a cleared
         * reference ends the check quietly.
         */
        private final WeakReference<BookmarkStyleAFragment> activityRef;

        TaskCheckHandler(BookmarkStyleAFragment bookmarkStyleAFragment) {
            activityRef = new WeakReference<>(bookmarkStyleAFragment);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            BookmarkStyleAFragment bookmarkStyleAFragment = activityRef.get();
            if (bookmarkStyleAFragment == null) {
                return;
            }
            if (message.what == 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo =
                        bookmarkStyleAFragment.activityManager.getRunningTasks(1).get(0);
                if (TextUtils.isEmpty(bookmarkStyleAFragment.topPackageName)) {
                    bookmarkStyleAFragment.topPackageName = runningTaskInfo.topActivity.getPackageName();
                }
                String packageName = runningTaskInfo.topActivity.getPackageName();
                if (packageName.equals(bookmarkStyleAFragment.activity.getPackageName()) ||
                        packageName.equals(bookmarkStyleAFragment.topPackageName)) {
                    if (bookmarkStyleAFragment.shareInProgress) {
                        bookmarkStyleAFragment.taskHandler.sendEmptyMessageDelayed(0, 30L);
                        return;
                    }
                    return;
                }
                bookmarkStyleAFragment.exitSelectMode();
            }
        }
    }
}
