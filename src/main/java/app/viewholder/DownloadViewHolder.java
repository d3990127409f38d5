/*
 * Binds a DownloadTask to a list row. The row shows a file icon by MIME type, a dot for an
 * unopened finished file, the title, sizes, and a per-status layout of speed text, progress
 * control and date. Clicks on the row, the progress control and the menu button go to
 * ItemClickListener's onItemClick, and long clicks on the row go to onItemLongClick. Theme, menu
 * tint and checkbox style are applied once in the constructor. Selection state is read only in
 * bind. setItemVisible collapses or restores the whole row.
 */
package app.viewholder;

import app.ui.DrawableFactory;
import app.ui.FileIconUtils;
import app.ui.SpeedFormatter;
import app.ui.BrowserUiUtils;
import app.ui.actions.ItemClickListener;
import app.result.DownloadTask;
import app.util.LogUtils;

import app.theme.ThemeManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.view.DownloadProgress;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.Serializable;
import java.util.ArrayList;

import locker.app.safe.applocker.R;

public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
    public final AppCompatCheckBox checkBox;
    public final ImageView icon;
    public final View dotView;
    public final TextView titleView;
    public final TextView speedView;
    public final View lineView;
    public final TextView totalSizeView;
    public final DownloadProgress progressView;
    public final AppCompatImageView moreButton;
    public final TextView dateView;

    private final ItemClickListener listener;
    private final Activity activity;

    /**
     * The task from the last bind, public so click handlers can tell which download the row shows.
     */
    public DownloadTask task;
    private boolean selectionMode = false;
    private ArrayList<DownloadTask> selectedTasks = null;
    @SuppressWarnings("FieldCanBeLocal")
    private String taskKey;

    public DownloadViewHolder(Activity activity, View view, ItemClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        checkBox = view.findViewById(R.id.item_check);
        icon = view.findViewById(R.id.item_icon);
        dotView = view.findViewById(R.id.item_dot);
        titleView = view.findViewById(R.id.item_title);
        speedView = view.findViewById(R.id.item_speed);
        lineView = view.findViewById(R.id.item_line);
        totalSizeView = view.findViewById(R.id.item_total_size);
        progressView = view.findViewById(R.id.item_progress);
        moreButton = view.findViewById(R.id.item_menu_more);
        dateView = view.findViewById(R.id.item_date);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // Progress-control clicks reach the same onClick as the row, so the listener tells them
        // apart by the view argument.
        progressView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The tint is chosen once here, not in bind, from the night-mode setting at construction.
        moreButton.setColorFilter(
                ThemeManager.getInstance().isNightMode() ? 0xFF4C525C : 0xFF000000,
                PorterDuff.Mode.SRC_IN);
        DrawableFactory.applyCircleCheckBox(this.activity, this.checkBox, false);
        ThemeManager.getInstance().applyThemeToView(view);
    }

    @SuppressLint("SetTextI18n")
    public void bind(DownloadTask progress) {
        this.task = progress;
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (this.selectionMode && this.selectedTasks != null) {
            this.checkBox.setChecked(this.selectedTasks.contains(progress));
        }

        LogUtils.logDebug("DownloadLog", "Progress.hashCode = " +
                progress.hashCode() + " Progress.fileName = " +
                progress.fileName + " Progress.status = " +
                progress.status + " Progress.extra1 = " + progress.extra);
        Serializable extra = progress.extra;
        String fileType = "*/*";
        if (extra instanceof ProgressExtra1) {
            fileType = ((ProgressExtra1) extra).mMimeType;
        }
        // Status 5 uses the local filePath for the icon; every other status uses the download URL.
        FileIconUtils.loadFileIcon(this.activity, this.icon, fileType,
                progress.status == 5 ? progress.filePath : progress.url);

        if (extra instanceof ProgressExtra1) {
            ProgressExtra1 extraInfo = (ProgressExtra1) extra;
            // The dot shows only for status 5 with isOpenedFile equal to 0. Without a
            // ProgressExtra1 extra its visibility is left as the last bind set it.
            this.dotView.setVisibility(
                    (progress.status == 5 && extraInfo.isOpenedFile == 0)
                            ? View.VISIBLE : View.GONE);
        }

        this.titleView.setText(progress.fileName);

        // Both sizes are formatted for the current locale. The 0, 2 and 3 layouts show them as
        // downloaded/total.
        String downloadedFormatted = Formatter.formatFileSize(this.activity, progress.downloadedSize);
        String totalFormatted = Formatter.formatFileSize(this.activity, progress.totalSize);

        // Status 0 and 3 share the paused layout. An unlisted status leaves the other views as the
        // last bind set them.
        this.dateView.setVisibility(View.GONE);
        switch (progress.status) {
            case 3:
            case 0:
                this.speedView.setTextColor(
                        ThemeManager.getInstance().getTitleColor());
                this.speedView.setVisibility(View.VISIBLE);
                this.speedView.setText(R.string.paused);
                this.lineView.setVisibility(View.VISIBLE);
                this.totalSizeView.setVisibility(View.VISIBLE);
                this.totalSizeView.setText(downloadedFormatted + "/" + totalFormatted);
                // The progress control is hidden in selection mode. For status 5 it is hidden in
                // both modes.
                this.progressView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                // Each case passes its own status number to setState, so the control's state
                // tracks the task status.
                this.progressView.setState(3);
                break;

            case 2:
                // Status 2 shows the speed in a fixed blue, and status 4 uses a fixed red. The
                // paused and waiting layouts use the theme title color.
                this.speedView.setTextColor(0xFF4A8FF8);
                this.speedView.setVisibility(View.VISIBLE);
                this.speedView.setText(SpeedFormatter.formatSpeed(progress.speed));
                this.lineView.setVisibility(View.VISIBLE);
                this.totalSizeView.setVisibility(View.VISIBLE);
                this.totalSizeView.setText(downloadedFormatted + "/" + totalFormatted);
                this.progressView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                this.progressView.setState(2);
                // Only status 2 updates the progress value; other layouts leave the last value
                // set.
                this.progressView.setProgress(progress.progress);
                break;

            case 5:
                this.speedView.setVisibility(View.GONE);
                this.lineView.setVisibility(View.GONE);
                this.totalSizeView.setVisibility(View.VISIBLE);
                // A status 5 row shows only the total size, without the downloaded/total pair.
                this.totalSizeView.setText(totalFormatted);
                this.progressView.setVisibility(View.GONE);
                this.progressView.setState(5);
                // Only status 5 makes the date visible. It is hidden before the switch for every
                // other status.
                this.dateView.setVisibility(View.VISIBLE);
                this.dateView.setText(BrowserUiUtils.formatDateTime(progress.date));
                break;

            case 4:
                this.speedView.setTextColor(0xFFDE2424);
                this.speedView.setVisibility(View.VISIBLE);
                this.speedView.setText(R.string.error);
                this.lineView.setVisibility(View.GONE);
                this.totalSizeView.setVisibility(View.GONE);
                this.progressView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                this.progressView.setState(4);
                break;

            case 1:
                this.speedView.setTextColor(
                        ThemeManager.getInstance().getTitleColor());
                this.speedView.setVisibility(View.VISIBLE);
                this.speedView.setText(R.string.waiting_to_download);
                this.lineView.setVisibility(View.GONE);
                this.totalSizeView.setVisibility(View.GONE);
                this.progressView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                this.progressView.setState(1);
                break;
        }

        // The menu button is hidden in selection mode, whatever the status.
        moreButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
    }

    public void setSelectedTasks(ArrayList<DownloadTask> tasks) {
        this.selectedTasks = tasks;
    }

    public void setTaskKey(String key) {
        this.taskKey = key;
    }

    /**
     * Casts the item's layout params to RecyclerView.LayoutParams, so it expects a holder whose
     * itemView already carries them. Hiding sets GONE plus zero width and height, so the row takes
     * no space in the list.
     */
    public void setItemVisible(boolean visible) {
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        // Assigning the params again requests a layout, so the size change takes effect.
        this.itemView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onItemClick(this, view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.listener != null) {
            return this.listener.onItemLongClick(this, view, getAdapterPosition());
        }
        return false;
    }
}
