/*
 * Shows the images of one group in a grid, keeps the picked ones in an ImageSelector, and supports
 * both tap selection and drag selection through a SlidingSelectLayout. bindViews has to run before
 * any drag callback, because onSlidingStart and onSlidingCheck read recyclerView. A long press
 * enters select mode and selects the pressed image. onSlidingStart then records the drag origin
 * and whether the drag selects or clears, and onSlidingCheck applies that choice to each visible
 * row in the dragged range. Outside select mode a tap opens the group preview. Inside it, a tap on
 * the check area toggles the image, while a tap elsewhere opens a preview wired to the selector.
 */
package app.gallery.adapter;

import app.gallery.AppSettings;
import app.gallery.FileUtils;
import app.gallery.TimeFormat;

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
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import app.gallery2.ImageSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

public class ImageAdapter extends HeaderRecyclerAdapter implements SlidingSelectLayout.OnSlidingCheckListener {

    // ==================== 字段 ====================

    private final List<ImageEntity> images = new ArrayList<>();
    /**
     * Shared with the preview through showPreviewWithListener, so picks made there land in the
     * same selector.
     */
    private final ImageSelector selectionManager;
    private final BaseActivity activity;
    private final GroupEntity group;

    // 滑动选择状态
    private SlidingSelectLayout slidingLayout;
    private boolean selectOnDrag = false; // true=选中模式, false=取消选中模式
    /**
     * Set by onLongClick and cleared by onSlidingStart. While it is set, onSlidingCheck leaves the
     * row at lastPosition alone.
     */
    private boolean longPressStarted; // 长按是否刚开始（跳过起始位置）
    private int lastPosition; // 滑动起始位置
    /**
     * Assigned only in bindViews; read by the drag callbacks and by the holders' scrolling.
     */
    private RecyclerView recyclerView;


    // ==================== 构造 & 基本方法 ====================

    public ImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new ImageSelector();
    }

    public ImageSelector getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecks() {
        // Sends the "check" payload to every row, so onBindContent skips the full bind and only
        // runs refreshCheck.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    // ==================== 数据操作 ====================

    public void setImages(List<ImageEntity> list) {
        images.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show here.
        images.addAll(list);
        if (selectionManager.isSelectable()) {
            selectionManager.retain(list); // 保留仍然存在的选中项
        }
        // A full refresh is used because both the count and the order may have changed.
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectionManager.setSelectable(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selectionManager.setSelectable(false);
        refreshChecks();
    }


    // ==================== 滑动选择（实现 SlidingSelectLayout.OnSlidingCheckListener） ====================

    @Override
    public void onSlidingCheck(int start, int end) {
        if (!selectionManager.isSelectable()) {
            return;
        }
        // Requires bindViews to have run first, or recyclerView is null here.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // Orders the ends so the loop runs upward whichever way the finger moved.
        int left = Math.min(start, end);
        int right = Math.max(start, end);

        for(int i = left; i <= right; ++i) {
            // Rows lying between lastPosition and the end the drag came from get the inverse
            // choice. Example: lastPosition 5 and selectOnDrag true. With start 2 and end 8, rows
            // 2 to 4 are cleared and rows 5 to 8 selected. With start 8 and end 2, rows 6 to 8 are
            // cleared and rows 2 to 5 selected.
            boolean isForward = i < this.lastPosition && start < end;
            boolean isBackward = i > this.lastPosition && start > end;
            boolean selectState = isForward || isBackward ? !this.selectOnDrag : this.selectOnDrag;
            // While longPressStarted is set, the long-pressed row is skipped so the image
            // onLongClick just selected is not set again.
            if (!this.longPressStarted || i != this.lastPosition) {
                View itemView = layoutManager.findViewByPosition(i);
                // findViewByPosition returns null for rows that are not laid out, so rows scrolled
                // out of view inside the range keep their state.
                if (itemView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                    // The type check skips any holder that is not an image row, such as the plain
                    // header holder.
                    if (viewHolder instanceof ImageViewHolder) {
                        ((ImageViewHolder) viewHolder).setChecked(selectState);
                    }
                }
            }
        }
    }

    public void onSlidingCancel() {
    }

    @Override
    public void onSlidingStart(int position) {
        // Clears the long-press flag, so the origin row takes part in this drag.
        longPressStarted = false;
        lastPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof ImageViewHolder) {
                    // The drag does the opposite of the origin row's current mark: starting on an
                    // unchecked image makes it select, and starting on a checked one makes it
                    // clear. If no image holder is found, the previous selectOnDrag value stays.
                    selectOnDrag = !((ImageViewHolder) viewHolder).checkBox.isSelected();
                    return;
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    // ==================== HeaderRecyclerAdapter 覆写 ====================

    @Override
    protected int getContentCount() {
        return images.size();
    }

    @Override
    public void onBindContent(HeaderViewHolder baseHolder, int contentPosition, List<Object> payloads) {
        ImageViewHolder holder = (ImageViewHolder) baseHolder;
        // The full bind happens only without payloads. refreshCheck runs in both cases, so a
        // "check" payload redraws just the mark.
        if (payloads == null || payloads.isEmpty()) {
            holder.bind(images.get(contentPosition));
        }

        holder.refreshCheck();
    }

    @Override
    public HeaderViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(LayoutRes.imageItem, viewGroup, false));
    }

    /** 绑定滑动选择布局，设置监听器并记录 RecyclerView 引用。 */
    public void bindViews(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        // Registers this adapter as the drag listener and hands the same layout to the selector.
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        // Without an explicit RecyclerView, the one inside slidingLayout is looked up by id, which
        // needs a non-null slidingLayout.
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ViewResourceIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * 全选或取消全选；未处于选择模式时先进入选择模式。
     */
    public void setAllSelected(boolean select) {
        if (!selectionManager.isSelectable()) {
            selectionManager.setSelectable(true);
        }

        if (!select) {
            selectionManager.clear();
        } else {
            // true hands the adapter's own image list to the selector; refreshChecks then redraws
            // every mark.
            selectionManager.setSelected(getImages());
        }
        refreshChecks();
    }

    /** 返回指定 entity 在 images 列表中的索引，找不到时返回 0。 */
    public int indexOfImage(ImageEntity entity) {
        // idx starts at -1 and is raised before each equals comparison, so it matches the loop
        // index. A missing entity and an empty list both give 0, the same result as a match on the
        // first image.
        int idx = -1;
        for (ImageEntity e : images) {
            ++idx;
            if (e.equals(entity)) {
                return idx;
            }
        }
        return 0;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    /**
     * 单个图片项 ViewHolder。
     * 绑定缩略图、选择状态、时长、GIF 角标；实现 onClick/onLongClick。
     */
    private class ImageViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ColorImageView checkBox;        // 选中状态标记
        LinearLayout metaLayout;        // 视频信息行（时长）
        TextView sizeText;              // 时长文本
        ImageView badgeView;            // 视频图标
        LinearLayout tagLayout;         // GIF 角标
        /**
         * Set in bind and used by setChecked and refreshCheck, so it tracks the image last bound
         * to this recycled row.
         */
        ImageEntity image;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewResourceIds.imageThumbnail);
            checkBox = itemView.findViewById(ViewResourceIds.imageCheck);
            checkBox.setBackgroundView(itemView.findViewById(ViewResourceIds.imageCheckBackground));
            tagLayout = itemView.findViewById(ViewResourceIds.imageGifLayout);
            metaLayout = itemView.findViewById(ViewResourceIds.imageVideoLayout);
            badgeView = itemView.findViewById(ViewResourceIds.imageVideoIcon);
            sizeText = itemView.findViewById(ViewResourceIds.imageDuration);

            // The check area and the whole row share the same listeners; onClick tells them apart
            // by view id.
            itemView.findViewById(ViewResourceIds.imageCheckArea).setOnClickListener(this);
            itemView.findViewById(ViewResourceIds.imageCheckArea).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int pos) {
            // Target of the delayed scroll posted by onLongClick.
            recyclerView.smoothScrollToPosition(pos);
        }

        private void setCheckVisible(boolean visible) {
            // Makes the mark visible whatever the argument and uses the argument only as its
            // selected state. Hiding the mark is done in refreshCheck.
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(visible);
        }

        /** 绑定图片数据：设置缩略图、时长信息（非图片时显示）、GIF 角标。 */
        void bind(ImageEntity entity) {
            this.image = entity;
            ImageLoader.loadImage(activity, entity, thumbnail);
            boolean isImage = entity.isImage();
            if (!isImage) {
                // 非图片：显示时长行
                this.metaLayout.setVisibility(View.VISIBLE);
                // The video icon shows only when AppSettings.columnCountLandscape is below 5: a
                // value of 4 shows it and 5 hides it. The duration text is set either way.
                this.badgeView.setVisibility(AppSettings.columnCountLandscape < 5 ? View.VISIBLE
                        : View.GONE);
                sizeText.setText(TimeFormat.formatDuration(entity.getDuration()));
            } else {
                // 图片: 隐藏 meta 行
                this.metaLayout.setVisibility(View.GONE);
            }
            // Decided separately from the video branch, so the GIF tag depends only on
            // FileUtils.isGifEntity.
            tagLayout.setVisibility(FileUtils.isGifEntity(entity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /** 切换选中状态并触发通知刷新。 */
        void setChecked(boolean selected) {
            // Records the choice in the selector first, then updates the mark at once and queues a
            // "check" redraw of this row.
            selectionManager.select(image, selected);
            checkBox.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
            setCheckVisible(selected);
        }

        void refreshCheck() {
            // Outside select mode the mark is hidden whatever the image's selection state.
            if (selectionManager.isSelectable()) {
                setCheckVisible(selectionManager.isSelected(image));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            thumbnail.playClickAnimation();
            // In select mode only taps on the check area toggle; taps elsewhere preview. Both
            // preview branches cast activity, so it has to be a BasePreviewActivity or the cast
            // throws.
            if (selectionManager.isSelectable() && v.getId() == ViewResourceIds.imageCheckArea) {
                // 编辑模式+点击复选区域 → 切换选择 + 滚动到当前项
                int pos = getAdapterPosition();
                // getAdapterPosition gives -1 while the holder has no adapter position, and in
                // that case the scroll is skipped.
                if (recyclerView != null && pos >= 0) {
                    recyclerView.smoothScrollToPosition(pos);
                }
                // The new state is the inverse of the mark as currently shown.
                setChecked(!checkBox.isSelected());
            } else if (selectionManager.isSelectable()) {
                // 编辑模式+点击缩略图 → 打开大图预览（传入选择管理器）
                ((BasePreviewActivity) activity).showPreviewWithListener(images, getAdapterPosition(), selectionManager);
            } else {
                // 普通模式 → 打开大图预览
                ((BasePreviewActivity) activity).showPreview(images, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnimation();
            // Acts only in normal mode. In select mode a long press just animates and is consumed.
            if (!selectionManager.isSelectable()) {
                // 长按 → 进入选择模式并选中当前项
                selectionManager.setSelectable(true);
                // Lets onSlidingCheck skip this row if a drag started from this press passes over
                // it.
                longPressStarted = true;
                selectionManager.select(image, true);
                refreshChecks();
                // The position is read now, and the lambda scrolls to this captured value after
                // the 500 ms delay.
                final int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    // 延迟 500ms 后滚动到当前项
                    recyclerView.postDelayed(() -> scrollToPosition(pos), 500L);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
