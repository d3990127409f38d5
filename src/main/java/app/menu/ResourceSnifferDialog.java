/*
 * Presents the downloadable files detected on a page in a bottom dialog and lets the user play
 * one, download one, or pick several for a batch download. The dialog's selectMode flag and
 * selectedFiles list are shared with every row holder: rows read them in bind, add or remove
 * entries on tap, then call setSelectMode to refresh the header, the footer button and all rows.
 * Outside select mode the footer button cancels; in select mode it becomes the download button
 * showing the summed size. The context must be an Activity, as it is cast for the inflater,
 * permission requests and row styling.
 */
package app.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import app.result.DownloadTask;
import app.ui.DrawableFactory;
import app.ui.PermissionUtils;
import app.util.ToastUtils;
import app.theme.ThemeManager;
import download.DownloadHelper;
import download.DownloadManager;

import locker.app.safe.applocker.R;

public class ResourceSnifferDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final Context context;

    /**
     * The caller's list is kept as passed, not copied; the title count, the adapter and select-all
     * all read it.
     */
    private final List<DownloadFile> files;

    /**
     * Files ticked in select mode; it survives leaving select mode through the back control, so
     * re-entering shows the same ticks.
     */
    private final List<DownloadFile> selectedFiles;

    private final AlertDialog dialog;

    private final LayoutInflater inflater;

    private FileAdapter adapter;

    private View rootView;

    private final Window window;

    private AppCompatImageView backupView;

    private TextView batchDownloadView;

    private TextView titleView;
    private TextView selectAllView;

    private LinearLayout cancelLayout;

    private TextView cancelTextView;

    /**
     * Starts false, so the dialog first opens in plain list mode.
     */
    private boolean selectMode = false;

    public ResourceSnifferDialog(Context context, List<DownloadFile> files) {
        this.context = context;
        this.files = files;
        this.selectedFiles = new ArrayList<>();
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.inflater = ((Activity) context).getLayoutInflater();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // createView runs before the dialog exists and sets rootView and every view field that
        // setSelectMode later depends on.
        mBuilder.setView(createView());
        this.dialog = mBuilder.create();
        this.dialog.setOnDismissListener(this);

        // Dim and background are set here, but size and position are applied by updateWindowLayout
        // after show.
        this.window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56F);
            window.setBackgroundDrawableResource(ThemeManager.getInstance().isNightMode() ? R.drawable.sniffer_dialog_bg_night : R.drawable.sniffer_dialog_bg_day);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_sniffer, null);
        bindViews(rootView);
        applyTheme();
        return rootView;
    }

    private void bindViews(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.url_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);

        titleView = rootView.findViewById(R.id.dialog_title);
        // The title's format string receives the total file count.
        titleView.setText(String.format(context.getString(R.string.resource_sniffer_dialog_title), files.size()));

        backupView = rootView.findViewById(R.id.backup);
        backupView.setOnClickListener(this);
        backupView.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        batchDownloadView = rootView.findViewById(R.id.batch_download);
        batchDownloadView.setOnClickListener(this);
        // Batch selection is offered only when there are at least two files.
        batchDownloadView.setVisibility(files.size() > 1 ? View.VISIBLE : View.GONE);

        selectAllView = rootView.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        selectAllView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // With no selection this shows the select-all label, except for an empty file list, where
        // zero equals zero and the deselect label appears.
        selectAllView.setText(selectedFiles.size() == files.size() ? R.string.deselect_all : R.string.select_all_item);

        cancelLayout = rootView.findViewById(R.id.cancel);
        cancelLayout.setOnClickListener(this);
        // Resource 0 clears the background, so the footer button looks plain outside select mode
        // and blue inside it.
        cancelLayout.setBackgroundResource(selectMode ? R.drawable.blue_button_selector : 0);
        cancelTextView = rootView.findViewById(R.id.cancel_text);
        cancelTextView.setTextColor(selectMode ? Color.WHITE : Color.GRAY);
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyThemeToView(rootView);
    }

    /**
     * Landscape uses a fixed dimension width and raises the dialog by a vertical margin of 3.5% of
     * the container height; portrait spans the full width flush with the bottom. Being public, it
     * can be reapplied when the configuration changes.
     */
    public void updateWindowLayout(Configuration config) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            int orientation = config.orientation;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                params.verticalMargin = 0.035F;
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.verticalMargin = 0.0F;
            }

            window.setAttributes(params);
        }
    }

    /**
     * Rebuilds all mode-dependent views from the current flag and selection, so it is also called
     * with true just to refresh after a tick changes; bindViews must have run first.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        titleView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        backupView.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
        batchDownloadView.setVisibility(this.selectMode ? View.GONE : View.VISIBLE);
        selectAllView.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
        selectAllView.setText(selectedFiles.size() == files.size() ? R.string.deselect_all : R.string.select_all_item);

        String downloadText;
        // Files with unknown or zero size are left out of the total: selecting one file of
        // 1,000,000 bytes and one of size -1 labels the button with 1,000,000 bytes formatted.
        if (this.selectMode && selectedFiles.size() > 0) {
            long fileSize = 0L;
            for (DownloadFile file : selectedFiles) {
                if (file.getTotalSize() > 0L) {
                    fileSize += file.getTotalSize();
                }
            }
            downloadText = context.getString(R.string.download) + "(" +
                    Formatter.formatFileSize(context, fileSize) + ")";
        } else {
            downloadText = context.getString(R.string.download);
        }

        cancelLayout.setBackgroundResource(this.selectMode ? R.drawable.blue_button_selector : 0);
        cancelTextView.setText(!this.selectMode ? context.getString(R.string.cancel) : downloadText);
        cancelTextView.setTextColor(this.selectMode ? Color.WHITE : Color.GRAY);

        // Rebinding every row makes the checkboxes and per-row download buttons follow the new
        // mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Showing an already visible dialog does nothing, and the window layout is applied only after
     * show, using the current orientation.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            updateWindowLayout(context.getResources().getConfiguration());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This local shadows the field and holds the mode to switch to; ids not handled below
        // return before setSelectMode runs.
        boolean selectMode = false;
        if (id == R.id.batch_download) {
            selectMode = true;
        } else if (id == R.id.select_all) {
            // Toggles between all and none: any partial selection becomes the full list, cleared
            // first so no file is added twice, and a full selection is emptied.
            if (selectedFiles.size() != files.size()) {
                selectedFiles.clear();
                selectedFiles.addAll(files);
            } else {
                selectedFiles.clear();
            }
            selectMode = true;
        } else if (id == R.id.cancel) {
            // In select mode this button starts the batch download of the selected files
            if (this.selectMode) {
                if (selectedFiles.size() > 0) {
                    boolean havePermission = PermissionUtils.hasStoragePermission((Activity) context, "");
                    if (!havePermission) {
                        if (DownloadManager.getInstance().getPermissionHandler() == null) {
                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                        } else {
                            DownloadManager.getInstance().getPermissionHandler().requestPermission();
                        }
                        // Returning without dismissing keeps the dialog and its selection open, so
                        // the user can press download again once permission is granted.
                        return;
                    } else {
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            // Files whose URL already has a download task are skipped rather than
                            // started a second time.
                            if (DownloadManager.getInstance().findTask(selectedFiles.get(i).getUrl()) == null) {
                                DownloadManager.getInstance().startDownload(
                                        selectedFiles.get(i).getUrl(),
                                        selectedFiles.get(i).getFileName(),
                                        selectedFiles.get(i).getMediaType());
                            }
                        }
                    }
                } else {
                    ToastUtils.show(context, R.string.no_data_download);
                    return;
                }
            }
            // Reached outside select mode as a plain cancel, or after the batch downloads were
            // started.
            dialog.dismiss();
            return;
        } else if (id == R.id.backup) {
            selectMode = false;
        } else {
            return;
        }
        setSelectMode(selectMode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Row holder for one file; it binds the row's views to a DownloadFile and reacts to taps on
     * the row body, the play icon and the download button.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        private TextView sizeView;

        private TextView downloadView;

        /**
         * Points at the dialog's selectedFiles, set by the adapter before each bind, so ticking a
         * row changes the dialog's selection directly.
         */
        private List<DownloadFile> selectedList;

        private DownloadFile file;

        private ImageView playIcon;

        private AppCompatCheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.file_name);
            sizeView = itemView.findViewById(R.id.file_size);
            playIcon = itemView.findViewById(R.id.play_video);
            playIcon.setOnClickListener(this);
            downloadView = itemView.findViewById(R.id.download);
            downloadView.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.item_check);
            DrawableFactory.applyCircleCheckBox((Activity) context,checkBox,false);
        }

        public void bind(DownloadFile file) {
            // The media type must be non-null, since startsWith is called on it.
            String mime_type = file.getMediaType();
            // The play button is only offered for playable media types
            if (mime_type.startsWith("video/mp4") ||
                    mime_type.startsWith("video/avi") ||
                    mime_type.startsWith("application/vnd.rn-realmedia-vbr") ||
                    mime_type.startsWith("application/vnd.rn-realmedia") ||
                    mime_type.startsWith("video/x-ms-wmv") ||
                    mime_type.startsWith("video/x-matroska") ||
                    mime_type.startsWith("video/quicktime") ||
                    mime_type.startsWith("video/3gpp") ||
                    mime_type.startsWith("video/mpg") ||
                    mime_type.startsWith("video/x-mpeg") ||
                    mime_type.startsWith("video/mpeg") ||
                    mime_type.startsWith("application/x\u2011pds") ||
                    mime_type.startsWith("video/mp2t") ||
                    mime_type.startsWith("video/x-m4v") ||
                    mime_type.startsWith("video/mpeg4") ||
                    mime_type.startsWith("video/x-sgi-movie") ||
                    mime_type.startsWith("audio/x-pn-realaudio") ||
                    mime_type.startsWith("audio/x-pn-realaudio-plugin") ||
                    mime_type.startsWith("video/x-ms-asf") ||
                    mime_type.startsWith("video/x-ivf") ||
                    mime_type.startsWith("video/x-mpg") ||
                    mime_type.startsWith("video/vnd.rn-realvideo") ||
                    mime_type.startsWith("video/x-ms-wm") ||
                    mime_type.startsWith("video/x-ms-wmx") ||
                    mime_type.startsWith("video/x-ms-wvx") ||
                    mime_type.startsWith("video/webm")) {
                // Matching is by prefix, so a type carrying parameters after a listed value, such
                // as video/mp4 with a codecs suffix, still shows the play button.
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            this.file = file;
            nameView.setText(file.getFileName());
            long size = file.getTotalSize();
            // A negative size shows the unknown label, while zero is formatted like any other
            // size.
            sizeView.setText(size < 0L ? context.getString(R.string.unknown) :
                    Formatter.formatFileSize(context, size));

            checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // The tick is only refreshed in select mode; outside it the checkbox is hidden and may
            // keep a recycled row's old state.
            if (selectMode && selectedList != null) {
                checkBox.setChecked(selectedList.contains(file));
            }
            downloadView.setVisibility(!selectMode ? View.VISIBLE : View.GONE);
        }

        public void setSelectedList(List<DownloadFile> selectedList) {
            this.selectedList = selectedList;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.play_video) {
                VideoPlayActivity.start(context, file.getUrl());
                dialog.dismiss();
            } else if (id == R.id.download) {
                // The dialog closes before the download path runs, so when permission is missing
                // this tap only triggers the request and starts no download.
                dialog.dismiss();

                DownloadTask downloadTask = DownloadManager.getInstance().findTask(file.getUrl());
                // An existing task for the URL is handed to DownloadHelper instead of starting a
                // second download.
                if (downloadTask != null) {
                    DownloadHelper.handleExistingTask(
                            (Activity) context,
                            file.getUrl(),
                            file.getFileName(),
                            file.getMediaType(),
                            downloadTask
                    );
                } else {
                    boolean havePermission = PermissionUtils.hasStoragePermission((Activity) context, "");
                    if (!havePermission) {
                        if (DownloadManager.getInstance().getPermissionHandler() == null) {
                            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                        } else {
                            DownloadManager.getInstance().getPermissionHandler().requestPermission();
                        }
                    } else {
                        DownloadManager.getInstance().startDownload(file.getUrl(), file.getFileName(), file.getMediaType());
                    }
                }
            } else {
                // A tap on the row body outside select mode does nothing; inside it the tick is
                // toggled and the file added to or removed from the shared selection, then
                // setSelectMode(true) recomputes the total, the select-all label and all rows.
                if (selectMode) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        selectedList.add(file);
                    } else {
                        selectedList.remove(file);
                    }
                    setSelectMode(true);
                }
            }
        }

    }

    class FileAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // A null file list counts as empty, giving no rows.
            return files == null ? 0 : files.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            // Handing the shared selection to each holder at bind time keeps recycled holders
            // pointing at the same list.
            fileHolder.setSelectedList(selectedFiles);
            fileHolder.bind(files.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.dialog_resource_sniffer_item, parent, false);
            // Theme colours are applied once when a row view is created, not on each rebind.
            ThemeManager.getInstance().applyThemeToView(view);
            return new FileViewHolder(view);
        }
    }

}
