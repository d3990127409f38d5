/*
 * Shows the download list and lets the user filter it by file category, sort it, and act on tasks
 * one at a time through popup menus or in bulk through an edit (multi-select) mode. initViews
 * wires the views, loads active and finished tasks into DownloadAdapter in the order stored in
 * preferences, and then builds the category strip from the adapter's tasks. editMode,
 * selectedTasks and typeFilter are the shared state, and syncAdapter pushes them into the adapter
 * after each change. Deletions go through DownloadManager and the adapter and keep typeCounts in
 * step. A package broadcast receiver, and a handler that polls the foreground task after sharing,
 * react to events that happen outside the fragment.
 */
package app.search;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.prisario.browser.activity.DownloadActivity;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import locker.app.safe.applocker.R;

import app.adapters.DownloadAdapter;
import app.adapters.DownloadTypeAdapter;
import app.util.ObjectStore;
import app.common.ClipboardUtil;
import app.dialog3.MessageDialog;
import download.DownloadManager;
import app.downloads.FileRenamer;
import app.menu.MenuPopupWindow;
import app.popup.ListPopupWindow;
import app.download2.DownloadTaskRegistry;
import app.result.DownloadTask;
import downloader.DownloadTaskRunner;
import app.tab.DownloadSearchController;
import app.tabs.BaseTabFragment;
import app.theme.ThemeManager;
import app.ui.actions.ItemClickListener;
import app.ui.BookmarkDialogs;
import app.ui.BrowserUiUtils;
import app.ui.FileIconUtils;
import app.ui.PrefsStore;
import app.util.CollectionUtil;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.viewholder.DownloadViewHolder;

public class DownloadFragment extends BaseTabFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ItemClickListener {
    /**
     * Key under which selectedTasks is placed in ObjectStore when state is saved, because the task
     * list is not written into the Bundle; checkModuleKey stores the edit-mode flag in the Bundle
     * itself.
     */
    private final String selectedFilesKey = DownloadFragment.class.getName() + ".KEY_SELECT_FILE";
    private final String checkModuleKey = "KEY_CHECK_MODULE";
    /**
     * Tasks ticked in edit mode. initViews and syncAdapter hand this list to the adapter,
     * exitEditMode clears it, and deleteTasks and shareFiles receive it directly.
     */
    private final ArrayList<DownloadTask> selectedTasks = new ArrayList<>();
    private Toolbar toolbar;
    private TextView titleView;
    private DownloadSearchController presenter;
    private DownloadAdapter adapter;
    private DownloadTypeAdapter fileTypeAdapter;
    private RecyclerView fileTypeRecycler;

    private boolean editMode;
    private boolean allSelected;
    private LinearLayout selectLayout;
    private AppCompatImageView selectAllIcon;
    private TextView selectCountText;
    private TextView selectAllText;
    private View bottomBar;
    private View deleteButton;
    private View renameButton;
    private View emptyView;
    /**
     * Task most recently passed to openFile; installReceiver compares the package inside this file
     * with the package named by each install broadcast.
     */
    private DownloadTask pendingTask;
    /**
     * Number of active tasks per MIME category, rebuilt by refreshFileTypes; the delete paths
     * decrement it and rebuild the strip when a category's last task goes.
     */
    private HashMap<String, Integer> typeCounts;
    /**
     * Selected category from the strip, or "all"; it reaches the adapter through setFilterType.
     */
    public String typeFilter = "all";
    private ActivityManager activityManager;
    private boolean registered = false;
    /**
     * Set when a share starts from edit mode and cleared by the request-900 result or a failed
     * share; while it is true, DownloadHandler keeps re-polling.
     */
    private boolean waitingResult = false;
    private String topPackage = null;    // 上一个打开的应用程序


    /**
     * The handler holds the fragment through a WeakReference, so a pending poll does not keep a
     * destroyed fragment alive; handleMessage returns early once the reference is cleared.
     */
    private final DownloadHandler handler = new DownloadHandler(this);

    // Polls the foreground task after sharing and leaves edit mode once neither this app nor the share target is on top.
    public static class DownloadHandler extends Handler {
        private final WeakReference<DownloadFragment> activityRef;

        DownloadHandler(DownloadFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 0 is the only one sent, by shareFiles; getRunningTasks(1) asks for just the
            // topmost task, and entry 0 is read.
            if (msg.what == 0) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activity.activityManager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo runTaskInfo = runningTaskInfos.get(0);
                if (runTaskInfo.topActivity == null) {
                    return;
                }
                String topPackage = runTaskInfo.topActivity.getPackageName();
                // When no package has been recorded yet, the package on top at this poll is stored
                // in topPackage.
                if (TextUtils.isEmpty(activity.topPackage)) {
                    activity.topPackage = topPackage;
                }
                boolean inMore = topPackage.equals(activity.activity.getPackageName());
                boolean inHideApp = topPackage.equals(activity.topPackage);
                // While this app or the recorded package is on top, polling repeats every 30 ms,
                // but only as long as waitingResult is set. As soon as any other package comes to
                // the front, edit mode is left.
                if (inMore || inHideApp) {
                    if (activity.waitingResult) {
                        sendEmptyMessageDelayed(0, 30);
                    }
                } else {
                    activity.exitEditMode();
                }
            }
        }
    }

    /**
     * Fires on PACKAGE_ADDED and PACKAGE_REPLACED. The data string has the form "package:<name>",
     * so the contains check matches it against the package name read from pendingTask's file.
     */
    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PrefsStore.getInstance().getBoolean("prisario_auto_delete_apk_after_installed", false) && pendingTask != null) {
                String action = intent.getDataString();
                // getPackageArchiveInfo parses the file at filePath; it gives null when the file
                // is not a readable APK, and then nothing is deleted.
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(pendingTask.filePath, PackageManager.GET_ACTIVITIES);
                if (info != null && action != null && (action.contains(info.packageName))) {
                    deleteTask(pendingTask);
                    syncAdapter();
                    refreshEmptyState();
                }
            }
        }
    };

    /**
     * Called after deletions and clears. The empty view stays hidden while a search is active,
     * even with no rows. An empty filtered list also ends edit mode, since there is nothing left
     * to select.
     */
    private void refreshEmptyState() {

        updateToolbarMenu();
        emptyView.setVisibility(isPresenterReady() || adapter.countByType() > 0 ? View.GONE : View.VISIBLE);
        if (adapter.countByType() <= 0) {
            exitEditMode();
        }
    }

    /**
     * editMode is set before updateToolbarMenu because that method reads isEditMode. hideBottomBar
     * hides only rename and delete; the bar itself is always shown, and every caller here passes
     * false. The guard makes a repeat call a no-op, which is why initViews clears the restored
     * flag before calling this.
     */
    private void enterEditMode(boolean hideBottomBar) {
        if (!editMode) {
            editMode = true;
            selectLayout.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(null);
            titleView.setText(null);
            updateToolbarMenu();
            bottomBar.setVisibility(View.VISIBLE);
            renameButton.setVisibility(hideBottomBar ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(hideBottomBar ? View.GONE : View.VISIBLE);
            updateSelectAllState();
            syncAdapter();
            if (isPresenterReady()) {
                notifyPresenterChanged();
            }
        }
    }

    /**
     * Maps the stored sort key to its row in the sort popup built in onMenuItemClick: fileName 0,
     * totalSize 1, date 2, type 3. Any unknown value falls back to date, row 2.
     */
    private int getSortOrder() {
        String sortBy = PrefsStore.getInstance().getString("prisario_download_sort_by", "date");
        if ("date".equals(sortBy)) {
            return 2;
        }
        if ("fileName".equals(sortBy)) {
            return 0;
        }
        if ("totalSize".equals(sortBy)) {
            return 1;
        }
        if ("type".equals(sortBy)) {
            return 3;
        }
        return 2;
    }

    /**
     * Builds the category strip from the adapter's active tasks. After the list is ordered by
     * sortByMimeCategory, types holds each category once, in order of first appearance, and
     * typeCounts tallies them. For example, two tasks in category A and one in B give {A:2, B:1}
     * and two chips. Any exception is swallowed.
     */
    private void refreshFileTypes() {
        try {
            List<DownloadTask> mFiles = adapter.getActiveTasks();
            List<String> types = new ArrayList<>();
            typeCounts = new HashMap<>();
            // sortByMimeCategory reorders the list it is given and writes sortOrder into each
            // task.
            mFiles = sortByMimeCategory(mFiles);
            for (DownloadTask task : mFiles) {
                String type = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (!typeCounts.containsKey(type)) {
                    types.add(type);
                    typeCounts.put(type, 1);
                } else {
                    typeCounts.put(type, typeCounts.get(type) + 1);
                }
            }
            fileTypeAdapter = new DownloadTypeAdapter(activity, types, this);
            fileTypeRecycler.setAdapter(fileTypeAdapter);
            fileTypeAdapter.notifyDataSetChanged();
            // With one category or none there is nothing to choose between, so the strip is
            // hidden; with two or more it is shown.
            if (types.size() < 2) {
                fileTypeRecycler.setVisibility(View.GONE);
            } else {
                fileTypeRecycler.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handler for the search menu item. It leaves edit mode, opens search through the presenter,
     * and clears the category filter; toggleSelection(-1) unmarks every chip before the adapters
     * refresh.
     */
    public void resetFilter() {
        if (editMode) {
            exitEditMode();
        }
        if (null != presenter)
            presenter.openSearch();

        typeFilter = "all";
        fileTypeAdapter.toggleSelection(-1);
        adapter.setFilterType(typeFilter);
        fileTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes enterEditMode. The back icon and title return, and the toolbar theme is reapplied
     * because the navigation icon was replaced. The selection is cleared before
     * updateSelectAllState, so the host activity is told the count is 0.
     */
    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            titleView.setText(R.string.download);
            ThemeManager.getInstance().applyToolbarTheme(toolbar);
            updateToolbarMenu();
            bottomBar.setVisibility(View.GONE);
            selectedTasks.clear();
            updateSelectAllState();
            syncAdapter();
            if (isPresenterReady()) {
                refreshPresenterList();
            }
        }
    }

    /**
     * Runs when a category chip is tapped. It closes search, and the empty view shows only when
     * the adapter reports zero rows for the current filter.
     */
    public void refreshAfterSelect() {
        if (null != presenter)
            presenter.closeSearch();

        updateToolbarMenu();
        emptyView.setVisibility((adapter != null && adapter.countByType() == 0) ? View.VISIBLE : View.GONE);
    }

    public DownloadAdapter getAdapter() {
        return adapter;
    }

    public void notifyPresenterChanged() {
        if (null != presenter) {
            presenter.showSearchBar();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * True only while a presenter exists and reports an active search; refreshEmptyState and the
     * edit-mode transitions branch on it.
     */
    public boolean isPresenterReady() {
        return presenter != null && presenter.isSearching();
    }

    public void loadSortedBy(String sortBy) {
        loadFiles(false, sortBy);
    }

    /**
     * Replaces both adapter lists, active and finished, using the same key and direction from
     * FileRenamer, and then has the presenter refresh. loadSortedBy always passes isAsc false;
     * only the fileName sort loads with true.
     */
    public void loadFiles(boolean isAsc, String sortBy) {
        List<DownloadTask> mFiles = FileRenamer.getActiveTasksSorted(isAsc, sortBy);
        List<DownloadTask> mComplete = FileRenamer.getFinishedTasksSorted(isAsc, sortBy);
        adapter.setTasks(mFiles, mComplete);
        presenter.refreshDownloads();
    }

    /**
     * The type sort fetches both lists with false and orders each by MIME rank instead of by a
     * FileRenamer key.
     */
    private void loadSortedByType() {
        List<DownloadTask> mFiles = sortByMimeCategory(FileRenamer.getActiveTasks(false));
        List<DownloadTask> mComplete = sortByMimeCategory(FileRenamer.getFinishedTasks(false));
        adapter.setTasks(mFiles, mComplete);
        presenter.refreshDownloads();
    }

    /**
     * Gives each task a rank and then sorts ascending by it: image 1, video 2, audio 3, pdf 4, APK
     * 5, text 6, anything else 7. Collections.sort is stable, so tasks of equal rank keep their
     * incoming order. For example, "application/pdf" ranks 4 and "text/plain" ranks 6, so the PDF
     * comes first. Ranks stay between 1 and 7, so the subtracting comparator cannot overflow.
     */
    public List<DownloadTask> sortByMimeCategory(List<DownloadTask> downloadTasks) {
        for (int i = 0; i < downloadTasks.size(); i++) {
            DownloadTask downloadTask = downloadTasks.get(i);
            String mimeType = downloadTask.extra instanceof ProgressExtra1 ? ((ProgressExtra1) downloadTask.extra).mMimeType : "*/*";
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.startsWith("audio")) {
                    downloadTask.sortOrder = 3;
                } else if (mimeType.startsWith("image")) {
                    downloadTask.sortOrder = 1;
                } else if (mimeType.startsWith("text")) {
                    downloadTask.sortOrder = 6;
                } else if (mimeType.startsWith("video")) {
                    downloadTask.sortOrder = 2;
                } else if (mimeType.equals("application/vnd.android.package-archive")) {
                    downloadTask.sortOrder = 5;
                } else if (mimeType.contains("pdf")) {
                    downloadTask.sortOrder = 4;
                } else {
                    downloadTask.sortOrder = 7;
                }
            } else {
                downloadTask.sortOrder = 7;
            }
        }
        Collections.sort(downloadTasks, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask o1, DownloadTask o2) {
                return o1.sortOrder - o2.sortOrder;
            }
        });
        return downloadTasks;
    }

    /**
     * Copies the three pieces of shared state into the adapter; the null check lets it run before
     * initViews has built the adapter.
     */
    private void syncAdapter() {
        if (adapter != null) {
            adapter.setSelectMode(editMode);
            adapter.setSelectedTasks(selectedTasks);
            adapter.setFilterType(typeFilter);
        }
    }

    /**
     * Reports the count to a DownloadActivity host, then marks everything as selected when the
     * count equals the adapter's filtered count. For example, 3 ticked of 3 shows the deselect
     * icon and label. With 0 of 0 the result is also true.
     */
    private void updateSelectAllState() {
        int count = CollectionUtil.sizeOf(selectedTasks);
        if (activity instanceof DownloadActivity) {
            ((DownloadActivity) activity).updateSelectedCount(count);
        }
        allSelected = count == adapter.countByType();
        selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * Flips the row's checkbox and mirrors the change in selectedTasks using the holder's task,
     * then refreshes the select-all state and the bottom buttons.
     */
    public void toggleItemSelection(DownloadViewHolder holder) {
        boolean selected = !holder.checkBox.isChecked();
        holder.checkBox.setChecked(selected);
        if (selected) {
            selectedTasks.add(holder.task);
        } else {
            selectedTasks.remove(holder.task);
        }
        updateSelectAllState();
        updateSelectionUi();
    }

    /**
     * pendingTask is recorded before launching, so installReceiver can match an APK installed from
     * here. The typed view intent is tried first, and any exception falls back to the generic open
     * intent. Only after a successful typed launch is the file marked opened, saved through
     * FileRenamer and redrawn through setFilterType.
     */
    private void openFile(DownloadTask file) {
        pendingTask = file;
        try {
            String mime = file.extra instanceof ProgressExtra1 ? ((ProgressExtra1) file.extra).mMimeType : "*/*";
            Intent intent = BrowserUiUtils.createViewFileIntent(activity, file, mime);
            startActivity(intent);
            if (file.extra instanceof ProgressExtra1) {
                ((ProgressExtra1) file.extra).isOpenedFile = 1;
                FileRenamer.markAsOpened(file);
                adapter.setFilterType(typeFilter);
            }
        } catch (Exception e) {
            try {
                startActivity(BrowserUiUtils.createOpenFileIntent(activity, file));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Empties DownloadManager and the adapter; callers then sync the adapter and refresh the empty
     * state.
     */
    private void clearDownloads() {
        DownloadManager.getInstance().clearAll();
        if (adapter != null) {
            adapter.clearTasks();
        }
    }

    /**
     * Removes the task from the manager and then from the adapter. While others of its category
     * remain, the count is decremented, for example {A:2} becomes {A:1}. Otherwise the category is
     * gone, so a filter pointing at it reverts to "all" and the strip is rebuilt from the
     * adapter's remaining tasks. Exceptions are swallowed.
     */
    private void deleteTask(DownloadTask task) {
        try {
            DownloadManager.getInstance().removeTask(task);
            if (adapter != null) {
                adapter.removeTask(task);
            }
            String filterType = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
            if (typeCounts.get(filterType) > 1) {
                typeCounts.put(filterType, typeCounts.get(filterType) - 1);
            } else {
                if (typeFilter.equals(filterType)) {
                    typeFilter = "all";
                }
                refreshFileTypes();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Does the same bookkeeping for a batch. The containsKey check covers categories already
     * dropped by a rebuild earlier in the loop; each rebuild recounts from the adapter, which by
     * then excludes every removed task.
     */
    private void deleteTasks(ArrayList<DownloadTask> tasks) {
        try {
            DownloadManager.getInstance().removeTasks(tasks);
            if (adapter != null) {
                adapter.removeTasks(tasks);
            }
            for (DownloadTask task : tasks) {
                String filterType = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (typeCounts.containsKey(filterType) && typeCounts.get(filterType) > 1) {
                    typeCounts.put(filterType, typeCounts.get(filterType) - 1);
                } else {
                    if (typeFilter.equals(filterType))
                        typeFilter = "all";
                    refreshFileTypes();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In edit mode, search, edit and sort are hidden. Outside it, they show only when the filtered
     * list has rows. The appwall_space view is visible whenever the list is empty or edit mode is
     * on.
     */
    private void updateToolbarMenu() {

        if (isEditMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.countByType() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.countByType() != 0);
            toolbar.getMenu().findItem(R.id.menu_sort).setVisible(adapter.countByType() != 0);
        }
        if (adapter.countByType() != 0 && !isEditMode()) {
            rootView.findViewById(R.id.appwall_space).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.appwall_space).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rename is enabled only for exactly one selected task, share and delete for one or more; each
     * ThemeManager.applyTheme call gets the same flag so the styling follows the enabled state.
     */
    private void updateSelectionUi() {
        int size = selectedTasks.size();
        selectCountText.setText(String.format(getString(R.string.selected_items), size != 0 ? size : 0));
        renameButton.setEnabled(size == 1);
        ThemeManager.getInstance().applyTheme(renameButton, size == 1);
        rootView.findViewById(R.id.share).setEnabled(size > 0);
        ThemeManager.getInstance().applyTheme(rootView.findViewById(R.id.share), size > 0);
        deleteButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyTheme(deleteButton, size > 0);
    }

    public void refreshPresenterList() {
        if (null != presenter) {
            presenter.showEmptyView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_style_a;
    }

    /**
     * The saved selection and edit flag are restored before the adapter is built, so it starts
     * with them. The presenter is created before loading because the load methods call
     * presenter.refreshDownloads, and refreshFileTypes runs after loading because it reads the
     * adapter's tasks. The fileName sort loads ascending and the others descending.
     */
    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The list that onSaveInstanceState placed under selectedFilesKey is read back from
            // ObjectStore; a null result leaves the selection empty.
            List<DownloadTask> tasks = (List<DownloadTask>) ObjectStore.getOrRemove(selectedFilesKey, true);
            if (tasks != null) {
                selectedTasks.addAll(tasks);
            }
            editMode = savedInstanceState.getBoolean(checkModuleKey, false);
        }
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        selectLayout = rootView.findViewById(R.id.select_layout);
        ((ImageView) rootView.findViewById(R.id.select_close)).setOnClickListener(this);
        selectCountText = rootView.findViewById(R.id.select_count);
        rootView.findViewById(R.id.select_all).setOnClickListener(this);
        selectAllIcon = rootView.findViewById(R.id.select_all_icon);
        selectAllText = rootView.findViewById(R.id.select_all_text);
        toolbar = rootView.findViewById(R.id.bm_download_toolbar);
        titleView = rootView.findViewById(R.id.tool_bar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.download_style_a_menu);
        toolbar.setOnMenuItemClickListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.download_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new DownloadAdapter(activity);
        adapter.setSelectMode(editMode);
        adapter.setSelectedTasks(selectedTasks);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        bottomBar = rootView.findViewById(R.id.bottom_bar_layout);
        renameButton = rootView.findViewById(R.id.rename);
        renameButton.setOnClickListener(this);
        rootView.findViewById(R.id.share).setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.download_empty);
        presenter = new DownloadSearchController(this, rootView);
        presenter.clearSearch();
        String sortBy = PrefsStore.getInstance().getString("prisario_download_sort_by", "date");
        if ("type".equals(sortBy)) {
            loadSortedByType();
        } else if ("fileName".equals(sortBy)) {
            loadFiles(true, sortBy);
        } else {
            loadSortedBy(sortBy);
        }
        fileTypeRecycler = rootView.findViewById(R.id.file_type_recyclerview);
        fileTypeRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        refreshFileTypes();
        refreshEmptyState();
        // enterEditMode ignores calls while editMode is already true, so the restored flag is
        // cleared first to let it set up the views.
        if (editMode) {
            editMode = false;
            enterEditMode(false);
            updateSelectionUi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (900 == requestCode) {
            waitingResult = false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_close) {
            exitEditMode();
        } else if (id == R.id.select_all) {
            selectedTasks.clear();
            if (!allSelected) {
                selectedTasks.addAll(adapter.getActiveTasks());
            }
            updateSelectionUi();
            updateSelectAllState();
            updateToolbarMenu();
            syncAdapter();
        } else if (id == R.id.rename) {
            // Rename needs exactly one selected task. After confirming, edit mode ends and both
            // lists reload in the stored sort order, the same three-way choice initViews makes.
            if (selectedTasks.size() == 1) {
                BookmarkDialogs.showRenameFileDialog(activity, selectedTasks.get(0), new BookmarkDialogs.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        exitEditMode();
                        String sortBy = PrefsStore.getInstance().getString("prisario_download_sort_by", "date");
                        if ("type".equals(sortBy)) {
                            loadSortedByType();
                        } else if ("fileName".equals(sortBy)) {
                            loadFiles(true, sortBy);
                        } else {
                            loadSortedBy(sortBy);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } else if (id == R.id.share) {
            // Share and delete each show a toast when nothing is selected, even though
            // updateSelectionUi disables those buttons at zero.
            if (selectedTasks.size() == 0) {
                ToastUtils.show(activity, R.string.select_empty);
            } else {
                shareFiles(selectedTasks);
            }
        } else if (id == R.id.delete) {
            if (selectedTasks.isEmpty()) {
                ToastUtils.show(activity, R.string.select_empty);
            } else {
                MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
                params.title = activity.getString(R.string.delete);
                params.message = activity.getString(R.string.delete_download_tip);
                params.button1Text = activity.getString(R.string.cancel);
                params.button3Text = activity.getString(R.string.confirm);
                params.button3Listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteTasks must run before exitEditMode, because exitEditMode clears
                        // selectedTasks, the very list being passed in.
                        deleteTasks(selectedTasks);
                        exitEditMode();
                        refreshEmptyState();
                        dialog.dismiss();
                    }
                };

                MessageDialog.show(activity, params);
            }
        } else if (id == R.id.more) {
            // More offers open-with and copy-link only for a single selection. Item 0 opens the
            // file and item 1 copies its URL, and both then leave edit mode. Any other index
            // returns without leaving edit mode.
            if (selectedTasks.size() == 1) {
                MenuPopupWindow mPopupWindow = new MenuPopupWindow(activity, new int[]{R.string.open_with, R.string.copy_link}, true);
                mPopupWindow.setDismissListener(new MenuPopupWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                mPopupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        switch (type) {
                            case 0:
                                openFile(selectedTasks.get(0));
                                break;
                            case 1:
                                ClipboardUtil.copyToClipboard(activity, selectedTasks.get(0).url);
                                ToastUtils.show(activity, R.string.menu_copy_succeed);
                                break;
                            default:
                                return;
                        }
                        exitEditMode();
                    }
                });
                int[] location = new int[2];
                bottomBar.getLocationOnScreen(location);
                // The y position places the two-row menu just above the bottom bar, leaving a
                // further 19 px gap.
                mPopupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1] - getResources().getDimensionPixelSize(R.dimen.main_menu_item_height) * 2 - 19);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration needs the host activity; registered records whether it happened, so
        // onDestroy unregisters only in that case.
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            // The receiver is registered in onCreate and unregistered in onDestroy.
            activity.registerReceiver(installReceiver, filter);
            registered = true;
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null && registered) {
            activity.unregisterReceiver(installReceiver);
            registered = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // count is the adapter's filtered row count, read once and used by the sort and edit
        // branches. Search and sort fall through to the final return false; edit and clear return
        // true.
        int count = adapter.countByType();
        int itemId = item.getItemId();
        if (itemId == R.id.menu_search) {
            resetFilter();
        } else if (itemId == R.id.menu_sort) {
            if (count == 0) {
                return true;
            }
            // The popup opens with the stored sort's row checked. Each chosen row reloads the list
            // first and then stores its key, so the next launch uses the same order.
            int sortOrder = getSortOrder();
            List<Integer> sortNames = new ArrayList<>();
            sortNames.add(R.string.name);
            sortNames.add(R.string.size);
            sortNames.add(R.string.download_sort_most_recent);
            sortNames.add(R.string.type);
            new ListPopupWindow(activity, new ListPopupWindow.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (position == 0) {
                        loadFiles(true, "fileName");
                        PrefsStore.getInstance().putString("prisario_download_sort_by", "fileName");
                    } else if (position == 1) {
                        loadSortedBy("totalSize");
                        PrefsStore.getInstance().putString("prisario_download_sort_by", "totalSize");
                    } else if (position == 2) {
                        loadSortedBy("date");
                        PrefsStore.getInstance().putString("prisario_download_sort_by", "date");
                    } else if (position == 3) {
                        loadSortedByType();
                        PrefsStore.getInstance().putString("prisario_download_sort_by", "type");
                    }
                }
            }, DensityUtil.dp2px(activity, 196.0F), sortOrder, sortNames).show(activity.findViewById(R.id.appwall), Gravity.TOP | Gravity.END);
        }
        if (itemId == R.id.menu_edit) {
            if (count != 0) {
                // When the list holds exactly one task, it is selected on entry, so the bottom
                // actions work at once.
                if (count == 1) {
                    selectedTasks.addAll(adapter.getActiveTasks());
                }
                enterEditMode(false);
                updateSelectionUi();
            }
            return true;
        }
        if (itemId == R.id.menu_clear_download) {
            // Clearing all downloads needs confirmation through button 3; afterwards the adapter
            // is synced and the empty state recomputed.
            MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(activity);
            params.title = activity.getString(R.string.clear);
            params.message = activity.getString(R.string.clear_download_tip);
            params.button1Text = activity.getString(R.string.cancel);
            params.button3Text = activity.getString(R.string.confirm);
            params.button3Listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearDownloads();
                    syncAdapter();
                    refreshEmptyState();
                    dialog.dismiss();
                }
            };
            MessageDialog.show(activity, params);
            return true;
        }
        return false;
    }

    /**
     * Single-item delete behind a confirmation dialog. setFilterType is applied again afterwards
     * because deleteTask may have reset typeFilter to "all".
     */
    private void confirmDelete(final DownloadViewHolder holder) {
        BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.ActionCallback() {
            public void onConfirm() {
                deleteTask(holder.task);
                adapter.setFilterType(typeFilter);
                refreshEmptyState();
            }

            public void onCancel() {
            }

            public void onDismiss() {
            }
        }, getString(R.string.confirm_file_delete));
    }

    /**
     * A finished task (status 5) gets five actions and any other gets copy link and delete. The
     * listener maps positions back by index into whichever array was used, so both arrays and the
     * branches below must stay in the same order. The popup appears at the anchor's on-screen y.
     */
    private void showItemMenu(final DownloadViewHolder holder, View anchor, final boolean completed) {
        int[] items = completed ? new int[]{R.string.open_with, R.string.copy_link, R.string.rename, R.string.ac_share, R.string.delete}
                : new int[]{R.string.copy_link, R.string.delete};
        MenuPopupWindow popup = new MenuPopupWindow(activity, items, true);
        popup.setDismissListener(new MenuPopupWindow.DismissListener() {
            public void onDismiss() {
            }
        });
        popup.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
            public void onItemClick(int position) {
                if (completed) {
                    if (position == 0) {
                        openFile(holder.task);
                    } else if (position == 1) {
                        ClipboardUtil.copyToClipboard(activity, holder.task.url);
                        ToastUtils.show(activity, R.string.menu_copy_succeed);
                    } else if (position == 2) {
                        BookmarkDialogs.showRenameFileDialog(activity, holder.task, new BookmarkDialogs.ActionCallback() {
                            public void onConfirm() {
                                // After a rename, the holder is re-keyed with the task's tag
                                // before the list reloads in the stored sort order.
                                holder.setTaskKey(holder.task.tag);
                                String sortBy = PrefsStore.getInstance().getString("prisario_download_sort_by", "date");
                                if ("type".equals(sortBy)) {
                                    loadSortedByType();
                                } else if ("fileName".equals(sortBy)) {
                                    loadFiles(true, sortBy);
                                } else {
                                    loadSortedBy(sortBy);
                                }
                            }

                            public void onCancel() {
                            }

                            public void onDismiss() {
                            }
                        });
                    } else if (position == 3) {
                        shareFile(holder.task);
                    } else if (position == 4) {
                        confirmDelete(holder);
                    }
                } else if (position == 0) {
                    ClipboardUtil.copyToClipboard(activity, holder.task.url);
                    ToastUtils.show(activity, R.string.menu_copy_succeed);
                } else if (position == 1) {
                    confirmDelete(holder);
                }
            }
        });
        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        popup.showAt(anchor, Gravity.TOP | Gravity.END, 0, point[1]);
    }

    /**
     * On a download row, edit mode turns a tap into a selection toggle. Otherwise the progress
     * control starts the runner for status 0, 3 or 4 and pauses it for 1 or 2. The more button
     * opens the item menu, and a tap elsewhere opens the file only when the status is 5.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder vh = (DownloadViewHolder) holder;
            if (editMode) {
                toggleItemSelection(vh);
            } else {
                int id = itemView.getId();
                if (id == R.id.item_progress) {
                    Log.d("DownloadLog", "mFile.status = " + vh.task.status);
                    // The runner is looked up by the task's tag; when the registry has none, the
                    // tap does nothing.
                    DownloadTaskRunner runnable = DownloadTaskRegistry.getInstance().getTask(vh.task.tag);
                    if (runnable != null) {
                        switch (vh.task.status) {
                            case 0:
                            case 3:
                            case 4:
                                runnable.start();
                                break;
                            case 1:
                            case 2:
                                runnable.pause();
                                break;
                            default:
                                break;
                        }
                    }
                } else if (itemView.getId() == R.id.item_menu_more) {
                    boolean completed = vh.task.status == 5;
                    showItemMenu(vh, itemView, completed);
                } else if (vh.task.status == 5) {
                    openFile(vh.task);
                }
            }
        }

        // A chip tap closes search and edit mode and toggles that chip. When the adapter then
        // reports no selection (-1), the filter becomes "all"; otherwise it becomes the chip's
        // type.
        if (holder instanceof DownloadTypeAdapter.TypeViewHolder) {
            refreshAfterSelect();
            exitEditMode();
            fileTypeAdapter.toggleSelection(position);
            typeFilter = fileTypeAdapter.getSelectedPosition() == -1 ? "all" : ((DownloadTypeAdapter.TypeViewHolder) holder).getType();
            adapter.setFilterType(typeFilter);
            fileTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder vh = (DownloadViewHolder) holder;
            if (editMode) {
                toggleItemSelection(vh);
            } else {
                selectedTasks.add(vh.task);
                enterEditMode(false);
                updateSelectionUi();
            }
        }
        return true;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder holder, View itemView, int action, MotionEvent event) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ObjectStore.put(selectedFilesKey, selectedTasks);
        outState.putBoolean(checkModuleKey, editMode);
    }

    @Override
    public void applyThemeColor() {
        super.applyThemeColor();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleView.setTextColor(ThemeManager.getInstance().getTitleColor());
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_search);
        VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_search_24dp, activity.getTheme());
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getThemeColor(), 1));
            menuItem.setIcon(iconDrawable);
        }
        presenter.updateBackground();
    }

    /**
     * Wraps one task in a list so the single-file path of shareFiles is used.
     */
    private void shareFile(final DownloadTask task) {
        List<DownloadTask> files = new ArrayList<>();
        files.add(task);
        shareFiles(files);
        files.clear();
    }

    private void shareFiles(List<DownloadTask> tasks) {
        try {
            ArrayList<Uri> uris = new ArrayList<>(tasks.size());
            for (DownloadTask file : tasks) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authorities), new File(file.filePath));
                } else {
                    uri = Uri.fromFile(new File(file.filePath));
                }
                uris.add(uri);
            }
            Intent shareIntent;
            if (tasks.size() == 1) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(tasks.get(0).extra instanceof ProgressExtra1 ? ((ProgressExtra1) tasks.get(0).extra).mMimeType :
                        "*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            startActivityForResult(shareIntent, 900);
            // Only a share from edit mode starts polling. Pending polls are removed first so a
            // single chain runs, and the first poll comes after 300 ms.
            if (isEditMode()) {
                waitingResult = true;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 300);
            }
        } catch (Exception e) {
            waitingResult = false;
            LogUtils.logException("DownloadLog", e);
        }
    }


}
