/*
 * Lists album groups to pick from inside one of two hosting screens, laid out as a list or a grid
 * by the view-as-list setting read once at construction. setGroups stores the groups and at once
 * queries the database for their images, filtered by the media type, keeping that result for
 * getImages. Rows show pin, lock, cover, name and count, with the checkbox always hidden. A tap
 * hands the chosen group back to the host activity.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.List;

import app.database2.GalleryDatabase;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery2.AlbumListHelper;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.FileUtils;

public class SelectGroupAdapter extends HeaderRecyclerAdapter {
    private final BaseGalleryActivity activity;
    private final LayoutInflater inflater;
    private final int mediaType;
    private List<GroupEntity> groups;
    private List<ImageEntity> images;
    /**
     * Read once in the constructor, so a changed setting only takes effect in a new adapter; it
     * picks both the row layout and the count format.
     */
    private final boolean alternate;

    public SelectGroupAdapter(BaseGalleryActivity activity, int mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.inflater = activity.getLayoutInflater();
        this.alternate = AppSettings2.getInstance().getViewAsList();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
        // Holders of view type 0 are left unbound, and rows given a payload are also left as they
        // are.
        if (holder.getItemViewType() == 0) return;
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            groupHolder.bind(groups.get(position));
        }
    }

    @Override
    public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take its layout params from
        // the RecyclerView.
        View view = inflater.inflate(alternate ? LayoutRes.albumItemList : LayoutRes.albumItem, parent, false);
        return new GroupViewHolder(view);
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        // The database query runs on the calling thread before the notify, so getImages matches
        // the new groups as soon as setGroups returns.
        images = GalleryDatabase.getInstance().queryImagesForAlbumsWithFilter(this.groups, mediaType);
        notifyDataSetChanged();
    }

    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ImageView cover;
        ImageView pinIcon;
        ColorImageView pinIconColor, checkBox;
        ImageView lockIcon;
        TextView nameText;
        TextView countText;

        GroupViewHolder(View view) {
            super(view);
            cover = view.findViewById(ViewResourceIds.albumCover);
            pinIcon = view.findViewById(ViewResourceIds.albumPin);
            pinIconColor = view.findViewById(ViewResourceIds.albumPinColor);
            checkBox = view.findViewById(ViewResourceIds.albumCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.albumCheckBackground));
            lockIcon = view.findViewById(ViewResourceIds.albumLock);
            // The checkbox is hidden once here and never shown again by this adapter.
            checkBox.setVisibility(View.GONE);
            nameText = view.findViewById(ViewResourceIds.albumName);
            countText = view.findViewById(ViewResourceIds.albumCount);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity group) {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinIconColor.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            final boolean isAlbumLocked = AppSettings.showSdBadge && !AlbumListHelper.isSystemAlbum(group) && FileUtils.isSecondaryStoragePath(group.getPath());
            lockIcon.setVisibility(isAlbumLocked ? View.VISIBLE : View.GONE);
            // The list layout shows the bare count; the grid layout uses the formatted photo-count
            // string.
            if (alternate) {
                countText.setText(String.valueOf(group.getCount()));
            } else {
                countText.setText(activity.getString(ResIds.photoCount, group.getCount()));
            }
            ImageLoader.loadGroupCover(activity, group, cover);
            nameText.setText(group.getBucketName());
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            // The group is fetched by the current adapter position, not from the bound field. Any
            // host other than AddPrivacyActivity is cast to AddSelectPictureActivity, so the
            // adapter must be created by one of those two.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).loadGroup(SelectGroupAdapter.this.groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).loadGroupImages(SelectGroupAdapter.this.groups.get(getAdapterPosition()));
            }
        }
    }
}
