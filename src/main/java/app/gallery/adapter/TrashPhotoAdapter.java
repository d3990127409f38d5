/*
 * Shows trashed media as a grid of thumbnails with a days-left label, a video badge and a check
 * area, and manages multi-selection through its own ImageSelector. attachViews must run before any
 * sliding or scroll use, since it supplies the RecyclerView and registers the adapter as the
 * SlidingSelectLayout's listener. A long click enters selection mode. After that, taps on the
 * check area toggle an item, other taps open the preview with the selector, and drags across the
 * grid call onSlidingStart and onSlidingCheck to set a range of items. Selection changes redraw
 * rows through notifyItemChanged or refreshChecks with a "check" payload.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import app.gallery.AppSettings;
import app.gallery.FileUtils;
import app.gallery2.ImageSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

public class TrashPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SlidingSelectLayout.OnSlidingCheckListener {
    private final BaseGalleryActivity activity;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Owned copy of the shown items; setItems replaces its contents rather than keeping the
     * caller's list.
     */
    private final List<ImageEntity> items = new ArrayList<>();
    private final ImageSelector selectionManager;
    /**
     * Set by a long click and cleared by onSlidingStart; while it is true, onSlidingCheck leaves
     * the anchor item untouched.
     */
    private boolean dragStarted;
    /**
     * Position where the current drag began, used to decide which items get the inverted state.
     */
    private int anchorPosition;
    /**
     * State a drag applies: the opposite of the anchor item's checkbox when the drag starts.
     */
    private boolean selectTarget = false;

    public TrashPhotoAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new ImageSelector();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrashPhotoViewHolder(activity.getLayoutInflater().inflate(LayoutRes.trashPhotoItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrashPhotoViewHolder viewHolder = (TrashPhotoViewHolder) holder;
        ImageEntity item = items.get(position);
        ImageLoader.loadImage(activity, item, viewHolder.thumbnail);
        viewHolder.dateText.setText(formatDaysAgo(item.getTrashTime()));
        // The label is hidden, but keeps its space, when the retention setting is negative.
        viewHolder.dateText.setVisibility(AppSettings.autoHideDelay < 0 ? View.INVISIBLE : View.VISIBLE);
        if (!item.isImage()) {
            viewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badge.setVisibility(View.GONE);
        }
        // The check container is shown only for GIF entities.
        viewHolder.checkContainer.setVisibility(FileUtils.isGifEntity(item) ? View.VISIBLE : View.GONE);
        viewHolder.bindCheck(item);
    }

    // Number of days remaining out of the configured period, counted from the trash time
    private String formatDaysAgo(long trashTime) {
        // Integer division drops partial days. With a 30-day period, an item trashed today gives
        // 30 - 0 - 1 = 29 (plural text), one trashed 29 days ago gives 0, and anything 30 or more
        // days old is clamped to 0; the values 0 and 1 use the singular string.
        int daysSince = (int) ((System.currentTimeMillis() - trashTime) / (24 * 60 * 60 * 1000));
        int retentionDays = AppSettings.autoHideDelay;
        if (daysSince >= retentionDays) daysSince = 0;
        else daysSince = Math.abs(retentionDays - daysSince - 1);
        return daysSince < 2
                ? activity.getString(ResIds.trashDaysLeftSingular, String.valueOf(daysSince))
                : activity.getString(ResIds.trashDaysLeftPlural, String.valueOf(daysSince));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<ImageEntity> getItems() {
        return items;
    }

    public ImageSelector getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecks() {
        // Only the two-argument onBindViewHolder is overridden, so RecyclerView's default handling
        // of the "check" payload still runs a full bind, including the thumbnail load.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List<ImageEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        // Outside selection mode the selector is left untouched; inside it, retain is given the
        // new list.
        if (selectionManager.isSelectable()) {
            selectionManager.retain(items);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Only turns selection mode on and redraws; the selected items stay as the selector
        // already holds them.
        selectionManager.setSelectable(true);
        refreshChecks();
    }

    public void clearSelection() {
        selectionManager.setSelectable(false);
        refreshChecks();
    }

    @Override
    public void onSlidingCheck(int startIndex, int endIndex) {
        // Drags do nothing outside selection mode or before a layout manager exists.
        if (!selectionManager.isSelectable()) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        int minIndex = Math.min(startIndex, endIndex);
        int maxIndex = Math.max(startIndex, endIndex);
        for (int i = minIndex; i <= maxIndex; i++) {
            // Items dragged back past the anchor get the opposite state
            boolean selected = selectTarget;
            // Example with anchor 5, selectTarget true, startIndex 3 and endIndex 7: items 3 and 4
            // get false and items 5 to 7 get true, with 5 skipped when dragStarted is set.
            if (i < anchorPosition && startIndex < endIndex) {
                selected = !selected;
            } else if (i > anchorPosition && startIndex > endIndex) {
                selected = !selected;
            }
            if (dragStarted && i == anchorPosition) continue;
            // Only items with an attached view are changed; positions scrolled off screen are not
            // updated in the selector.
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof TrashPhotoViewHolder) {
                    ((TrashPhotoViewHolder) holder).setChecked(selected);
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {

    }

    @Override
    public void onSlidingStart(int index) {
        // Clears the long-click flag so the anchor is included in later checks, then derives
        // selectTarget from the anchor's current checkbox; if the anchor has no view, the previous
        // selectTarget is kept.
        dragStarted = false;
        this.anchorPosition = index;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View itemView = layoutManager.findViewByPosition(index);
        if (itemView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
        if (holder instanceof TrashPhotoViewHolder) {
            selectTarget = !((TrashPhotoViewHolder) holder).checkBox.isSelected();
        }
    }

    public void onSlidingMove(int index) {

    }

    class TrashPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ColorImageView checkBox;
        LinearLayout checkContainer;
        ImageView badge;
        TextView dateText;

        TrashPhotoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(ViewResourceIds.trashThumbnail);
            checkBox = view.findViewById(ViewResourceIds.trashCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.trashCheckBackground));
            checkContainer = view.findViewById(ViewResourceIds.trashGifLayout);
            badge = view.findViewById(ViewResourceIds.trashVideoIcon);
            dateText = view.findViewById(ViewResourceIds.trashDaysText);
            view.findViewById(ViewResourceIds.trashCheckArea).setOnClickListener(this);
            view.findViewById(ViewResourceIds.trashCheckArea).setOnLongClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        void setChecked(boolean checked) {
            // Updates the selector first, then the checkbox, then asks for a rebind at the same
            // position with the "check" payload.
            selectionManager.select(TrashPhotoAdapter.this.items.get(getAdapterPosition()), checked);
            checkBox.setSelected(checked);
            TrashPhotoAdapter.this.notifyItemChanged(getAdapterPosition(), "check");
        }

        void bindCheck(ImageEntity item) {
            // Outside selection mode the checkbox is hidden; inside it, showChecked mirrors the
            // selector on both the checkbox and the row.
            if (selectionManager.isSelectable()) {
                showChecked(selectionManager.isSelected(item));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnimation();
            // The check area has this holder as its own listener, so view.getId tells a check-area
            // tap from a tap elsewhere on the row.
            if (selectionManager.isSelectable() && view.getId() == ViewResourceIds.trashCheckArea) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!checkBox.isSelected());
            } else if (selectionManager.isSelectable()) {
                PhotoPreviewTrashActivity.launchPreviewWithSelector(activity, items, selectionManager, getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.launchPreview(activity, items, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            thumbnail.playClickAnimation();
            // Only acts outside selection mode: it enables selection, marks the drag as started
            // from a long click, selects this item and redraws all checks. Returning true consumes
            // the event.
            if (!selectionManager.isSelectable()) {
                selectionManager.setSelectable(true);
                dragStarted = true;
                selectionManager.select(items.get(getAdapterPosition()), true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The position is captured into a local before the 500 ms delay, so the posted
                    // scroll uses the position from the time of the long click.
                    recyclerView.postDelayed(() -> scrollToPosition(position), 500L);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        private void showChecked(boolean checked) {
            checkBox.setVisibility(View.VISIBLE);
            itemView.setSelected(checked);
            checkBox.setSelected(checked);
        }
    }

    public void attachViews(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        // A null sliding layout keeps the one set earlier.
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }

        // With no RecyclerView given, one is looked up inside the sliding layout, so a sliding
        // layout must have been attached in this call or an earlier one.
        if (recyclerView == null) {
            this.recyclerView = slidingLayout.findViewById(ViewResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void setAllSelected(boolean selectAll) {
        if (!selectionManager.isSelectable()) {
            selectionManager.setSelectable(true);
        }
        // Enters selection mode if needed, then either empties the selector or marks every current
        // item, and redraws all rows.
        if (!selectAll) {
            selectionManager.clear();
        } else {
            selectionManager.setSelected(items);
        }
        refreshChecks();
    }
}
