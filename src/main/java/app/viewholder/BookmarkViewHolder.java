/*
 * Binds a BookmarkItem to a list row and forwards clicks, long clicks and drag-handle touches to
 * ItemClickListener with the adapter position. selectionMode and selectedItems are only read
 * inside bind, so their setters must run before bind to affect the row. In selection mode the
 * checkbox and drag handle replace the icon and menu button. Folder rows (type 1) show a folder
 * icon and a bookmark count. Other rows show a favicon and the URL.
 */
package app.viewholder;

import app.ui.DrawableFactory;
import app.ui.actions.ItemClickListener;

import app.theme.ThemeManager;

import app.bribeza.FaviconLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;

import locker.app.safe.applocker.R;

import data.BookmarkDatabase;

public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener {
    public final AppCompatCheckBox checkBox;
    public final AppCompatImageView icon;
    public final AppCompatImageView folderIcon;
    public final AppCompatImageView dragHandle;
    public final TextView title;
    public final TextView description;
    public final AppCompatImageView menuButton;

    private final ItemClickListener listener;
    private final Activity activity;

    /**
     * The item from the last bind, public so click handlers can read which bookmark the row shows.
     */
    public BookmarkItem bookmark;
    private boolean selectionMode = false;
    private ArrayList<BookmarkItem> selectedItems = null;

    @SuppressLint("ClickableViewAccessibility")
    public BookmarkViewHolder(Activity activity, View view, ItemClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        checkBox = view.findViewById(R.id.item_check);
        icon = view.findViewById(R.id.item_icon);
        folderIcon = view.findViewById(R.id.item_folder_icon);
        dragHandle = view.findViewById(R.id.item_drag);
        title = view.findViewById(R.id.item_title);
        description = view.findViewById(R.id.item_des);
        menuButton = view.findViewById(R.id.item_menu_more);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // Touch is listened for only on the drag handle. Clicks and long clicks cover the whole
        // row.
        dragHandle.setOnTouchListener(this);
        menuButton.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void bind(BookmarkItem item) {
        // Theme, checkbox style and menu tint are reapplied on every bind. The tint is 0xFF4C525C
        // in night mode and black otherwise.
        ThemeManager.getInstance().applyThemeToView(itemView);
        DrawableFactory.applyCircleCheckBox(this.activity, this.checkBox, false);
        this.menuButton.setColorFilter(
                ThemeManager.getInstance().isNightMode() ? 0xFF4C525C : 0xFF000000,
                PorterDuff.Mode.SRC_IN);
        this.bookmark = item;
        this.icon.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);
        this.checkBox.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        this.dragHandle.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        this.menuButton.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);

        // Checked state is set only in selection mode with a list present. Otherwise the hidden
        // checkbox keeps whatever state the recycled view had.
        if (this.selectionMode && this.selectedItems != null) {
            this.checkBox.setChecked(this.selectedItems.contains(item));
        }

        // Type 1 marks a folder row. Its description shows the number of bookmarks collected
        // for that folder ID, read from the database on each bind.
        if (item.getType() == 1) {
            // Folder rows hide the favicon in both modes, and hide the folder icon too in
            // selection mode.
            this.icon.setVisibility(View.GONE);
            this.folderIcon.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);
            // Only the count returned by collectBookmarks is shown; the filled list is not kept.
            ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
            int bookmarkCount = BookmarkDatabase.getInstance()
                    .collectBookmarks(bookmarks, item.getId());
            description.setText(bookmarkCount + " " + activity.getText(R.string.bookmark));
        } else {
            FaviconLoader.loadBookmarkIcon(this.icon, item);
            this.folderIcon.setVisibility(View.GONE);
            description.setText(item.getUrl());
        }

        this.title.setText(item.getTitle());
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
    }

    public void setSelectedItems(ArrayList<BookmarkItem> items) {
        this.selectedItems = items;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and it is passed on unchecked.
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

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a listener, a touch on the handle falls back to performClick and returns its
        // result.
        return this.listener != null
                ? this.listener.onItemTouch(this, view, getAdapterPosition(), event)
                : view.performClick();
    }
}
