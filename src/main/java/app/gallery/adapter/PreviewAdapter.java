/*
 * Supplies the full-screen preview pages, one per entity, each showing a missing-file placeholder,
 * a PhotoView for GIF and SVG files, or a ScaleImageView for everything else. Updates keyed by the
 * payloads "ROTATE" and "RESET" reload or unzoom a page without a full bind. A tap on the play
 * button hands the video entries to PlayerManager. Any other tap is passed to whichever preview
 * activity type hosts the adapter, to toggle its bars.
 */
package app.gallery.adapter;

import app.gallery.FileUtils;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;
import app.video2.PlayerManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private final BaseActivity activity;
    /**
     * The list is kept as passed and is read at every bind, so its size and order define the
     * pages.
     */
    private final List<ImageEntity> entities;

    public PreviewAdapter(BaseActivity activity, List<ImageEntity> entities) {
        this.activity = activity;
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Returns only the entries that are not images, in list order, and onClick uses this as the
     * playlist.
     */
    public List<ImageEntity> getVisibleEntities() {
        List<ImageEntity> temp = new ArrayList<>();
        for (ImageEntity entity : entities) {
            if (!entity.isImage()) {
                temp.add(entity);
            }
        }
        return temp;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        holder.bind(entities.get(position));
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. "ROTATE" reloads through the fallback loader without
        // changing which view is visible.
        if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
            holder.reloadImage(entities.get(position));
        } else if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
            // A ScaleImageView is reset only once it reports ready; a visible PhotoView is set
            // back to scale 1.
            if (holder.imageView.getVisibility() == View.VISIBLE && holder.imageView.isReady()) {
                holder.imageView.resetScaleAndCenter();
            } else if (holder.photoView.getVisibility() == View.VISIBLE) {
                holder.photoView.setScale(1f);
            }
        } else {
            // With no payloads, or an unknown first payload, RecyclerView's default forwards to
            // the full bind in the two-argument overload.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = LayoutRes.previewItem;
        return new PreviewViewHolder(activity.getLayoutInflater().inflate(layout, parent, false));
    }

    /**
     * No reset is requested for a list of zero or one entries, and any exception from the notify
     * call is swallowed, so callers never see a failure.
     */
    public void resetItem(int position) {
        if (entities != null && entities.size() > 1) {
            try {
                notifyItemChanged(position, "RESET");
            } catch (Exception ignored) {
            }
        }
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View container;
        ImageView playButton;
        ScaleImageView imageView;
        public PhotoView photoView;
        public ImageEntity entity;

        PreviewViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(ViewResourceIds.previewEmpty);
            this.playButton = itemView.findViewById(ViewResourceIds.previewPlay);
            this.playButton.setOnClickListener(this);
            this.imageView = itemView.findViewById(ViewResourceIds.previewScaleImage);
            this.imageView.setOnClickListener(this);
            this.photoView = itemView.findViewById(ViewResourceIds.previewPhotoView);
            this.photoView.setOnClickListener(this);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            // Pages hosted by PhotoPreviewIntentActivity skip the size and existence check; for
            // any other host a non-positive size or a missing file shows only the placeholder.
            if (!(activity instanceof PhotoPreviewIntentActivity) && (entity.getSize() <= 0 || !app.util.FileUtils.exists(entity.getDataPath()))) {
                container.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.GONE);
                // The play button appears for every non-image entry, whichever of the two views
                // then shows it.
                playButton.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
                if (FileUtils.isGifEntity(entity) || FileUtils.isSvgEntity(entity) || FileUtils.isGifFile(entity.getDataPath())) {
                    imageView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    // SVG entries go to the PhotoView but are not zoomable; only GIFs, matched by
                    // entity or by file, can zoom there.
                    photoView.setZoomable(FileUtils.isGifEntity(entity) || FileUtils.isGifFile(entity.getDataPath()));
                    ImageLoader.loadThumbnail(activity, entity, photoView);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                    // Orientation 0 uses the regular scaled load, and any other value, for example
                    // 90, goes through loadScaledFallback, the same loader used on rotation.
                    if (entity.getOrientation() == 0) {
                        ImageLoader.loadScaled(activity, entity, imageView);
                    } else {
                        ImageLoader.loadScaledFallback(activity, entity, imageView);
                    }
                    // Non-image entries are shown but cannot zoom.
                    imageView.setZoomEnabled(entity.isImage());
                }
            }
        }

        /**
         * Always loads into the ScaleImageView, whichever view bind made visible.
         */
        void reloadImage(ImageEntity entity) {
            this.entity = entity;
            ImageLoader.loadScaledFallback(activity, entity, imageView);
        }

        @Override
        public void onClick(View v) {
            // A play-state type other than 2 sets the playlist with 0 and starts
            // VideoPlayActivity; type 2 only sets it with 1. For other taps the first matching
            // host type handles the tap, so the order of the instanceof checks matters.
            if (v.getId() == ViewResourceIds.previewPlay) {
                if (PlayerManager.getInstance().getPlayState().getType() != 2) {
                    PlayerManager.getInstance().setPlaylist(getVisibleEntities(), entity, 0);
                    VideoPlayActivity.start(activity, true);
                } else {
                    PlayerManager.getInstance().setPlaylist(getVisibleEntities(), entity, 1);
                }
            } else if (activity instanceof BasePreviewActivity) {
                ((BasePreviewActivity) activity).previewLayout.toggleVisibility();
            } else if (activity instanceof PhotoPreviewIntentActivity) {
                ((PhotoPreviewIntentActivity) activity).updateBarsVisibility();
            } else if (activity instanceof PhotoPreviewTrashActivity) {
                ((PhotoPreviewTrashActivity) activity).hideDefaultBarOrShow();
            } else if (activity instanceof PhotoPreviewActivity) {
                ((PhotoPreviewActivity) activity).toggleBars();
            }
        }
    }

}
