/*
 * Shows the bookmark folder tree so the user can pick a destination folder, in one of two modes
 * chosen by the constructor. In move mode the chosen folder becomes the new parent of the held
 * items, after a folder-name clash check; the items are written to BookmarkDatabase and the
 * listener is asked to register again. In picker mode the chosen folder is only handed back to the
 * BookmarkNewFolderFragment that opened it. In both modes the fragment closes itself unless a
 * clash stops the move. loadData collects folders from root id -1, and onDataLoaded puts a
 * synthetic root entry first before giving the list to the adapter.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

import app.adapters.BookmarkFolderAdapter;
import data.BookmarkDatabase;
import app.tabs.BaseTabFragment;
import app.tabs.TabHistoryBase;
import app.theme.ThemeManager;
import app.ui.FragmentTransactions;
import app.ui.actions.ItemClickListener;
import app.util.ToastUtils;
import app.viewholder.FolderViewHolder;

/**
 * 书签目录树
 */
public class BookmarkFolderTreeFragment extends BaseTabFragment implements ItemClickListener, View.OnClickListener {

    /**
     * Created in initViews; onDataLoaded skips the adapter update while this is still null.
     */
    private BookmarkFolderAdapter adapter;
    private final TabHistoryBase listener;
    /**
     * The move-mode constructor copies the caller's list, so it is never null there; the picker
     * constructor keeps the given reference as is, so it may be null, which onItemClick checks.
     */
    private final List<BookmarkItem> items;
    private BookmarkNewFolderFragment folderSelector;
    /**
     * Empty in move mode; the picker constructor sets it to "BookmarkNewFolderFragment", and
     * initViews and onItemClick test it to choose the mode.
     */
    private String tag = "";
    public Toolbar toolbar;
    private TextView titleView;

    public BookmarkFolderTreeFragment(TabHistoryBase listener, List<BookmarkItem> list) {
        this.listener = listener;
        this.items = new ArrayList<>();
        if (list != null) {
            this.items.addAll(list);
        }
    }

    /**
     * Picker mode: a click reports the folder to folderSelector instead of moving items.
     */
    public BookmarkFolderTreeFragment(TabHistoryBase listener, BookmarkNewFolderFragment folderSelector,
                               List<BookmarkItem> list) {
        this.listener = listener;
        this.folderSelector = folderSelector;
        this.items = list;
        tag = "BookmarkNewFolderFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_folder_tree;
    }

    @Override
    protected void initViews(final View rootView, LayoutInflater inflater, final Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        toolbar = rootView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView = rootView.findViewById(R.id.tool_bar_title);
        LinearLayout createNewFolder = rootView.findViewById(R.id.create_new_folder);
        createNewFolder.setOnClickListener(this);
        // Picker mode hides the bottom bar and the new-folder button, so this page cannot open
        // another new-folder page.
        if ("BookmarkNewFolderFragment".equals(tag)) {
            // 显示选择目录
            rootView.findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
            createNewFolder.setVisibility(View.GONE);
            titleView.setText(R.string.choose_folder);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.bookmark_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new BookmarkFolderAdapter(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        register();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
        if (!(holder instanceof FolderViewHolder)) {
            return;
        }
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // The target folder's id becomes the moved items' parent id; its folder level is its depth.
        int targetId = folderViewHolder.bookmark.getId();
        int level = folderViewHolder.bookmark.getFolderLevel();
        // With nothing to move, or in picker mode, the click only reports the folder; if
        // folderSelector is null it just closes.
        if ("BookmarkNewFolderFragment".equals(tag)
                || items == null || items.isEmpty()) {
            if (folderSelector != null) {
                folderSelector.setParentFolder(folderViewHolder.bookmark);
            }
        } else {
            // Children of the target folder fetched with type 1, the same value used for folders
            // in the type check below.
            List<BookmarkItem> children = BookmarkDatabase.getInstance().getChildBookmarksByType(targetId, 1);
            for (BookmarkItem folder : items) {
                for (BookmarkItem bookmark : children) {
                    // Only folders (type 1) are checked for name clashes. One clash aborts the
                    // whole move before any item is written, and the fragment stays open.
                    if (folder.getType() == 1 && folder.getTitle().equals(bookmark.getTitle())) {
                        ToastUtils.showToast(activity, R.string.file_same_name_exist);
                        return;
                    }
                }
            }
            // Each item gets the target as parent and level one below it; for example, the root
            // entry has level -1, so items moved there get level 0, and under a level-0 folder
            // they get level 1.
            for (BookmarkItem folder : items) {
                folder.setParentId(targetId);
                folder.setFolderLevel(level + 1);
                BookmarkDatabase.getInstance().updateBookmark(folder);
                // Runs after the item's own row has been written with its new parent and level.
                BookmarkDatabase.getInstance().updateFolderLevels(folder);
            }
            if (listener != null) {
                listener.register();
            }
        }
        // Reached in both modes; only the name-clash return above keeps the page open.
        FragmentTransactions.removeFragment((AppCompatActivity) activity, this, R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View v, int position) {
        return false;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int pos, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The new-folder page gets the same items, so saving there moves them into the newly
        // created folder.
        if (id == R.id.create_new_folder) {
            // 新建目录
            FragmentTransactions.addFragment((AppCompatActivity) activity,
                    new BookmarkNewFolderFragment(listener, items),
                    "BookmarkNewFolderFragment", R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    protected Object loadData() {
        ArrayList<BookmarkItem> folders = new ArrayList<>();
        // 根目录为 -1
        BookmarkDatabase.getInstance().collectFolders(folders, -1, items);
        return folders;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object data) {
        List<BookmarkItem> folders = (List<BookmarkItem>) data;
        // The root entry is added only when the list is non-null; a null list is still passed to
        // the adapter.
        if (folders != null) {
            // A synthetic root with id -1 and level -1 at index 0; picking it sets parent id -1
            // and level 0 on moved items.
            BookmarkItem bookmarkFolder = new BookmarkItem();
            bookmarkFolder.setId(-1);
            bookmarkFolder.setFolderLevel(-1);
            bookmarkFolder.setTitle(activity.getString(R.string.root_directory));
            folders.add(0, bookmarkFolder);
        }
        if (adapter != null) {
            adapter.setFolders(folders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void applyThemeColor() {
        // Uses toolbar and titleView, so it needs initViews to have run first.
        super.applyThemeColor();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleView.setTextColor(ThemeManager.getInstance().getTitleTextColor());
    }
}
