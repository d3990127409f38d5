/*
 * Drives a sectioned RecyclerView grid. When there are albums, the first section holds album tiles
 * under a title row and each later section holds one image group under its own header; with no
 * albums, only the image-group sections appear. The inherited resolvePosition maps an adapter
 * position to a section and an in-section index. getItemViewType, the bind methods and
 * getSectionName turn that pair into an album or image-group index, subtracting one when albums
 * exist. Album and image selection live in two selectors that the holders toggle and that
 * refreshItems repaints through a "check" payload. attachRecycler must run before any drag, swipe
 * or scroll, since album drags go through its ItemTouchHelper into onItemMove and swipe ranges
 * from the SlidingSelectLayout reach onSlidingStart and onSlidingCheck.
 */
package app.gallery.adapter;

import app.gallery.ActionUtils;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.FileUtils;
import app.gallery.TimeFormat;
import app.gallery.DrawableUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.database.HideAlbumDao;
import app.image.ImageLoader;
import app.gallery2.AlbumListHelper;
import app.gallery2.GroupSelector;
import app.gallery2.ImageSelector;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollListener;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumGridAdapter extends SectionGridAdapter<RecyclerView.ViewHolder> implements FastScrollListener, ItemMoveListener, SlidingSelectLayout.OnSlidingCheckListener {
    private final LayoutInflater inflater;
    /**
     * ItemTouchHelper set by attachRecycler; album long-clicks call startDrag on it, so it must be
     * set before an album is long-pressed.
     */
    private ItemTouchHelper itemDecoration;
    private final BaseActivity activity;
    /**
     * Both lists are filled only by setData, which copies the caller's elements in, so later
     * changes to the caller's lists do not reach the adapter until setData runs again.
     */
    private final List<GroupEntity> groups = new ArrayList();
    private final List<ImageGroupEntity> imageGroups = new ArrayList();
    private final ImageSelector imageSelector;
    private final GroupSelector groupSelector;
    /**
     * Set by an image long-click and cleared by onSlidingStart; while true, onSlidingCheck leaves
     * the item at pressedPosition alone because the long-click already selected it.
     */
    private boolean longPressed;
    /**
     * Adapter position where the current swipe began; onSlidingCheck compares each row to it to
     * tell which side of the start the row is on.
     */
    private int pressedPosition;
    /**
     * State a swipe applies: the opposite of the start image's check state, so a swipe that begins
     * on a checked image unchecks.
     */
    private boolean selectTarget = false;
    private RecyclerView recyclerView;

    /**
     * Checks an index into groups, not an adapter position; onItemMove subtracts one for the album
     * title row before calling it.
     */
    private boolean isValidPosition(int position) {
        return position < this.groups.size() && position > -1;
    }

    /**
     * Holds the album section's title row (view type 2); it is static because it reads nothing
     * from the adapter.
     */
    static class AlbumTitleHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        View divider;

        AlbumTitleHolder(View view) {
            super(view);
            titleText = view.findViewById(ViewResourceIds.sectionTitle);
            divider = view.findViewById(ViewResourceIds.divider);
        }
    }

    public AlbumGridAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        inflater = baseActivity.getLayoutInflater();
        imageSelector = new ImageSelector();
        groupSelector = new GroupSelector();
    }

    /**
     * Null is ignored; otherwise the layout reports swipe ranges back to this adapter and the
     * image selector is handed the layout as well.
     */
    public void attachSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
        if (slidingSelectLayout != null) {
            slidingSelectLayout.setOnSlidingCheckListener(this);
            imageSelector.setSlidingLayout(slidingSelectLayout);
        }
    }

    /**
     * Turns on selection in both selectors, then either selects everything (selectAll true) or
     * clears everything (selectAll false). Albums and images are kept in step.
     */
    public void setSelectMode(boolean selectAll) {
        if (!groupSelector.isSelectable()) {
            groupSelector.setSelectable(true);
        }

        GroupSelector groupSelector = this.groupSelector;
        if (!selectAll) {
            groupSelector.clear();
        } else {
            groupSelector.setSelected(this.groups);
        }

        if (!imageSelector.isSelectable()) {
            imageSelector.setSelectable(true);
        }
        if (!selectAll) {
            imageSelector.clear();
        } else {
            imageSelector.setSelected(getAllImages());
        }
        refreshItems();
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public GroupSelector getGroupSelector() {
        return groupSelector;
    }

    /**
     * Flattens imageGroups through AlbumListHelper; image taps pass this list, and the tapped
     * image's index in it, to the preview.
     */
    public List<ImageEntity> getAllImages() {
        return AlbumListHelper.flattenImageGroups(imageGroups);
    }

    /**
     * Counts one row per image-group header and one per image, then adds one for the album title
     * row and groups.size() for the album tiles. Example with 3 albums: the first image of the
     * first group counts header 0 and image 1, plus 1 gives 2, and 3 albums give 5, matching rows
     * 0 title, 1 to 3 albums, 4 header, 5 image. Returns 0 when the image is not found.
     */
    public int getPositionOf(ImageEntity imageEntity) {
        int count = -1;
        for (ImageGroupEntity imageGroupEntity : imageGroups) {
            count++;
            for (ImageEntity image : imageGroupEntity.getImages()) {
                count++;
                if (image.equals(imageEntity)) {
                    count++;
                    return count + groups.size();
                }
            }
        }
        return 0;
    }

    public ImageSelector getImageSelector() {
        return imageSelector;
    }

    /**
     * Only type 1 is an album tile; headers and image cells both give false.
     */
    public boolean isGroupItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * The "check" payload sends every row down the refresh-only bind path, so check boxes repaint
     * without reloading any image.
     */
    public void refreshItems() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Replaces both lists, then, only while selection is on, each selector drops entries that no
     * longer appear. clearPositionCache must run so resolvePosition stops using offsets built for
     * the old lists; this method sends no change notification itself.
     */
    public void setData(List<GroupEntity> newGroups, List<ImageGroupEntity> newImageGroups) {
        groups.clear();
        groups.addAll(newGroups);
        imageGroups.clear();
        imageGroups.addAll(newImageGroups);
        if (imageSelector.isSelectable()) {
            imageSelector.retain(getAllImages());
        }
        if (groupSelector.isSelectable()) {
            groupSelector.retain(newGroups);
        }
        clearPositionCache();
    }

    /**
     * recyclerView is read by the swipe callbacks and the holders' scrolling, and the
     * ItemTouchHelper by album long-clicks, so both must be attached first.
     */
    public void attachRecycler(RecyclerView recyclerView, ItemTouchHelper itemDecoration) {
        this.recyclerView = recyclerView;
        this.itemDecoration = itemDecoration;
    }

    /**
     * Switches both selectors together so album and image check boxes appear as one, then
     * repaints.
     */
    public void enterSelectMode() {
        imageSelector.setSelectable(true);
        groupSelector.setSelectable(true);
        refreshItems();
    }

    /**
     * Turns selection off in both selectors together and repaints so every check box is hidden.
     */
    public void exitSelectMode() {
        imageSelector.setSelectable(false);
        groupSelector.setSelectable(false);
        refreshItems();
    }

    @Override // com.prisario.gallery.view.recyclerview.ItemMoveListener
    public void onItemMove(int fromPosition, int toPosition) {
        // Row 0 is the album title, so both adapter positions shift down by one to become indexes
        // into groups; moves that touch any other row fail the validity check and are ignored.
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (isValidPosition(from) && isValidPosition(to)) {
            // Moves the album one step at a time with adjacent swaps, which shifts the albums in
            // between by one and keeps their order. Example: from 0 to 2 swaps 0 with 1, then 1
            // with 2, so A B C becomes B C A; moving down the second loop swaps toward lower
            // indexes.
            int current = from;
            while (true) {
                if (current >= to) {
                    while (true) {
                        if (current > to) {
                            Collections.swap(groups, current, current - 1);
                            current--;
                        } else {
                            // Once the album has arrived, the whole list is saved and the private
                            // folder sort type is set to 4; this happens on every onItemMove call.
                            HideAlbumDao.getInstance().saveAlbumOrder(groups);
                            AppSettings2.getInstance().setPrivateFolderSortType(4);
                            return;
                        }
                    }
                } else {
                    Collections.swap(groups, current, current + 1);
                    current++;
                }
            }
        }
    }

    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.OnSlidingCheckListener
    public void onSlidingCheck(int startPosition, int endPosition) {
        // Swipes change nothing unless image selection is on.
        if (!imageSelector.isSelectable()) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Start and end may come in either order, so the loop walks from the lower to the
            // higher position.
            int min = Math.min(startPosition, endPosition);
            int max = Math.max(startPosition, endPosition);
            // Example: pressedPosition 10, swipe start 12, end 8 gives range 8 to 12; rows 11 and
            // 12 lie past the pressed row against the swipe and get the opposite of selectTarget,
            // while rows 8 to 10 get selectTarget.
            for (int position = min; position <= max; position++) {
                int pressed = pressedPosition;
                // Items on the far side of the start position in the sliding direction get the opposite state
                boolean checked = (position < pressed && startPosition < endPosition) || (position > pressed && startPosition > endPosition) ? !selectTarget : selectTarget;
                // After a long-click the pressed image is already selected, so it is skipped. Only
                // rows that are currently laid out have a view, and only image holders change;
                // album tiles and headers in the range are passed over.
                if (!longPressed || position != pressedPosition) {
                    View itemView = layoutManager.findViewByPosition(position);
                    if (itemView != null) {
                        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(itemView);
                        if (childViewHolder instanceof AlbumImageHolder) {
                            ((AlbumImageHolder) childViewHolder).setChecked(checked);
                        }
                    }
                }
            }
        }
    }

    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.OnSlidingCheckListener
    public void onSlidingEnd() {
    }

    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.OnSlidingCheckListener
    public void onSlidingStart(int position) {
        // Each swipe begins with longPressed cleared; an image long-click sets it again.
        longPressed = false;
        pressedPosition = position;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(itemView);
                if (childViewHolder instanceof AlbumImageHolder) {
                    // If the start row is not an image, selectTarget keeps the value from the
                    // previous swipe.
                    selectTarget = !((AlbumImageHolder) childViewHolder).checkBox.isSelected();
                }
            }
        }
    }

    @Override
    public String getSectionName(int position) {
        // With albums present, section 0 gets the fixed album title; later sections map to
        // imageGroups after subtracting one, and an out-of-range index gives an empty string.
        int[] resolvePosition = resolvePosition(position);
        if (!groups.isEmpty() && resolvePosition[0] == 0) {
            return activity.getResources().getString(ResIds.albumSectionTitle);
        }
        if (resolvePosition.length > 0) {
            int groupIndex = resolvePosition[0];
            if (!groups.isEmpty()) {
                groupIndex--;
            }
            if (groupIndex < imageGroups.size()) {
                return imageGroups.get(groupIndex).getName();
            }
        }
        return "";
    }

    // 1: album item, 2: album section title, 3: image group header, 4: image item
    @Override
    public int getItemViewType(int position) {
        // A local index of -1 marks a section's header row; section 0 counts as the album section
        // only while groups is non-empty, otherwise it is the first image group.
        int[] resolvePosition = resolvePosition(position);
        if (resolvePosition[1] == -1) {
            return (groups.isEmpty() || resolvePosition[0] != 0) ? 3 : 2;
        }
        return (groups.isEmpty() || resolvePosition[0] != 0) ? 4 : 1;
    }

    @Override
    public void onFastScrollStop(int position) {
    }

    @Override
    public int getSectionItemCount(int section) {
        // Example with 3 albums and image groups of 5 and 2 images: section 0 gives 3, section 1
        // gives 5, section 2 gives 2; with no albums, section 0 gives 5.
        return (groups.isEmpty() || section != 0) ? imageGroups.get(groups.isEmpty() ? section : section - 1).getImages().size() : groups.size();
    }

    @Override
    public int getSectionCount() {
        // The album section exists whenever there is at least one album, even with no image
        // groups; without albums the count is just the number of image groups.
        if (!groups.isEmpty()) {
            return imageGroups.size() + 1;
        }
        return imageGroups.isEmpty() ? 0 : imageGroups.size();
    }

    @Override
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == 2 || viewType == 3;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int section, int localPosition, List<Object> payloads) {
        // Every section except the album section holds images; its index shifts down by one when
        // albums exist.
        if (groups.isEmpty() || section != 0) {
            AlbumImageHolder albumImageHolder = (AlbumImageHolder) viewHolder;
            if (!groups.isEmpty()) {
                section--;
            }
            // A non-empty payload, as sent by refreshItems, only repaints the check box and leaves
            // the loaded image in place.
            if (payloads != null && !payloads.isEmpty()) {
                albumImageHolder.refreshCheck();
                return;
            }
            try {
                ImageEntity imageEntity = imageGroups.get(section).getImages().get(localPosition);
                albumImageHolder.bind(imageEntity, localPosition);
                return;
            } catch (Exception unused) {
                return;
            }
        }
        AlbumGroupHolder albumGroupHolder = (AlbumGroupHolder) viewHolder;
        if (payloads != null && !payloads.isEmpty()) {
            albumGroupHolder.refreshCheck();
        } else if (localPosition >= 0 && localPosition < groups.size()) {
            albumGroupHolder.bind(groups.get(localPosition));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 3 are headers; types 1 and 4 go to onCreateItemViewHolder.
        if (viewType != 2 && viewType != 3) {
            return onCreateItemViewHolder(parent, viewType);
        }
        return onCreateHeaderViewHolder(parent, viewType);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, int section, List<Object> payloads) {
        if (groups.isEmpty() || section != 0) {
            AlbumHeaderHolder albumHeaderHolder = (AlbumHeaderHolder) viewHolder;
            if (payloads != null && !payloads.isEmpty()) {
                albumHeaderHolder.refreshCheck();
                return;
            } else {
                // The shift happens only on the full bind path; refreshCheck uses the group stored
                // by the last bind.
                if (!groups.isEmpty()) {
                    section--;
                }
                albumHeaderHolder.bind(imageGroups.get(section), section);
                return;
            }
        }
        // The album title row is rebound in full even for a check payload, since it has no check
        // box.
        AlbumTitleHolder albumTitleHolder = (AlbumTitleHolder) viewHolder;
        albumTitleHolder.titleText.setText(ResIds.albumSectionTitle);
        // The album title row is hidden when either list is empty, because it then has nothing to
        // separate.
        DrawableUtils.setVisibilityRecursive(albumTitleHolder.itemView, (groups.isEmpty() || imageGroups.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 inflates an album tile; every other item type gets an image cell.
        if (viewType == 1) {
            return new AlbumGroupHolder(inflater.inflate(LayoutRes.albumGroupItem, viewGroup, false));
        }
        return new AlbumImageHolder(inflater.inflate(LayoutRes.imageGridItem, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 2 is the album title row; any other header type gets an image-group header.
        if (viewType == 2) {
            return new AlbumTitleHolder(inflater.inflate(LayoutRes.sectionTitleItem, viewGroup, false));
        }
        return new AlbumHeaderHolder(inflater.inflate(LayoutRes.imageGroupHeader, viewGroup, false));
    }

    /**
     * Album tile: a click opens the album or toggles its selection, and a long-click starts a drag
     * and turns selection on.
     */
    private class AlbumGroupHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnLongClickListener, View.OnClickListener {
        GroupEntity group;
        ColorImageView checkBox;
        ClickAnimImageView coverView;
        TextView nameText;
        TextView countText;

        AlbumGroupHolder(View view) {
            super(view);
            checkBox = view.findViewById(ViewResourceIds.groupCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.groupCheckBackground));
            coverView = view.findViewById(ViewResourceIds.groupCover);
            nameText = view.findViewById(ViewResourceIds.groupName);
            countText = view.findViewById(ViewResourceIds.groupCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * group is stored before refreshCheck because refreshCheck reads it to look up the
         * selection.
         */
        public void bind(GroupEntity groupEntity) {
            ActionUtils.loadGroupCover(activity, groupEntity, coverView);
            countText.setText(activity.getString(ResIds.itemCountFormat, new Object[]{Integer.valueOf(groupEntity.getCount())}));
            nameText.setText(groupEntity.getBucketName());
            group = groupEntity;
            refreshCheck();
        }

        void refreshCheck() {
            if (AlbumGridAdapter.this.groupSelector.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean isSelected = AlbumGridAdapter.this.groupSelector.isSelected(group);
                checkBox.setSelected(isSelected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            coverView.playClickAnimation();
            // Outside selection mode a click opens the album; inside it, the tile scrolls into
            // view, its state flips from what the box shows, and every row repaints.
            if (!groupSelector.isSelectable()) {
                AlbumPrivacyActivity.start(activity, group);
            } else {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean isSelected = !checkBox.isSelected();
                AlbumGridAdapter.this.groupSelector.select(group, isSelected);
                AlbumGridAdapter.this.refreshItems();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int adapterPosition;
            coverView.playClickAnimation();
            // No drag starts while an item animation runs. A drag starts even in selection mode,
            // and in that mode it is all a long-click does.
            if (!recyclerView.getItemAnimator().isRunning()) {
                itemDecoration.startDrag(this);
            }
            if (groupSelector.isSelectable()) {
                return true;
            }
            // The first long-click turns selection on for both selectors and selects this album.
            AlbumGridAdapter.this.groupSelector.setSelectable(true);
            if (!AlbumGridAdapter.this.imageSelector.isSelectable()) {
                AlbumGridAdapter.this.imageSelector.setSelectable(true);
            }
            AlbumGridAdapter.this.groupSelector.select(group, true);
            AlbumGridAdapter.this.refreshItems();
            // The position is read now, and the scroll is posted to run 500 ms later; a holder no
            // longer in the adapter gives a negative position and no scroll.
            if (recyclerView == null || (adapterPosition = getAdapterPosition()) < 0) {
                return true;
            }
            recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
            return true;
        }
    }

    /**
     * Image-group header whose check box selects or clears every image in its group.
     */
    private class AlbumHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageGroupEntity group;
        View divider;
        TextView titleText;
        ColorImageView checkBox;

        AlbumHeaderHolder(View view) {
            super(view);
            divider = view.findViewById(ViewResourceIds.divider);
            titleText = view.findViewById(ViewResourceIds.headerTitle);
            this.checkBox = view.findViewById(ViewResourceIds.headerCheck);
            this.checkBox.setBackgroundView(view.findViewById(ViewResourceIds.headerCheckBackground));
            this.checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int groupIndex) {
            // The divider is shown only on the first image group that follows the albums section.
            // groupIndex is the imageGroups index.
            divider.setVisibility((groups.isEmpty() || groupIndex != 0) ? View.GONE : View.VISIBLE);
            group = imageGroupEntity;
            position = groupIndex;
            titleText.setText(imageGroupEntity.getName());
            refreshCheck();
        }

        void refreshCheck() {
            // The box is checked only when every image of the group is selected, so a single
            // unchecked image clears it.
            if (imageSelector.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(imageSelector.containsAll(group.getImages()));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Flips from the box's own state, applies it to the whole group, then repaints so the
            // image cells follow.
            boolean selected = !view.isSelected();
            imageSelector.updateSelection(group.getImages(), selected);
            view.setSelected(selected);
            refreshItems();
        }
    }

    private class AlbumImageHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageEntity image;
        private int groupPosition;
        ClickAnimImageView coverView;
        ColorImageView checkBox;
        LinearLayout gifLayout;

        LinearLayout durationLayout;
        ImageView videoIcon;
        TextView durationText;

        AlbumImageHolder(View view) {
            super(view);
            coverView = view.findViewById(ViewResourceIds.imageCover);
            checkBox = view.findViewById(ViewResourceIds.imageCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.imageCheckBackground));
            gifLayout = view.findViewById(ViewResourceIds.gifLayout);
            durationLayout = view.findViewById(ViewResourceIds.durationLayout);
            videoIcon = view.findViewById(ViewResourceIds.videoIcon);
            durationText = view.findViewById(ViewResourceIds.durationText);
            int viewId = ViewResourceIds.imageCheckArea;
            view.findViewById(viewId).setOnClickListener(this);
            view.findViewById(viewId).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Entities that are not images get a duration badge, and the video icon only while
         * AppSettings.columnCountLandscape is below 5; entities FileUtils marks as gif get the gif
         * badge. refreshCheck runs last so the box matches the newly bound image.
         */
        void bind(ImageEntity imageEntity, int indexInGroup) {
            image = imageEntity;
            groupPosition = indexInGroup;
            ImageLoader.loadImage(activity, imageEntity, coverView);
            if (!imageEntity.isImage()) {
                durationText.setText(TimeFormat.formatDuration(imageEntity.getDuration()));
                videoIcon.setVisibility(AppSettings.columnCountLandscape < 5 ? View.VISIBLE : View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
            } else {
                durationLayout.setVisibility(View.GONE);
            }
            gifLayout.setVisibility(FileUtils.isGifEntity(imageEntity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /**
         * Changes the selector and the box directly, then notifies the group header so it can
         * recompute its all-selected box.
         */
        void setChecked(boolean checked) {
            imageSelector.select(image, checked);
            checkBox.setSelected(checked);
            // The header sits at this cell's adapter position minus its index in the group minus
            // one; example: image index 2 at position 7 gives 7 - 2 - 1 = 4.
            notifyItemChanged((getAdapterPosition() - groupPosition) - 1, "check");
        }

        void refreshCheck() {
            if (imageSelector.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(imageSelector.isSelected(image));
                return;
            }
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            coverView.playClickAnimation();
            // Only a tap on the check area while selecting toggles the image. Any other tap,
            // including one on the cover while selecting, opens the preview at this image's index
            // in the flattened list, passing the selector while selecting; the activity must be a
            // BasePreviewActivity for the cast to succeed.
            if (imageSelector.isSelectable() && view.getId() == ViewResourceIds.imageCheckArea) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                setChecked(!checkBox.isSelected());
            } else {
                List<ImageEntity> allImages = getAllImages();
                if (imageSelector.isSelectable()) {
                    ((BasePreviewActivity) activity).showPreviewWithListener(allImages, allImages.indexOf(image), imageSelector);
                } else {
                    ((BasePreviewActivity) activity).showPreview(allImages, allImages.indexOf(image), null);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int adapterPosition;
            coverView.playClickAnimation();
            // While already selecting, a long-click only consumes the event.
            if (imageSelector.isSelectable()) {
                return true;
            }
            imageSelector.setSelectable(true);
            if (!groupSelector.isSelectable()) {
                groupSelector.setSelectable(true);
            }
            // Marks the long-pressed image so that a swipe following it skips rechecking it.
            longPressed = true;
            imageSelector.select(image, true);
            refreshItems();
            if (recyclerView == null || (adapterPosition = getAdapterPosition()) < 0) {
                return true;
            }
            recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
            return true;
        }
    }
}
