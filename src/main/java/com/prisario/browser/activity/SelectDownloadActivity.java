/*
 * Shows the files passed in the launching intent as a four-column grid of thumbnails, lets the
 * user tick any of them, and hands the ticked ones to the download manager. The shared list
 * selectedFiles is the one record of what is selected. The view holders add and remove entries on
 * tap. The select-all button fills or empties it from the adapter's items. After either change the
 * toolbar count and the select-all icon and label are refreshed. Binding reads the same list to
 * draw each cell's check mark, so a bulk change must be followed by notifying the adapter.
 */
package com.prisario.browser.activity;

import app.ui.DrawableFactory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.DownloadFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.browser.activity.base.WebBaseActivity;

import download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

import app.util.CollectionUtil;
import app.util.DensityUtil;
import decoration.GridSpacingDecoration;

public class SelectDownloadActivity extends WebBaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private SelectDownloadActivity.DownloadAdapter adapter;
    /**
     * Read and written by the inner adapter and view holders. Its entries are the adapter's own
     * item objects, and comparing its size with getItemCount decides the select-all state.
     */
    public List<DownloadFile> selectedFiles;
    private LinearLayout selectAllButton;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    private LinearLayout downloadButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_download;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The title starts at zero selected, and every later update passes the current count as
        // the format's only argument.
        toolbar.setTitle(String.format(getString(R.string.selected_items), 0));

        selectAllButton = findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        selectAllIcon = findViewById(R.id.select_all_icon);
        selectAllText = findViewById(R.id.select_all_text);
        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);

        selectedFiles = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four spans per row, with 4dp of spacing converted to pixels for the decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(this, 4.0F)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectDownloadActivity.DownloadAdapter(this);
        recyclerView.setAdapter(adapter);

        // This must come after the adapter is created, since it fills that adapter.
        loadDownloadsFromIntent();
    }

    private void loadDownloadsFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            List<DownloadFile> files = intent.getParcelableArrayListExtra("key_download_image_list");
            // setItems copies the entries into the adapter's own list only when
            // CollectionUtil.sizeOf reports more than zero, so the grid is left empty otherwise.
            adapter.setItems(files);
        }
    }

    @Override
    public void applyWindowTheme() {
        super.applyWindowTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            // If all are already selected, the selection is cleared. For example, with 3 items and
            // 3 selected, the button clears the selection. With 1 of 3 selected, it clears first
            // and then adds all 3, so no file is listed twice. With an empty grid, 0 equals 0, so
            // this branch is taken.
            if (selectedFiles.size() == adapter.getItemCount()) {
                // 既然已经被全选，则全部取消选择
                selectedFiles.clear();
            } else {
                // 没有被全选，则全部选中
                selectedFiles.clear();
                selectedFiles.addAll(adapter.getItems());
            }
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
            updateSelectAllState();
            // Every visible cell is rebound because bind reads its check state from selectedFiles.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.download) {
            // The downloads are started on a separate thread, and finish is called at once without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadFile downloadFile : selectedFiles) {
                        DownloadManager.getInstance().startDownload(downloadFile.getUrl(), downloadFile.getFileName(), downloadFile.getMediaType());
                    }
                }
            }).start();
            finish();
        }
    }

    private void updateSelectAllState() {
        // With an empty grid and nothing selected, the sizes match, so the button shows the
        // deselect icon and label.
        boolean selectedAll = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(selectedAll ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(selectedAll ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * Keeps its own list of files and uses a single view type, so every cell is a
     * DownloadViewHolder.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final List<DownloadFile> items;

        public DownloadAdapter(Activity activity) {
            this.activity = activity;
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the live backing list, not a copy; select-all adds these same objects to
         * selectedFiles.
         */
        public List<DownloadFile> getItems() {
            return items;
        }

        public void setItems(List<DownloadFile> files) {
            items.clear();
            if (CollectionUtil.sizeOf(files) > 0) {
                items.addAll(files);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding only happens for a DownloadViewHolder at a position inside the list.
            if (holder instanceof DownloadViewHolder && position >= 0 && position < CollectionUtil.sizeOf(items)) {
                ((DownloadViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated with attachToRoot false so that RecyclerView attaches it
            // itself.
            return new DownloadViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.item_select_download, parent, false));
        }
    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Activity activity;
        private final AppCompatImageView imageView;
        private final AppCompatCheckBox checkBox;
        private final FrameLayout checkLayout;
        /**
         * Set on each bind and read by onClick. Since holders are recycled, it points at whichever
         * file was bound last.
         */
        private DownloadFile file;

        public DownloadViewHolder(Activity activity, View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            imageView = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.check_box);
            checkLayout = itemView.findViewById(R.id.check_layout);
        }


        public void bind(DownloadFile file) {
            this.file = file;

            DrawableFactory.applyCheckBoxStyle(activity, checkBox, false);

            // The check state is rebuilt from selectedFiles on every bind, so a recycled holder
            // does not keep the previous file's check.
            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
            }

            // 只在宿主页面仍然存活时加载缩略图
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                // The same wallpaper drawable serves as both placeholder and error image, and the
                // image is center-cropped without a fade.
                Glide.with(activity).load(file.getUrl())
                        .error(R.drawable.prisario_wallpaper)
                        .placeholder(R.drawable.prisario_wallpaper)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);
            }
        }

        @Override
        public void onClick(View v) {
            // The tap toggles membership and updates only this holder's views, so the adapter is
            // not notified.
            if (selectedFiles.contains(file)) {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
                selectedFiles.remove(file);
            } else {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
                selectedFiles.add(file);
            }

            // The count and button are refreshed after every toggle. For example, ticking the last
            // of 4 cells makes the sizes equal and switches the button to deselect.
            updateSelectAllState();
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
        }

    }

}
