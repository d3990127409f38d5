/*
 * Shows album folders as grid rows through the header-aware base adapter and keeps track of picked
 * folders with a GroupSelector. In normal mode a tap opens the folder's image screen. A long
 * press, enterSelectMode or setAllSelected switches the selector into select mode, and after that
 * taps toggle folders. Each selection change is redrawn with refreshChecks, whose "check" payload
 * makes onBindContent update only the check mark instead of rebinding cover, name, count and date.
 * The selector's mode flag is read by both the adapter and each view holder, and it decides what a
 * click does and whether the check mark is shown.
 */
package app.gallery.adapter;

import app.gallery.TimeFormat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import app.gallery2.GroupSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.StringRes;
import app.res2.ViewResourceIds;

/**
 * 相册分组列表（文件夹视图）适配器。
 * 使用 GroupSelector 管理多选状态，支持全选/取消全选及选择模式切换。
 */
public class AlbumGroupAdapter extends HeaderRecyclerAdapter {

    private final BaseGalleryActivity activity;

    /** 分组选择管理器。 */
    private final GroupSelector selectionManager;

    /**
     * Stays null until setGroups is first called, and getContentCount reports 0 while it is null,
     * so an adapter without data shows no group rows.
     */
    private List<GroupEntity> groups;

    public AlbumGroupAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new GroupSelector();
    }

    /** 局部刷新复选框显示状态。 */
    private void refreshChecks() {
        // Sends the "check" payload to every row, header included, so bound group rows take the
        // partial path in onBindContent and only redraw their mark.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public long getItemId(int position) {
        // Ids are the adapter positions, so an id names a row slot rather than a particular group.
        return position;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderViewHolder baseHolder, int contentPosition, List<Object> payloads) {
        GroupViewHolder holder = (GroupViewHolder) baseHolder;
        // A null or empty payload list means a full bind of the group at this index. Any payload,
        // such as the "check" one from refreshChecks, only refreshes the mark of the group the
        // holder already holds.
        if (payloads == null || payloads.isEmpty()) {
            holder.bind(groups.get(contentPosition));
        } else {
            holder.updateCheckState();
        }
    }

    @Override
    public HeaderViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        return new GroupViewHolder(
            activity.getLayoutInflater().inflate(LayoutRes.groupItem, viewGroup, false));
    }

    // ----------------------------------------------------------------
    //  公共方法
    // ----------------------------------------------------------------

    /**
     * 全选或取消全选；未处于选择模式时先进入选择模式。
     */
    public void setAllSelected(boolean selected) {
        if (!selectionManager.isSelectable()) {
            selectionManager.setSelectable(true);
        }

        // false empties the selection; true hands the whole current group list to the selector.
        // Either way refreshChecks then redraws every mark.
        if (!selected) {
            selectionManager.clear();
        } else {
            selectionManager.setSelected(getGroups());
        }
        refreshChecks();
    }

    public List<GroupEntity> getGroups() {
            return groups;
    }

    public GroupSelector getSelectionManager() {
        return selectionManager;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;

        // 重新绑定选中集合
        if (selectionManager.isSelectable()) {
            // In select mode the new list is passed to retain so the existing picks can be matched
            // against the replaced data. Outside select mode this step is skipped.
            selectionManager.retain(getGroups());
        }

        // A full refresh is used because the new list may differ from the old one in size and
        // order.
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        // Only the mode flag changes here; the selection itself is left as it is, and
        // refreshChecks then shows every mark.
        selectionManager.setSelectable(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        // Hides every mark through refreshChecks; updateCheckState shows no mark while the
        // selector is not selectable.
        selectionManager.setSelectable(false);
        refreshChecks();
    }

    /**
     * 单个分组 ViewHolder。
     * 绑定分组封面、名称、计数；处理点击/长按进入选择模式。
     */
    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ColorImageView checkBox;
        TextView countText;     // 相册内图片/视频数量
        TextView dateText;      // 最后修改日期
        /**
         * Set by bind and read by updateCheckState and both click handlers, so it refers to the
         * last group bound to this recycled row.
         */
        GroupEntity group;
        TextView nameText;

        GroupViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewResourceIds.groupThumbnail);
            checkBox = itemView.findViewById(ViewResourceIds.groupCheck);
            checkBox.setBackgroundView(itemView.findViewById(ViewResourceIds.groupCheckBackground));
            nameText = itemView.findViewById(ViewResourceIds.groupName);
            countText = itemView.findViewById(ViewResourceIds.groupCount);
            dateText = itemView.findViewById(ViewResourceIds.groupModifyData);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(activity, entity, thumbnail);
            countText.setText(activity.getString(StringRes.countFormat, entity.getCount()));
            nameText.setText(entity.getBucketName());
            dateText.setText(TimeFormat.formatDate(entity.getLastModify()));
            // Assigned before updateCheckState so the selection lookup uses the new entity and not
            // the one this recycled holder showed before.
            group = entity;
            updateCheckState(); // 绑定时同步选中状态
        }

        /** 更新选择复选框的显示状态。 */
        void updateCheckState() {
            if (selectionManager.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selectionManager.isSelected(group));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            thumbnail.playClickAnimation();
            if (!selectionManager.isSelectable()) {
                AlbumImageActivity.open(activity, group); // 普通模式 → 打开相册详情
            } else {
                // The new state is the opposite of what the mark currently shows, not a fresh
                // query of the selector. refreshChecks then redraws all rows so every mark matches
                // the selector.
                boolean toggled = !checkBox.isSelected();
                selectionManager.select(group, toggled);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnimation();
            // Acts only in normal mode. In select mode a long press just plays the animation.
            if (!selectionManager.isSelectable()) {
                selectionManager.setSelectable(true); // 首次长按进入选择模式并选中当前项
                selectionManager.select(group, true);
                refreshChecks();
            }
            // Returning true consumes the long press, so Android does not follow it with a click
            // that would toggle the group straight back.
            return true;
        }
    }
}
