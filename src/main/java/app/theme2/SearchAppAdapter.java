/*
 * Shows app search results with the matched part of each name drawn in a highlight colour, plus a
 * lock switch per row. setData stores the list and query, and each bind marks the first
 * case-insensitive match. Tapping toggles the lock through AppLockManager: unlocking needs the
 * confirm dialog, locking happens at once. Either way AppListManager re-sorts and notifies
 * listeners of the app list.
 */
package app.theme2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.BaseDialog;
import app.lock.AppHelper;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.model.AppInfo;
import app.util.CollectionUtil;
import app.util.StringUtils;

import java.util.List;

import locker.app.safe.applocker.R;

public class SearchAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private List<AppInfo> apps;
    private String query;
    ForegroundColorSpan highlightSpan;

    public SearchAppAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(apps);
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged. A new highlight
     * span is built on every call.
     */
    public void setData(List<AppInfo> apps, String query) {
        this.apps = apps;
        this.query = query;

        highlightSpan = new ForegroundColorSpan(Color.parseColor("#ff5b78ee"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((SearchViewHolder) holder).bind(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_app_info_rv, parent, false);
        return new SearchViewHolder(view);
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView switchView;
        private final TextView nameView;
        private AppInfo app;

        public SearchViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
            itemView.setOnClickListener(this);
        }

        public void bind(AppInfo appInfo) {
            this.app = appInfo;

            String appName = app.getName();

            // Matching ignores case and marks only the first hit. For example, name "Camera" with
            // query "MER" finds "mer" at 2, so characters 2 to 5 are coloured. With no hit,
            // indexOf gives -1 and the name is set with no span.
            if (!StringUtils.isEmpty(query)) {
                SpannableString spannableString = new SpannableString(appName);
                int startIndex = appName.toLowerCase().indexOf(query.toLowerCase());
                int endIndex = startIndex + query.length();
                if (startIndex != -1)
                    spannableString.setSpan(highlightSpan, startIndex, endIndex, 0);
                nameView.setText(spannableString);
            } else nameView.setText(appName);

            icon.setImageDrawable(appInfo.getIcon());
            switchView.setSelected(AppLockManager.getInstance().isPackageLocked(appInfo.getPackageName()));
        }

        @Override
        public void onClick(View view) {
            // Unlike AppInfoAdapter, locking here does not check permissions. Both branches
            // re-sort and notify the app list so other views pick up the new lock state.
            if (switchView.isSelected()) {
                AppHelper.showConfirmDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseDialog.dismissAll();
                        switchView.setSelected(false);
                        AppLockManager.getInstance().removeLockedApp(app);
                        AppListManager.getInstance().sortApps();
                        AppListManager.getInstance().notifyAppsChanged();
                    }
                });
            } else {
                switchView.setSelected(!switchView.isSelected());
                AppLockManager.getInstance().addLockedApp(app);
                AppListManager.getInstance().sortApps();
                AppListManager.getInstance().notifyAppsChanged();
            }
        }
    }
}
