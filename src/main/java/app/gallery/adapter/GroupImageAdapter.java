/*
 * Shows image groups as a sectioned grid, with one header row per group followed by that group's
 * images, and manages multi-selection over them. The shared ImageSelector holds the selection mode
 * and the selected images. Clicks, long presses, header toggles and drag gestures from a bound
 * SlidingSelectLayout all change it, and refreshChecks then redraws every row's check mark through
 * a "check" payload. A drag is a sequence of calls: onSlidingStart records the pressed row and the
 * state to apply, then each onSlidingCheck applies that state to the rows between the start and
 * the current position. bindLayout must run before any drag or scroll call, because they use the
 * RecyclerView it stores.
 */
package app.gallery.adapter;

import app.gallery.AppSettings;
import app.gallery.FileUtils;
import app.gallery.TimeFormat;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionIndexer;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupImageAdapter extends SectionGridAdapter<RecyclerView.ViewHolder>
 implements SectionIndexer, SlidingSelectLayout.OnSlidingCheckListener {

    /**
     * Shared by the adapter and both holder types, so a change made from any row is seen by every
     * other row on its next refreshCheck.
     */
    private final ImageSelector selector;
    private final BaseActivity activity;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    private GroupEntity group;
    /**
     * Each group fills one header row followed by its images, and getPositionOf, setChecked and
     * the section callbacks all count adapter positions in this order.
     */
    private List<ImageGroupEntity> groups = new ArrayList<>();
    /**
     * Read only in the ImageViewHolder constructor, so a change reaches only holders created
     * afterwards.
     */
    private boolean longClickEnabled = true;

    /**
     * startPosition, selectState and fromLongPress carry one drag's state from onSlidingStart and
     * onLongClick into the repeated onSlidingCheck calls.
     */
    private int startPosition;
    private boolean selectState = false;
    private boolean fromLongPress;

    public GroupImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selector = new ImageSelector();
    }

    /**
     * Selecting all selects every image of every group, as getAllImages returns them.
     */
    public void setSelectAll(boolean all) {
        // Select mode is switched on first, so select-all works even when it was off; passing
        // false clears the selection but leaves the mode on.
        if (!selector.isSelectable())
            selector.setSelectable(true);
        if (!all)
            selector.clear();
        else
            selector.setSelected(getAllImages());
        refreshChecks();
    }

    public List<ImageEntity> getAllImages() {
        return AlbumListHelper.flattenImageGroups(groups);
    }

    /**
     * Counts one step for each header and one for each image. For example, with groups of 2 and 3
     * images, the first group's header is 0 and its images are 1 and 2, the second header is 3,
     * and its third image returns 6.
     */
    public int getPositionOf(ImageEntity item) {
        int index = -1;
        for (ImageGroupEntity group : groups) {
            index++;
            for (ImageEntity image : group.getImages()) {
                index++;
                if (image.equals(item))
                    return index;
            }
        }
        // An image that is not found returns 0, the first header, rather than a negative value.
        return 0;
    }

    public ImageSelector getSelector() {
        return selector;
    }

    public void refreshChecks() {
        // The non-empty payload makes onBindItem and onBindHeader only refresh the check state, so
        // thumbnails are not reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<ImageGroupEntity> groups) {
        this.groups = groups;
        // While selecting, the new flattened image list is passed to selector.retain, so the
        // selection is checked against the new contents.
        if (selector.isSelectable()) {
            selector.retain(getAllImages());
        }
        // Positions resolved from the previous groups would no longer match, so the inherited
        // position cache is cleared.
        clearPositionCache();
    }

    public void startSelectMode() {
        selector.setSelectable(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selector.setSelectable(false);
        refreshChecks();
    }

    @Override
    public void onSlidingCheck(int startIndex, int endIndex) {
        // Drags are ignored outside select mode, and nothing happens before a layout manager is
        // attached.
        if (!selector.isSelectable())
            return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return;
        // The range is walked from low to high position whichever way the finger moved, so a drag
        // back toward the start covers the same rows.
        int startPos = Math.min(startIndex, endIndex);
        int endPos = Math.max(startIndex, endIndex);
        for (; startPos <= endPos; startPos++) {
            boolean newSelect = selectState;
            // 小于起始位置 && 从左到右滑动
            if (startPos < startPosition && startIndex < endIndex) {
                newSelect = !selectState;
            } else if (startPos > startPosition && startIndex > endIndex) { // 大于起始位置 && 从右到左滑动
                // 选中状态与普通状态对调
                newSelect = !selectState;
            }
            // After a long press the pressed row was already selected by onLongClick, so it is
            // skipped here and the drag does not undo it.
            if (fromLongPress && startPos == startPosition) // 长按触发，不更新初始位置
                continue;
            // findViewByPosition finds only laid-out rows, and header rows fail the holder type
            // check, so only visible image rows change.
            View child = manager.findViewByPosition(startPos);
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder instanceof ImageViewHolder)
                    ((ImageViewHolder) viewHolder).setChecked(newSelect);
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    @Override
    public void onSlidingStart(int downPosition) {
        fromLongPress = false;
        // The row under the finger decides the whole drag. If it is unchecked the drag checks
        // rows, and if it is checked the drag unchecks them.
        startPosition = downPosition;
        // 获取所在item状态
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) return;
        View child = manager.findViewByPosition(downPosition);
        if (child != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                // If the pressed row is a header or is not laid out, selectState keeps the value
                // from the previous drag.
                selectState = !viewHolder.checkView.isSelected();
            }
        }
    }

    @Override
    public String getSectionTitle(int sectionIndex) {
        // The first element of the inherited resolvePosition result is used as the group index. An
        // empty result or an index past the list gives an empty title.
        if (resolvePosition(sectionIndex).length > 0) {
            int groupIndex = resolvePosition(sectionIndex)[0];
            if (groupIndex < groups.size()) {
                return groups.get(groupIndex).getName();
            }
        }
        return "";
    }

    @Override
    public void onSectionSelected(int sectionIndex) {

    }

    @Override
    public int getSectionItemCount(int section) {
        // Sizes come straight from the groups list, so section counts and positions always match
        // the list currently set.
        return groups.get(section).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int section, int position,
                           List<Object> payloads) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // Only an empty payload list does a full bind; any payload, such as the "check" from
        // refreshChecks, just updates the check mark.
        if (payloads == null || payloads.isEmpty()) {
            imageHolder.bind(groups.get(section).getImages().get(position), position);
        } else {
            imageHolder.refreshCheck();
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int section, List<Object> payloads) {
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            groupHolder.bind(groups.get(section), section);
        } else {
            groupHolder.refreshCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        int layout = LayoutRes.imageItem;
        return new ImageViewHolder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        int layout = LayoutRes.imageGroupHeader;
        return new GroupViewHolder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    /**
     * A null layout keeps any earlier sliding layout. A null recyclerView is then looked up inside
     * the sliding layout, so one must have been bound by this call or an earlier one.
     */
    public void bindLayout(SlidingSelectLayout layout, RecyclerView recyclerView) {
        if (layout != null) {
            this.slidingLayout = layout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            this.selector.setSlidingLayout(slidingLayout);
        }
        
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ViewResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Remembers its entity and its index within the section from bind, which setChecked and
     * onClick rely on.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView animImage;
        ColorImageView checkView;
        LinearLayout tagLayout;
        LinearLayout infoLayout;
        ImageView iconView;
        TextView sizeText;
        ImageEntity entity;
        private int position;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.animImage = itemView.findViewById(ViewResourceIds.imageThumbnail);
            this.checkView = itemView.findViewById(ViewResourceIds.imageCheck);
            this.checkView.setBackgroundView(itemView.findViewById(ViewResourceIds.imageCheckBackground));
            this.tagLayout = itemView.findViewById(ViewResourceIds.imageGifLayout);
            this.infoLayout = itemView.findViewById(ViewResourceIds.imageVideoLayout);
            this.iconView = itemView.findViewById(ViewResourceIds.imageVideoIcon);
            this.sizeText = itemView.findViewById(ViewResourceIds.imageDuration);
            itemView.findViewById(ViewResourceIds.imageCheckArea).setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Both the check area and the whole row get the long-click listener, so a long press
            // on either starts select mode.
            if (longClickEnabled) {
                itemView.findViewById(ViewResourceIds.imageCheckArea).setOnLongClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        void bind(ImageEntity entity, int position) {
            this.entity = entity;
            this.position = position;
            ImageLoader.loadImage(activity, entity, animImage);
            // Non-image entries show their duration. The icon is hidden when
            // AppSettings.columnCountLandscape is 5 or more, for example 6 columns, while the
            // duration stays visible.
            if (!entity.isImage()) {
                sizeText.setText(TimeFormat.formatDuration(entity.getDuration()));
                iconView.setVisibility(AppSettings.columnCountLandscape < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            tagLayout.setVisibility(FileUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /**
         * Updates the selector and the check view directly, without rebinding this row, and then
         * refreshes only the header above it.
         */
        void setChecked(boolean checked) {
            selector.select(entity, checked);
            checkView.setSelected(checked);
            // 刷新所属分组头部的选中状态
            int adapterPosition = getAdapterPosition() - position - 1;
            notifyItemChanged(adapterPosition, "check");
        }

        void refreshCheck() {
            if (selector.isSelectable()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(selector.isSelected(entity));
            } else {
                checkView.setSelected(false);
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            animImage.playClickAnimation();
            // In select mode a tap on the check area toggles this image; any other tap opens the
            // preview.
            if (selector.isSelectable() && v.getId() == ViewResourceIds.imageCheckArea) {
                int index = getAdapterPosition();
                if (recyclerView != null && index >= 0)
                    recyclerView.smoothScrollToPosition(index);
                setChecked(!checkView.isSelected());
            } else {
                // The preview gets every image of every group, starting at this one. In select
                // mode it also gets the selector so it can change the selection; otherwise it gets
                // the album group.
                List<ImageEntity> images = getAllImages();
                if (selector.isSelectable())
                    ((BasePreviewActivity) activity).showPreviewWithListener(images, images.indexOf(entity), selector);
                else
                    ((BasePreviewActivity) activity).showPreview(images, images.indexOf(entity), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            animImage.playClickAnimation();
            // A long press acts only outside select mode and returns true in both cases, so the
            // event is consumed and no click follows.
            if (!selector.isSelectable()) {
                selector.setSelectable(true);
                // The flag is cleared again by onSlidingStart. While it is set, onSlidingCheck
                // leaves startPosition unchanged.
                fromLongPress = true;
                selector.select(entity, true);
                refreshChecks();
                // The scroll is posted 500 ms later rather than run at once, after the refresh
                // triggered just above.
                int index = getAdapterPosition();
                if (recyclerView != null && index >= 0)
                    recyclerView.postDelayed(() -> scrollToPosition(index), 500);
            }
            return true;
        }
    }

    /**
     * Stores its group so a header tap can select or deselect all of the group's images at once.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ColorImageView checkView;
        ImageGroupEntity group;
        int position;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewResourceIds.headerTitle);
            checkView = itemView.findViewById(ViewResourceIds.headerCheck);
            checkView.setBackgroundView(itemView.findViewById(ViewResourceIds.headerCheckBackground));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            this.position = position;
            this.nameView.setText(group.getName());
            refreshCheck();
        }

        void refreshCheck() {
            if (selector.isSelectable()) {
                checkView.setVisibility(View.VISIBLE);
                // The header shows as checked only when every image of the group is selected, so
                // deselecting one image unchecks it.
                checkView.setSelected(selector.containsAll(group.getImages()));
            } else {
                // Unlike the image check, the selected flag is left as it was here; it is set
                // again the next time the header shows in select mode.
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The target state is the opposite of the header's current look. A partly selected
            // group shows unchecked, so a tap selects all of its images.
            boolean selected = !v.isSelected();
            selector.updateSelection(group.getImages(), selected);
            v.setSelected(selected);
            // Every row is refreshed because the whole group's image checks changed, not just this
            // header.
            refreshChecks();
        }
    }
}
