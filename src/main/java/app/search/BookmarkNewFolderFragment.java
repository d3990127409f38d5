/*
 * Creates a bookmark folder named in an edit box under a chosen parent folder, then moves the held
 * items into it. initViews preselects the parent from the id on top of TabHistoryBase.tabHistory,
 * or falls back to a synthetic root with id -1 and level -1. Tapping the parent field opens
 * BookmarkFolderTreeFragment in picker mode, which calls setParentFolder with the choice. Saving
 * checks the name, inserts the folder, reads it back by its url to get its stored id, and
 * reparents every item under it. It then asks the listener to register again and closes this page
 * and the tree page found by tag.
 */
package app.search;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.List;

import locker.app.safe.applocker.R;

import data.BookmarkDatabase;
import app.tabs.BaseTabFragment;
import app.tabs.TabHistoryBase;
import app.theme.ThemeManager;
import app.ui.FragmentTransactions;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

/**
 * 新建书签目录
 */
public class BookmarkNewFolderFragment extends BaseTabFragment implements View.OnClickListener {
    private final TabHistoryBase listener;
    /**
     * Kept by reference, not copied; the same list goes to the picker page.
     */
    private final List<BookmarkItem> items;
    private EditText nameBox;
    public Toolbar toolbar;
    private TextView titleView;
    private AppCompatImageView saveButton;
    /**
     * Always set after initViews, and setParentFolder ignores null, so save can read it without a
     * check.
     */
    private BookmarkItem parentFolder;
    private TextView parentFolderView;

    public BookmarkNewFolderFragment(TabHistoryBase listener, List<BookmarkItem> list) {
        this.listener = listener;
        this.items = list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_new_folder;
    }

    @Override
    protected void initViews(final View rootView, LayoutInflater inflater, final Bundle savedInstanceState) {
        super.initViews(rootView, inflater, savedInstanceState);
        toolbar = rootView.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(nameBox, activity);
                activity.onBackPressed();
            }
        });
        titleView = rootView.findViewById(R.id.tool_bar_title);
        nameBox = rootView.findViewById(R.id.edit_folder_name);
        saveButton = rootView.findViewById(R.id.save_image);
        saveButton.setOnClickListener(this);
        parentFolderView = rootView.findViewById(R.id.select_parent_folder);
        parentFolderView.setOnClickListener(this);
        // Exactly one match is needed to preselect a folder; zero or several matches fall back to
        // the root entry.
        List<BookmarkItem> list = BookmarkDatabase.getInstance()
                .getBookmarkById(TabHistoryBase.tabHistory.peek());
        if (list.size() == 1) {
            parentFolder = list.get(0);
            parentFolderView.setText(list.get(0).getTitle());
        } else {
            parentFolder = new BookmarkItem();
            parentFolder.setId(-1);
            parentFolder.setFolderLevel(-1);
            parentFolder.setTitle(activity.getString(R.string.root_directory));
            parentFolderView.setText(R.string.root_directory);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_parent_folder) {
            // 选择父级目录
            KeyboardUtils.hideKeyboard(nameBox, activity);
            FragmentTransactions.addFragment((AppCompatActivity) activity,
                    new BookmarkFolderTreeFragment(listener, this, items),
                    "BookmarkFolderTreeFragment" + "BookmarkNewFolderFragment",
                    R.anim.right_in, R.anim.right_out);
        } else if (id == R.id.save_image) {
            // 保存新建目录
            KeyboardUtils.hideKeyboard(nameBox, activity);
            String name = nameBox.getText().toString();
            // A blank or whitespace-only name is rejected, but the untrimmed text is what gets
            // stored.
            if (TextUtils.isEmpty(name.trim())) {
                ToastUtils.showToast(activity, R.string.title_invalid);
            } else {
                BookmarkItem folder = new BookmarkItem();
                folder.setTitle(name);
                // The url field holds the current time in milliseconds, so the new row can be
                // found again with getBookmarksByUrl after the insert.
                folder.setUrl(String.valueOf(System.currentTimeMillis()));
                folder.setType(1);
                folder.setParentId(parentFolder.getId());
                folder.setCreateTime(System.currentTimeMillis());
                // Level is one below the parent; under the root (level -1) a new folder gets level
                // 0.
                folder.setFolderLevel(parentFolder.getFolderLevel() + 1);
                int result = BookmarkDatabase.getInstance().insertFolder(folder);
                // The int from insertFolder goes to the same showToast overload that the rest of
                // this code calls with string resource ids.
                ToastUtils.showToast(activity, result);
                List<BookmarkItem> newFolderInfos = BookmarkDatabase.getInstance().getBookmarksByUrl(folder.getUrl());
                // If the lookup finds nothing, the page stays open and no item is moved.
                if (newFolderInfos.size() == 0) {
                    return;
                }
                // Only the first row matching the url is used for the parent id and level.
                for (BookmarkItem item : items) {
                    item.setParentId(newFolderInfos.get(0).getId());
                    item.setFolderLevel(newFolderInfos.get(0).getFolderLevel() + 1);
                    BookmarkDatabase.getInstance().updateBookmark(item);
                    BookmarkDatabase.getInstance().updateFolderLevels(item);
                }
                if (listener != null) {
                    listener.register();
                }
                // Closes this page first, then looks up the tree page by tag and closes it too if
                // found.
                FragmentTransactions.removeFragment((AppCompatActivity) activity,
                        this, R.anim.right_in, R.anim.right_out);
                // 获取下父级页面，将其关闭吧
                BookmarkFolderTreeFragment folderFragment = (BookmarkFolderTreeFragment)
                        ((FragmentActivity) activity).getSupportFragmentManager()
                                .findFragmentByTag("BookmarkFolderTreeFragment");
                if (folderFragment != null) {
                    FragmentTransactions.removeFragment((AppCompatActivity) activity,
                            folderFragment, R.anim.right_in, R.anim.right_out);
                }
            }
        }
    }

    @Override
    protected Object loadData() {
        return super.loadData();
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
    }

    @Override
    public void applyThemeColor() {
        super.applyThemeColor();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleView.setTextColor(ThemeManager.getInstance().getTitleTextColor());
        // On a light toolbar the save icon gets a fixed tint; otherwise it takes the title text
        // color.
        if (ThemeManager.getInstance().isLightToolbar()) {
            saveButton.setColorFilter(-11775396, PorterDuff.Mode.SRC_IN);
        } else {
            saveButton.setColorFilter(ThemeManager.getInstance().getTitleTextColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 选中父级目录，记住
     */
    public void setParentFolder(BookmarkItem parentFolder) {
        // A null argument keeps the previous choice; parentFolderView must already exist, so
        // initViews has to have run.
        if (parentFolder != null) {
            this.parentFolder = parentFolder;
            parentFolderView.setText(parentFolder.getTitle());
        }
    }
}
