/*
 * Lays out download tasks for a RecyclerView in two sections, active and finished. When there are
 * active tasks, each section gets a header row. getItemCount, getItemViewType and getItem must
 * agree on where the headers sit. A type filter never changes positions: rows whose MIME category
 * differs, and the headers, are hidden at bind time instead. Each bound row registers a listener
 * on its task runner that rebinds the row as the task progresses and, on finish, moves the task
 * into the finished section ordered by date.
 */
package app.adapters;

import app.ui.FileIconUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

import downloader.DownloadTaskRunner;
import downloader.TaskListener;
import app.result.DownloadTask;
import app.ui.actions.ItemClickListener;
import app.util.LogUtils;
import app.viewholder.DownloadViewHolder;
import app.viewholder.HeaderViewHolder;
import app.download2.DownloadTaskRegistry;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Holds either "all" or a category as returned by FileIconUtils.getMimeCategory. setFilterType
     * also refreshes the list.
     */
    public String filterType = "all";
    /**
     * setTasks stores references to the caller's lists, so removals here change those lists too.
     */
    private List<DownloadTask> activeTasks;
    private List<DownloadTask> finishedTasks;
    private boolean selectMode = false;
    private ItemClickListener listener;
    private ArrayList<DownloadTask> selectedTasks = null;

    public DownloadAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        activeTasks = new ArrayList<>();
        finishedTasks = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: 2 active and 3 finished tasks give 3 + 4 = 7 rows. 0 active and 3 finished give
        // 3 rows with no header.
        int size = 0;
        size += activeTasks.size() == 0 ? 0 : activeTasks.size() + 1;

        // the finished section gets its own header only when active tasks are shown
        if (size == 0) {
            size += finishedTasks.size();
        } else {
            size += finishedTasks.size() == 0 ? 0 : finishedTasks.size() + 1;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 marks the header at position 0, type 1 the finished header at activeTasks.size()
        // + 1, and 999 every task row. With 2 active and 3 finished tasks, positions 0 and 3 are
        // headers, 1 to 2 are active tasks and 4 to 6 are finished ones.
        if (activeTasks.size() != 0 && finishedTasks.size() == 0) {
            if (position == 0) {
                return 0;
            }
        } else if (activeTasks.size() != 0 && finishedTasks.size() != 0) {
            if (position == 0) {
                return 0;
            } else if (position == activeTasks.size() + 1) {
                return 1;
            }
        }
        return 999;
    }

    public int countByType() {
        int count = 0;

        // Under any filter other than all, each task's extra must be a ProgressExtra1, or the cast
        // throws.
        if ("all".equals(filterType)) {
            count = activeTasks.size() + finishedTasks.size();
        } else {
            for (DownloadTask task : activeTasks) {
                String type = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (filterType.equals(type)) {
                    count++;
                }
            }
            for (DownloadTask task : finishedTasks) {
                String type = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (filterType.equals(type)) {
                    count++;
                }
            }
        }

        return count;
    }

    public List<DownloadTask> getActiveTasks() {
        return activeTasks;
    }

    public List<DownloadTask> getFinishedTasks() {
        return finishedTasks;
    }

    /**
     * Reverses the layout above. With 2 active and 3 finished tasks, position 4 gives
     * finishedTasks.get(4 - 2 - 2), the first finished task. Header positions lead to index -1,
     * and that exception is caught, so headers and any out-of-range position return null.
     */
    public DownloadTask getItem(int position) {
        try {
            if (activeTasks.size() != 0) {
                if (finishedTasks.size() == 0) {
                    return activeTasks.get(position - 1);
                } else {
                    if (position < activeTasks.size() + 1) {
                        return activeTasks.get(position - 1);
                    } else {
                        return finishedTasks.get(position - activeTasks.size() - 2);
                    }
                }
            } else {
                if (finishedTasks.size() != 0) {
                    return finishedTasks.get(position);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a new list, active tasks first and then finished ones.
     */
    public List<DownloadTask> getFilteredTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        if ("all".equals(filterType)) {
            tasks.addAll(activeTasks);
            tasks.addAll(finishedTasks);
        } else {
            for (DownloadTask task : activeTasks) {
                String type = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (filterType.equals(type)) {
                    tasks.add(task);
                }
            }
            for (DownloadTask task : finishedTasks) {
                String type = FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType);
                if (filterType.equals(type)) {
                    tasks.add(task);
                }
            }
        }

        return tasks;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder viewHolder = (DownloadViewHolder) holder;

            DownloadTask task = getItem(position);
            if (task != null) {
                // A listener is added only when the registry has a runner for this tag, and a new
                // one is added on every bind.
                DownloadTaskRunner runner = DownloadTaskRegistry.getInstance().getTask(task.tag);
                if(runner != null)
                    runner.addListener(new DownloadTaskListener(task.tag, this, viewHolder));

                viewHolder.setTaskKey(task.tag);
                viewHolder.setSelectionMode(selectMode);
                viewHolder.setSelectedTasks(selectedTasks);
                viewHolder.bind(task);
                // Filtered-out rows stay in the list and are only hidden, so positions do not
                // shift when the filter changes.
                viewHolder.setItemVisible(filterType.equals("all") ? true : FileIconUtils.getMimeCategory(((ProgressExtra1) task.extra).mMimeType).equals(filterType));
            }
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bindTitle();
            // Headers show only under the all filter.
            viewHolder.setItemVisible(filterType.equals("all"));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Types 0 and 1 share the header layout, and the holder gets the type as an argument.
        if (viewType == 0 || viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_download_title, parent, false), viewType);
        }
        View view = inflater.inflate(R.layout.item_download, parent, false);
        return new DownloadViewHolder(activity, view, listener);
    }

    public void setFilterType(String type) {
        filterType = type;
        notifyDataSetChanged();
    }


    /**
     * Removes the task from whichever list holds it and redraws everything.
     */
    public void removeTask(DownloadTask task) {
        activeTasks.remove(task);
        finishedTasks.remove(task);
        notifyDataSetChanged();
    }

    public void clearTasks() {
        activeTasks.clear();
        finishedTasks.clear();
        notifyDataSetChanged();
    }

    public void removeTasks(List<DownloadTask> tasks) {
        activeTasks.removeAll(tasks);
        finishedTasks.removeAll(tasks);
        notifyDataSetChanged();

    }

    /**
     * Selection mode and selected tasks take effect on the next bind, because these setters do not
     * refresh.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTasks(List<DownloadTask> activeTasks, List<DownloadTask> finishedTasks) {
        this.activeTasks = activeTasks;
        this.finishedTasks = finishedTasks;
        notifyDataSetChanged();
    }


    public void setSelectedTasks(ArrayList<DownloadTask> selectedTasks) {
        this.selectedTasks = selectedTasks;
    }

    /**
     * Listens to one task's runner. The weak references do not keep the adapter or the row holder
     * from being collected while the runner still holds this listener.
     */
    private static class DownloadTaskListener extends TaskListener {
        private final WeakReference<DownloadAdapter> ownerRef;
        private final WeakReference<DownloadViewHolder> itemRef;

        DownloadTaskListener(Object tag, DownloadAdapter owner, DownloadViewHolder holder) {
            super(tag);
            this.ownerRef = new WeakReference<>(owner);
            this.itemRef = new WeakReference<>(holder);
        }


        /**
         * Replaces the active task whose hashCode matches the updated task, keeping the last
         * match. No match leaves the list unchanged, and any exception is ignored. The adapter is
         * not notified, because the caller rebinds the holder itself.
         */
        private void updateTask(DownloadTask task){
            try {
                DownloadAdapter owner = ownerRef.get();
                if (owner != null) {
                    int index = -1;
                    for (int i = 0; i < owner.getActiveTasks().size(); i++) {
                        if(task.hashCode() == owner.getActiveTasks().get(i).hashCode())
                            index = i;
                    }
                    if(index != -1){
                        owner.getActiveTasks().set(index, task);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(DownloadTask task) {
            if (task.exception != null) {
                // Only the exception is logged, at debug level, and the row is still rebound.
                LogUtils.logDebug("AlexLog", "文件下载报错" + task.exception);
            }
            DownloadViewHolder holder = itemRef.get();
            // If the row holder has been collected, the stored task is not updated either.
            if (holder != null) {
                holder.bind(task);
                updateTask(task);
            }
        }

        @Override
        public void onProgress(DownloadTask task) {
            DownloadViewHolder holder = itemRef.get();
            if (holder != null) {
                holder.bind(task);
                updateTask(task);
            }
        }

        @Override
        public void onRemove(DownloadTask task) {

        }

        @Override
        public void onStart(DownloadTask task) {
            DownloadViewHolder holder = itemRef.get();
            if (holder != null) {
                holder.bind(task);
                updateTask(task);
            }
        }

        @Override
        public void onFinish(File file, DownloadTask task) {
            DownloadAdapter owner = ownerRef.get();
            if (owner != null) {
                owner.activeTasks.remove(task);
                // Inserts before the first finished task whose date is no later than this one. For
                // example, dates 9, 5, 2 with a new 6 give 9, 6, 5, 2. An empty list leaves index
                // 0.
                int index = 0;
                for (int i = 0; i < owner.finishedTasks.size(); i++) {
                    if (task.date >= owner.finishedTasks.get(i).date) {
                        index = i;
                        break;
                    }
                }
                owner.finishedTasks.add(index, task);
                // A full refresh is used because headers and positions in both sections may
                // change.
                owner.notifyDataSetChanged();
            }
        }
    }

}
