package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import app.lock.unlock.HiddenFileManager;
import app.model.AnonymousAccessItem;
import app.theme2.FileListAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import event.AnonymousAccessChangedEvent;
import locker.app.safe.applocker.R;

/**
 * Intruder photos: the pictures taken after wrong attempts, newest first. A long press starts
 * selection; the delete button removes the selected photos.
 */
public class AnonymousAccessActivity extends BaseLockActivity implements FileListAdapter.SelectionListener {
    private FileListAdapter adapter;
    private View emptyView;
    private View deleteView;

    private void showFiles() {
        adapter.setItems(new ArrayList<>(HiddenFileManager.getInstance().getFiles()));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers on the event bus (see BaseActivity) for the changes HiddenFileManager posts.
     */
    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        view.findViewById(R.id.anonymous_back).setOnClickListener(v -> onBackPressed());
        // How many wrong attempts before a photo is taken.
        view.findViewById(R.id.anonymous_settings).setOnClickListener(v -> TimesSettingActivity.start(this, "IntruderGallery"));
        emptyView = view.findViewById(R.id.anonymous_empty);
        deleteView = view.findViewById(R.id.anonymous_delete);
        deleteView.setOnClickListener(v -> {
            List<AnonymousAccessItem> selected = new ArrayList<>(adapter.getSelectedItems());
            adapter.setSelectionMode(false);
            if (!selected.isEmpty()) {
                HiddenFileManager.getInstance().deleteFiles(selected);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.anonymous_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FileListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        showFiles();
        HiddenFileManager.getInstance().reload();
    }

    @Subscribe
    public void onAnonymousAccessChanged(AnonymousAccessChangedEvent event) {
        showFiles();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the selection.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_access;
    }

    @Override
    public void onSelectionChanged(List<AnonymousAccessItem> selectedItems) {
    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {
        deleteView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(int position) {
    }
}
