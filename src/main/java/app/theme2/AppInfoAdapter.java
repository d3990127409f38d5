/*
 * Shows installed apps in a RecyclerView, each row with icon, name and a switch whose selected
 * state mirrors whether AppLockManager has the package locked. Tapping a locked row opens a
 * confirm dialog and unlocks only after confirmation. Tapping an unlocked row locks it when
 * PermissionUtils reports every permission granted. Otherwise it remembers the app in selectedApp
 * and asks MainActivity to show its tip.
 */
package app.theme2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.BaseDialog;
import app.lock.AppHelper;
import app.lock.PermissionUtils;
import app.lock.unlock.AppLockManager;
import app.model.AppInfo;
import app.util.CollectionUtil;

import com.prisario.lock.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<AppInfo> apps;
    private AppInfo selectedApp;

    public AppInfoAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        this.apps = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(apps);
    }

    public AppInfo getSelectedApp() {
        return selectedApp;
    }

    /**
     * Returns 0 when nothing was picked. It returns -1 when the picked app is no longer in the
     * current list, because indexOf finds no match.
     */
    public int getSelectedIndex() {
        if (selectedApp == null) {
            return 0;
        } else {
            return apps.indexOf(selectedApp);
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to the caller's list do not
     * show here. Null or empty input just leaves the list empty.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps.clear();
        if (CollectionUtil.sizeOf(apps) > 0) {
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((AppViewHolder) holder).bind(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_app_info_rv, parent, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView switchView;
        private final TextView nameView;
        private AppInfo app;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
            itemView.setOnClickListener(this);
        }

        public void bind(AppInfo appInfo) {
            this.app = appInfo;
            icon.setImageDrawable(appInfo.getIcon());
            nameView.setText(appInfo.getName());
            // The switch is re-read from AppLockManager on every bind, so recycled rows never keep
            // a previous app's state.
            switchView.setSelected(AppLockManager.getInstance().isPackageLocked(appInfo.getPackageName()));
        }

        @Override
        public void onClick(View view) {
            // A selected switch means the app is locked. It is only unlocked inside the dialog's
            // confirm callback, which also closes all open BaseDialogs.
            if (switchView.isSelected()) {
                AppHelper.showConfirmDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseDialog.dismissAll();
                        switchView.setSelected(false);
                        AppLockManager.getInstance().removeLockedApp(app);
                    }
                });
            } else {
                if (PermissionUtils.getInstance().hasAllPermissions()) {
                    switchView.setSelected(!switchView.isSelected());
                    AppLockManager.getInstance().addLockedApp(app);
                } else {
                    // Kept so getSelectedApp and getSelectedIndex can report which row asked to be
                    // locked while permissions were missing.
                    selectedApp = app;

                    if (activity instanceof MainActivity)
                        ((MainActivity) activity).showMainTip();
                }
            }

        }
    }
}
