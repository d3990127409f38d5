/*
 * Displays a compact panel during a seek gesture with a thumbnail, a progress bar and a time
 * label. show captures the player position as the reference point. updateProgress then renders
 * each seek target together with its signed offset from that reference. Both update methods do
 * nothing unless the view is attached. hide resets the reference and the thumbnail.
 */
package app.video.overlay;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.video2.PlayerManager;

import app.image.loader.TimeFormatter;

public class SeekProgressOverlay extends VideoOverlay {
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView timeText;
    /**
     * Holds the player position read in show(), not the media length; it is the base for the +/-
     * offset and is reset to 0 in hide().
     */
    private int totalDuration;

    public SeekProgressOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
        this.totalDuration = PlayerManager.getInstance().getPosition();
    }

    @Override
    protected View createView() {
        View inflated = this.activity.getLayoutInflater().inflate(LayoutRes.seekProgressOverlay, null);
        this.imageView = inflated.findViewById(ViewResourceIds.progressImage);
        this.timeText = inflated.findViewById(ViewResourceIds.timeText);
        this.progressBar = inflated.findViewById(ViewResourceIds.progressBar);
        return inflated;
    }

    @Override
    public void hide() {
        super.hide();
        this.totalDuration = 0;
        if (this.imageView != null) {
            // Restores the default image so a later show does not display a stale thumbnail.
            this.imageView.setImageResource(DrawableIds.defaultIcon);
        }
    }

    @Override
    protected int getViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getViewWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * With a reference of 60000 and a target of 75000, the label reads the formatted target
     * followed by [+formatted 15000]; a target of 50000 gives [-formatted 10000]. The bar's
     * maximum comes from the entity's duration on each call.
     */
    public void updateProgress(ImageEntity entity, int seekDelta) {
        if (this.rootView == null || this.rootView.getParent() == null) {
            return;
        }
        this.progressBar.setMax((int) entity.getDuration());
        this.progressBar.setProgress(seekDelta);
        StringBuilder sb = new StringBuilder();
        sb.append(TimeFormatter.formatDuration(seekDelta)).append("[");
        if (seekDelta >= this.totalDuration) {
            long diff = seekDelta - this.totalDuration;
            sb.append("+").append(TimeFormatter.formatDuration(diff));
        } else {
            long diff = this.totalDuration - seekDelta;
            sb.append("-").append(TimeFormatter.formatDuration(diff));
        }
        sb.append("]");
        this.timeText.setText(sb.toString());
    }

    public void setThumbnail(Bitmap thumbnail) {
        // A null thumbnail leaves the previous image in place rather than clearing it.
        if (thumbnail == null || this.rootView == null || this.rootView.getParent() == null) {
            return;
        }
        this.imageView.setImageBitmap(thumbnail);
    }
}
