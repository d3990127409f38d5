/*
 * Lists open browser tabs, one row per CustomWebView, and marks the tab that the WebViewTabManager
 * reports as current. onCreateViewHolder builds a TabViewHolder from one of two layouts chosen by
 * layoutMode and hands it the click listener. onBindViewHolder passes each web view and its
 * current flag to bind.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.WebViewTabManager;

import java.util.ArrayList;

import app.ui.actions.ItemClickListener;
import app.util.CollectionUtil;
import app.viewholder.TabViewHolder;
import locker.app.safe.applocker.R;

public class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private ItemClickListener listener;
    /**
     * 0 selects item_list_tab; any other value selects item_normal_tab.
     */
    private int layoutMode = 0;
    private final WebViewTabManager tabManager;
    /**
     * Held by reference, so changes made by the caller show once the adapter is notified.
     */
    private final ArrayList<CustomWebView> webViews;

    public TabListAdapter(ArrayList<CustomWebView> webViews, Activity activity, WebViewTabManager tabManager) {
        this.webViews = webViews;
        this.activity = activity;
        this.tabManager = tabManager;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(this.webViews);
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * Read only in onCreateViewHolder, so holders that already exist keep their layout.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for positions outside the list or for holders of another class; the
        // current tab is found by reference equality with the manager's current view.
        if (position >= 0 && position < getItemCount() && (holder instanceof TabViewHolder)) {
            ((TabViewHolder) holder).bind(this.webViews.get(position), this.webViews.get(position) == this.tabManager.getCurrentView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TabViewHolder(LayoutInflater.from(this.activity).inflate(this.layoutMode == 0 ? R.layout.item_list_tab : R.layout.item_normal_tab, viewGroup, false), this.listener);
    }
}
