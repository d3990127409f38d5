/*
 * Binds a bookmark folder to a row. The row is indented by folder level through a Space inserted
 * at the front of parent_layout. The folder whose ID is on top of TabHistoryBase.tabHistory gets a
 * check icon. Clicks and long clicks on the layout go to ItemClickListener with the adapter
 * position.
 */
package app.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import locker.app.safe.applocker.R;

import app.tabs.TabHistoryBase;
import app.ui.actions.ItemClickListener;
import app.util.DensityUtil;

public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener {
    public final TextView titleView;
    public final AppCompatImageView iconView;
    public final LinearLayout layout;
    private final ItemClickListener listener;
    private final Activity activity;
    /**
     * The icon from the inflated layout is saved, so rows that are not the current folder can
     * restore it after showing the check.
     */
    private final Drawable defaultIcon;
    /**
     * The spacer added by the previous bind, kept so the next bind can remove it before adding its
     * own.
     */
    private Space spacer;

    public BookmarkItem bookmark;

    public FolderViewHolder(Activity activity, View view, ItemClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        layout = view.findViewById(R.id.parent_layout);
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        titleView = view.findViewById(R.id.item_folder_title);
        iconView = view.findViewById(R.id.item_folder_icon);
        defaultIcon = iconView.getDrawable();
    }

    public void bind(BookmarkItem item) {
        this.bookmark = item;

        // The folder level is the nesting depth, capped at 4. Depth 2 gives a 120 dp spacer.
        int indent = item.getFolderLevel();
        if (indent > 4) {
            indent = 4;
        }
        Space dummyview = new Space(activity);
        // At the cap of 4 the width is 40 × 5 = 200 dp, and level 0 still gets 40 dp. The height
        // is always 40 dp.
        dummyview.setMinimumWidth(DensityUtil.dp2px(activity, 40 * (indent + 1)));
        dummyview.setMinimumHeight(DensityUtil.dp2px(activity, 40.0F));
        // A new spacer is added on every bind, replacing the spacer from an earlier bind.
        if (spacer != null) {
            layout.removeView(spacer);
        }
        spacer = dummyview;
        // Index 0 puts the spacer before the title and icon, which pushes them right.
        layout.addView(dummyview, 0);

        titleView.setText(item.getTitle());
        // Marks the folder whose ID matches the top of the tab history stack. The mark is
        // cleared on rebind for other folders.
        if (item.getId() == TabHistoryBase.tabHistory.peek().intValue()) {
            // intValue() is called on the peeked entry, so bind relies on tabHistory holding at
            // least one entry.
            iconView.setImageResource(R.drawable.ic_check_circle_24);
            iconView.setColorFilter(0xFF4888FF);
        } else {
            iconView.setImageDrawable(defaultIcon);
            iconView.clearColorFilter();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onItemClick(this, view, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) return listener.onItemLongClick(this, view, getAdapterPosition());
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return listener != null ?
                listener.onItemTouch(this, view, getAdapterPosition(), event) : view.performClick();
    }
}
