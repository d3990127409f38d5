package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import app.dialog.CameraPermissionDialog;
import app.lock.AppLockPreferences;
import app.lock.unlock.HiddenFileManager;
import app.model.AnonymousAccessItem;
import app.permission.CameraPermissionRequest;
import app.theme2.FileListAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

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
    private SwitchButton enableSwitch;

    private void showFiles() {
        adapter.setItems(new ArrayList<>(HiddenFileManager.getInstance().getFiles()));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The lock overlay takes photos while this is on and the camera may be used; switching on
     * without the camera permission asks for it first.
     */
    private void setPhotosOn(boolean on) {
        if (on && !CameraPermissionRequest.hasPermission(this)) {
            new CameraPermissionDialog(this).show();
            return;
        }
        AppLockPreferences.getInstance().putBoolean("save_anonymous_status", on);
        enableSwitch.setChecked(on, true);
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
        view.findViewById(R.id.anonymous_enable_layout).setOnClickListener(v -> setPhotosOn(!enableSwitch.isChecked()));
        enableSwitch = view.findViewById(R.id.anonymous_enable);
        // The row takes the tap, so the switch only shows the state.
        enableSwitch.setClickable(false);
        enableSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false)
                && CameraPermissionRequest.hasPermission(this), false);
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

    /**
     * The camera was granted through the dialog's request (code 7000): photos go on.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 7000) {
            setPhotosOn(true);
        }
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

    /**
     * A tap outside selection opens nothing: the app has no viewer for intruder photos (the
     * gallery's viewers are for the phone's media and first ask for access to it), so the tap is
     * left unbound.
     */
    @Override
    public void onItemClicked(int position) {
    }
}
