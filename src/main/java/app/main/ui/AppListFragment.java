/*
 * Shows the apps of one category in a vertical `RecyclerView`, with a placeholder image when the
 * list is empty. `initView` builds the adapter but fills it only if the shared `AppListManager`
 * already has apps; otherwise the parent calls `showCategory` once loading finishes. `refreshItem`
 * locks the adapter's selected app once permissions are granted and redraws that row.
 */
package app.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.PermissionUtils;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.theme2.AppInfoAdapter;
import app.util.CollectionUtil;

import app.model.AppInfo;

import java.util.List;

import locker.app.safe.applocker.R;

import appwall.BaseFragment;

public class AppListFragment extends BaseFragment {
    /**
     * Category code: 0 is all apps, 1 is system apps, and 2 to 5 go to `getAppsByCategory`. The
     * no-arg constructor leaves it at 0, so an instance made that way shows all apps.
     */
    private int categoryType;
    private AppInfoAdapter adapter;
    private AppCompatImageView emptyView;

    public AppListFragment() {
    }

    public AppListFragment(int categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_child;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        AppListManager.getInstance().updateFromLoaded();
        RecyclerView recyclerView = view.findViewById(R.id.app_info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new AppInfoAdapter(activity, layoutInflater);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.app_info_empty);
        // With no apps loaded yet, the adapter stays empty and the placeholder keeps its layout
        // visibility until `showCategory` runs.
        if (CollectionUtil.sizeOf(AppListManager.getInstance().getApps()) != 0) {
            showCategory(categoryType);
        }
    }

    /**
     * Without all permissions this does nothing. The row is redrawn by the adapter's selected
     * index, so that index must belong to the same selected app.
     */
    public void refreshItem() {
        if (!PermissionUtils.getInstance().hasAllPermissions()) {
            return;
        }
        AppInfo info = adapter.getSelectedApp();
        if (info != null) {
            AppLockManager.getInstance().addLockedApp(info);
            adapter.notifyItemChanged(adapter.getSelectedIndex());
        }
    }

    /**
     * Calls made before `initView` find a null adapter and are ignored. An unknown category leaves
     * the adapter's list unchanged but still updates the placeholder from the current item count.
     */
    public void showCategory(int category) {
        if (adapter != null) {
            List<AppInfo> apps = null;
            switch (category) {
                case 0:
                    apps = AppListManager.getInstance().getApps();
                    adapter.setApps(apps);
                    break;
                case 1:
                    apps = AppListManager.getInstance().getSystemApps();
                    adapter.setApps(apps);
                    break;
                case 2:
                    apps = AppListManager.getInstance().getAppsByCategory(2);
                    adapter.setApps(apps);
                    break;
                case 3:
                    apps = AppListManager.getInstance().getAppsByCategory(3);
                    adapter.setApps(apps);
                    break;
                case 4:
                    apps = AppListManager.getInstance().getAppsByCategory(4);
                    adapter.setApps(apps);
                    break;
                case 5:
                    apps = AppListManager.getInstance().getAppsByCategory(5);
                    adapter.setApps(apps);
                    break;
                default:
                    break;
            }
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
