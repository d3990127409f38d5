/*
 * Drives a sectioned grid of image groups in which every section is a header row followed by its
 * images, with the inherited resolvePosition mapping adapter positions to a group and an index in
 * it. Selection is permanently on: check boxes are shown from creation, and their state is read
 * from the ImageSelector passed in by the caller, which taps here update. Header and image taps
 * change that selector and then repaint through the "check" payload, which the bind methods treat
 * as a check-box-only refresh. setGroups swaps in a new list and clears the cached section
 * offsets.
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

import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryGridAdapter extends SectionGridAdapter<RecyclerView.ViewHolder> implements FastScrollListener {

    /**
     * setGroups stores the caller's list itself, not a copy, so the caller's later edits show up
     * here without clearPositionCache running.
     */
    private List<ImageGroupEntity> groups = new ArrayList();
    private final BaseGalleryActivity activity;
    private final RecyclerView recyclerView;
    private final ImageSelector selector;

    /**
     * recyclerView is used only to scroll a tapped cell into view; the selector is shared with the
     * caller.
     */
    public GalleryGridAdapter(BaseGalleryActivity baseGalleryActivity, RecyclerView recyclerView, ImageSelector imageSelector) {
        activity = baseGalleryActivity;
        this.recyclerView = recyclerView;
        selector = imageSelector;
    }

    @Override
    public String getSectionName(int position) {
        // Gives the name of the group whose section holds position, or an empty string when the
        // section index is past the end of groups.
        if (resolvePosition(position).length > 0) {
            int section = resolvePosition(position)[0];
            if (section < groups.size()) {
                return groups.get(section).getName();
            }
        }
        return "";
    }

    @Override
    public int getSectionItemCount(int section) {
        return groups.get(section).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder viewHolder, int section, int localPosition, List<Object> payloads) {
        GalleryImageHolder galleryImageHolder = (GalleryImageHolder) viewHolder;
        // A non-empty payload, as sent by refreshAll and by image taps, only updates the check
        // box.
        if (payloads != null && !payloads.isEmpty()) {
            galleryImageHolder.refreshCheck();
        } else {
            galleryImageHolder.bind(groups.get(section).getImages().get(localPosition), section, localPosition);
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, int section, List<Object> payloads) {
        GalleryGroupHolder galleryGroupHolder = (GalleryGroupHolder) viewHolder;
        if (payloads != null && !payloads.isEmpty()) {
            galleryGroupHolder.refreshCheck();
        } else {
            galleryGroupHolder.bind(groups.get(section), section);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new GalleryImageHolder(activity.getLayoutInflater().inflate(LayoutRes.imageGridItem, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        return new GalleryGroupHolder(activity.getLayoutInflater().inflate(LayoutRes.imageGroupHeader, viewGroup, false));
    }

    public List<ImageEntity> getAllImages() {
        return AlbumListHelper.flattenImageGroups(groups);
    }

    /**
     * Sends "check" for every row so each repaints its check state without reloading its image.
     */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<ImageGroupEntity> list) {
        groups = list;
        clearPositionCache();
    }

    private class GalleryGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageGroupEntity group;
        TextView titleText;
        ColorImageView checkBox;

        GalleryGroupHolder(View view) {
            super(view);
            titleText = view.findViewById(ViewResourceIds.headerTitle);
            checkBox = view.findViewById(ViewResourceIds.headerCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.headerCheckBackground));
            // Made visible once here; this adapter never hides it.
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int section) {
            group = imageGroupEntity;
            position = section;
            titleText.setText(imageGroupEntity.getName());
            refreshCheck();
        }

        void refreshCheck() {
            // Checked only when the selector holds every image of the group.
            checkBox.setSelected(selector.containsAll(group.getImages()));
        }

        @Override
        public void onClick(View view) {
            // Flips the header's state, applies it to all the group's images, then repaints every
            // row so the cells match.
            boolean selected = !view.isSelected();
            selector.updateSelection(group.getImages(), selected);
            view.setSelected(selected);
            refreshAll();
        }
    }

    private class GalleryImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageEntity image;
        private int groupPosition;
        ClickAnimImageView coverView;
        ColorImageView checkBox;
        LinearLayout gifLayout;

        LinearLayout durationLayout;
        ImageView videoIcon;
        TextView durationText;

        GalleryImageHolder(View view) {
            super(view);
            coverView = view.findViewById(ViewResourceIds.imageCover);
            checkBox = view.findViewById(ViewResourceIds.imageCheck);
            checkBox.setBackgroundView(view.findViewById(ViewResourceIds.imageCheckBackground));
            checkBox.setVisibility(View.VISIBLE);
            gifLayout = view.findViewById(ViewResourceIds.gifLayout);
            durationLayout = view.findViewById(ViewResourceIds.durationLayout);
            videoIcon = view.findViewById(ViewResourceIds.videoIcon);
            durationText = view.findViewById(ViewResourceIds.durationText);
            view.findViewById(ViewResourceIds.imageCheckArea).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Entities that are not images get a duration badge, and a video icon only while
         * AppSettings.columnCountLandscape is below 5; refreshCheck runs last so the box matches
         * the newly bound image.
         */
        void bind(ImageEntity imageEntity, int section, int indexInGroup) {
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

        void refreshCheck() {
            checkBox.setSelected(selector.isSelected(image));
        }

        @Override
        public void onClick(View view) {
            coverView.playClickAnimation();
            // A tap on the check area toggles selection and notifies the group header, found at
            // adapter position minus index in group minus one (image index 1 at position 6 gives
            // header 4), so its all-selected box updates.
            if (view.getId() == ViewResourceIds.imageCheckArea) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean selected = !checkBox.isSelected();
                selector.select(image, selected);
                view.setSelected(selected);
                notifyItemChanged((getAdapterPosition() - groupPosition) - 1, "check");
                return;
            }
            // Any other tap opens the preview on the flattened list at this image's index with the
            // selector passed as the listener; the activity must be a BasePreviewActivity for the
            // cast to succeed.
            List<ImageEntity> allImages = getAllImages();
            ((BasePreviewActivity) activity).showPreviewWithListener(allImages, allImages.indexOf(image), selector);
        }
    }
}
