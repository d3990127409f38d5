/*
 * Shows a list of album groups, each with a cover, name, count, optional lock badge and selection
 * checkbox, and sends taps either to opening an album or to toggling its selection. The list comes
 * from setGroups, and the base adapter reads it through getContentCount, onCreateContentViewHolder
 * and onBindContent. Selection state lives in the shared GroupSelector. A long click turns
 * selection mode on and selects the item, and later taps toggle items. refreshChecks then rebinds
 * every row with a "check" payload, so only the check and lock views update and covers are not
 * reloaded.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.AppSettings;
import app.gallery2.AlbumListHelper;
import app.gallery2.GroupSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.FileUtils;

public class AlbumAdapter extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Null until setGroups is called; getContentCount treats null as zero rows.
     */
    private List<GroupEntity> groups;
    private final RecyclerView recyclerView;
    private final GroupSelector selectionManager;

    public AlbumAdapter(BaseActivity activity, RecyclerView recyclerView, GroupSelector selectionManager) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot rather than the album when the list
        // changes.
        return position;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        // A full bind loads the cover and texts. Any payload, such as the "check" sent by
        // refreshChecks, only refreshes the selection and lock views, so covers are not reloaded.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind(groups.get(position));
        } else {
            albumHolder.updateCheck();
        }
    }

    @Override
    public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.albumItem, null);
        return new AlbumViewHolder(view);
    }

    public List<GroupEntity> getGroups() {
        // Returns a fresh empty list when unset, and otherwise the adapter's own list, so changes
        // made through it affect what is shown without a notify.
        if (groups == null) return new ArrayList<>();
        return groups;
    }

    public int countVisibleGroups() {
        int systemCount = 0;
        // Counts over a copy of the list, then subtracts from the size; for 12 groups of which 2
        // match isSystemGroup, the result is 10.
        List<GroupEntity> list = new ArrayList<>(groups);
        for (GroupEntity e : list) {
            if (isSystemGroup(e.getId())) systemCount++;
        }
        return groups.size() - systemCount;
    }

    boolean isSystemGroup(int group) {
        // Exactly the ids 2 and 10 count as system groups here.
        return group == 2 || group == 10;
    }

    public void refreshChecks() {
        // Covers the whole item count with the "check" payload, so onBindContent takes its
        // update-only branch.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    private class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView cover;
        ColorImageView checkBox;
        ImageView lockIcon;
        TextView nameText;
        TextView countText;

        AlbumViewHolder(View view) {
            super(view);
            cover = view.findViewById(ViewResourceIds.albumCover);
            checkBox = view.findViewById(ViewResourceIds.albumCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.albumCheckBackground));
            lockIcon = view.findViewById(ViewResourceIds.albumLock);
            nameText = view.findViewById(ViewResourceIds.albumName);
            countText = view.findViewById(ViewResourceIds.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity group) {
            ImageLoader.loadGroupCover(activity, group, cover);
            countText.setText(activity.getString(ResIds.photoCount, group.getCount()));
            nameText.setText(group.getBucketName());
            this.group = group;
            updateCheck();
        }

        void updateCheck() {
            // The lock badge shows only when the badge setting is on, the album is not a system
            // album, and its path is on secondary storage.
            boolean isAlbumLocked = AppSettings.showSdBadge && !AlbumListHelper.isSystemAlbum(group) && FileUtils.isSecondaryStoragePath(group.getPath());
            lockIcon.setVisibility(isAlbumLocked ? View.VISIBLE : View.GONE);
            // Outside selection mode the checkbox is hidden; inside it, both the checkbox and the
            // row's selected state mirror the selector.
            if (selectionManager.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isSelected(group);
                checkBox.setSelected(selected);
                itemView.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onClick(View view) {
            cover.playClickAnimation();
            // Outside selection mode a tap opens the album in grid view. Inside it, the new state
            // is the opposite of what the checkbox shows, and refreshChecks then redraws all rows
            // from the selector.
            if (!selectionManager.isSelectable()) {
                AlbumImageActivity.openWithType(activity, group, AppSettings.viewModeGrid);
            } else {
                int position = getAdapterPosition();
                // getAdapterPosition is negative while the holder has no valid position, so the
                // scroll is skipped then.
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean nowChecked = !checkBox.isSelected();
                selectionManager.select(group, nowChecked);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            cover.playClickAnimation();
            // A long click only acts when selection mode is off: it enables selection, selects
            // this album and redraws the checks. Returning true consumes the event, so no click
            // follows.
            if (!selectionManager.isSelectable()) {
                selectionManager.setSelectable(true);
                selectionManager.select(group, true);
                refreshChecks();
                // The position is read now into a local, so the scroll posted 500 ms later uses it
                // even if the holder is rebound in the meantime.
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> scrollToPosition(position), 500L);
                }
            }
            return true;
        }
    }
}
