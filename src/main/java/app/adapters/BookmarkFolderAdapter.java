/*
 * Shows a list of bookmark folders. Each row is inflated from the folder layout, themed by
 * ThemeManager and bound to a FolderViewHolder that receives the click listener. A null folder
 * list shows nothing.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.List;

import locker.app.safe.applocker.R;

import app.ui.actions.ItemClickListener;
import app.viewholder.FolderViewHolder;
import app.theme.ThemeManager;

public class BookmarkFolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private List<BookmarkItem> folders;
    private ItemClickListener listener;

    public BookmarkFolderAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.bind(folders.get(position));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bookmark_folder, parent, false);
        // The theme is applied once, when the row is created, not on each bind.
        ThemeManager.getInstance().applyThemeToView(view);
        // The listener is fixed at creation, so call setListener before any rows exist.
        return new FolderViewHolder(activity, view, listener);
    }


    /**
     * Stores the list reference without notifying the RecyclerView, so the caller must refresh.
     */
    public void setFolders(List<BookmarkItem> folders) {
        this.folders = folders;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
