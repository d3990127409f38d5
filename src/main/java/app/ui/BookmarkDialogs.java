package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.webviewlib.entity.BookmarkItem;

import java.io.File;
import java.util.List;

import app.dialog3.MessageDialog;
import app.result.DownloadTask;
import app.search.BookmarkStyleAFragment;
import app.tabs.TabHistoryBase;
import app.theme.ThemeManager;
import app.thread.ThreadPool;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.webview.ResultCode;
import data.BookmarkDatabase;
import download.DownloadManager;

import locker.app.safe.applocker.R;

/**
 * The input and confirm dialogs of the bookmark and download lists. Each dialog reports through
 * an ActionCallback: onConfirm after the change is done, onCancel on the cancel button, onDismiss
 * whenever it closes.
 */
public class BookmarkDialogs {

    public interface ActionCallback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /**
     * Edits the title and address of a bookmark; a folder (type 1) is renamed by name only.
     */
    public static void showRenameBookmarkDialog(final Activity activity, BookmarkStyleAFragment fragment, final BookmarkItem item, final ActionCallback callback) {
        if (item.getType() == 1) {
            showEditBookmarkDialog(activity, fragment, item, callback);
            return;
        }
        final MessageDialog.MessageParams params = createInputDialog(activity, R.string.rename, callback);
        final EditText titleEdit = params.customView.findViewById(R.id.edit_title);
        final EditText addressEdit = params.customView.findViewById(R.id.edit_address);
        titleEdit.setText(item.getTitle());
        addressEdit.setText(item.getUrl());
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleEdit.getText().toString();
                String url = addressEdit.getText().toString();
                if (TextUtils.isEmpty(title.trim())) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                if (TextUtils.isEmpty(url.trim())) {
                    ToastUtils.showToast(activity, R.string.address_invalid);
                    return;
                }
                dialog.dismiss();
                item.setTitle(title);
                item.setUrl(url);
                updateThenConfirm(activity, item, callback);
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * Renames a folder; a folder has no address to edit.
     */
    public static void showEditBookmarkDialog(final Activity activity, BookmarkStyleAFragment fragment, final BookmarkItem item, final ActionCallback callback) {
        final MessageDialog.MessageParams params = createInputDialog(activity, R.string.rename, callback);
        final EditText titleEdit = params.customView.findViewById(R.id.edit_title);
        params.customView.findViewById(R.id.edit_address).setVisibility(View.GONE);
        titleEdit.setText(item.getTitle());
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title.trim())) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                dialog.dismiss();
                item.setTitle(title);
                updateThenConfirm(activity, item, callback);
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * Asks before a delete; the caller does the deleting in onConfirm.
     */
    public static void showDeleteDialog(Activity activity, final ActionCallback callback, String message) {
        MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
        params.title = activity.getString(R.string.delete);
        params.message = message;
        params.button1Text = activity.getString(R.string.cancel);
        params.button3Text = activity.getString(R.string.confirm);
        params.button1Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        };
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onConfirm();
            }
        };
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismiss();
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * Creates a folder in the folder the list shows, one level below it, and reloads the list.
     */
    public static void showCreateFolderDialog(final Activity activity, final BookmarkStyleAFragment fragment, String defaultName) {
        final MessageDialog.MessageParams params = createInputDialog(activity, R.string.bookmark_new_folder, null);
        final EditText titleEdit = params.customView.findViewById(R.id.edit_title);
        params.customView.findViewById(R.id.edit_address).setVisibility(View.GONE);
        titleEdit.setText(defaultName);
        titleEdit.setSelection(titleEdit.length());
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = titleEdit.getText().toString();
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                dialog.dismiss();
                final int parentId = TabHistoryBase.tabHistory.peek();
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The root is level 0; a folder's level is its parent's plus one, as in
                        // BookmarkNewFolderFragment.
                        int level = 0;
                        if (parentId != -1) {
                            List<BookmarkItem> parents = BookmarkDatabase.getInstance().getBookmarkById(parentId);
                            if (parents.size() == 1) {
                                level = parents.get(0).getFolderLevel() + 1;
                            }
                        }
                        BookmarkItem folder = new BookmarkItem();
                        folder.setTitle(name);
                        // The current time in the URL field keeps folder rows apart, as in
                        // BookmarkNewFolderFragment.
                        folder.setUrl(String.valueOf(System.currentTimeMillis()));
                        folder.setType(1);
                        folder.setParentId(parentId);
                        folder.setCreateTime(System.currentTimeMillis());
                        folder.setFolderLevel(level);
                        final int result = BookmarkDatabase.getInstance().insertFolder(folder);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(activity, result);
                                fragment.register();
                            }
                        });
                    }
                });
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * Renames a finished download's file in its folder and saves the new name in its record. A
     * name taken by another file is refused.
     */
    public static void showRenameFileDialog(final Activity activity, final DownloadTask task, final ActionCallback callback) {
        final MessageDialog.MessageParams params = createInputDialog(activity, R.string.rename, callback);
        final EditText titleEdit = params.customView.findViewById(R.id.edit_title);
        params.customView.findViewById(R.id.edit_address).setVisibility(View.GONE);
        titleEdit.setText(task.fileName);
        // The name is selected up to its extension, so typing keeps the file type.
        int dot = task.fileName == null ? -1 : task.fileName.lastIndexOf('.');
        titleEdit.setSelection(0, dot > 0 ? dot : titleEdit.length());
        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name) || name.contains(File.separator)) {
                    ToastUtils.showToast(activity, R.string.title_invalid);
                    return;
                }
                if (name.equals(task.fileName)) {
                    dialog.dismiss();
                    return;
                }
                File source = new File(task.filePath);
                File target = new File(source.getParentFile(), name);
                if (target.exists()) {
                    ToastUtils.showToast(activity, R.string.file_same_name_exist);
                    return;
                }
                if (!source.renameTo(target)) {
                    ToastUtils.showToast(activity, R.string.error);
                    return;
                }
                dialog.dismiss();
                task.fileName = name;
                task.filePath = target.getPath();
                // addTask stores the record under its key, replacing the old one.
                DownloadManager.getInstance().addTask(task);
                callback.onConfirm();
            }
        };
        MessageDialog.show(activity, params);
    }

    /**
     * A themed dialog holding the title and address fields; the caller sets the confirm action.
     */
    private static MessageDialog.MessageParams createInputDialog(Activity activity, int titleRes, final ActionCallback callback) {
        MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
        params.title = activity.getString(titleRes);
        params.button1Text = activity.getString(R.string.cancel);
        params.button3Text = activity.getString(R.string.confirm);
        params.customView = LayoutInflater.from(activity).inflate(R.layout.layout_home_page_add, null);
        ViewUtils.setBackground(params.customView.findViewById(R.id.edit_title), DrawableFactory.createEditBackground(activity.getResources()));
        ViewUtils.setBackground(params.customView.findViewById(R.id.edit_address), DrawableFactory.createEditBackground(activity.getResources()));
        params.button1Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        if (callback != null) {
            params.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismiss();
                }
            };
        }
        ThemeManager.getInstance().applyThemeToView(params.customView);
        return params;
    }

    /**
     * Saves the item off the main thread and confirms on it when its row holds the change. An
     * address another bookmark holds is not stored (urls are unique): the user is told, and the
     * item takes back what is stored.
     */
    private static void updateThenConfirm(final Activity activity, final BookmarkItem item, final ActionCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkDatabase.getInstance().updateBookmark(item);
                // updateBookmark reports nothing, so the row is read back.
                List<BookmarkItem> rows = BookmarkDatabase.getInstance().getBookmarkById(item.getId());
                final boolean stored = rows.size() == 1 && TextUtils.equals(rows.get(0).getTitle(), item.getTitle())
                        && TextUtils.equals(rows.get(0).getUrl(), item.getUrl());
                if (!stored && rows.size() == 1) {
                    item.setTitle(rows.get(0).getTitle());
                    item.setUrl(rows.get(0).getUrl());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stored) {
                            callback.onConfirm();
                        } else {
                            ToastUtils.showToast(activity, ResultCode.EXISTS);
                        }
                    }
                });
            }
        });
    }
}
