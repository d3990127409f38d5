/*
 * Shows a list of download type keys as tappable tiles, each given an icon, label and colour
 * chosen from its key, and tracks one selected position. onCreateViewHolder inflates a tile, and
 * TypeViewHolder routes clicks on it to the ItemClickListener. onBindViewHolder calls bind, which
 * maps the key to an index and the index to resources. selectedPosition is shared by all holders:
 * bind paints the selected tile with a solid colour and white text and icon, and the others with a
 * pressed-state drawable. toggleSelection changes only that field, so rows show the new state only
 * after they are bound again, for example after the caller notifies the adapter.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.view.roundcorners.RoundLinearLayout;

import java.util.List;

import app.theme.ThemeManager;
import app.ui.actions.ItemClickListener;
import locker.app.safe.applocker.R;

public class DownloadTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate tiles and to read stroke colours from its resources.
     */
    private final Activity activity;
    /**
     * The list passed in is stored as is, not copied, and is read on every bind and in getType.
     */
    private final List<String> types;
    private final ItemClickListener listener;
    /**
     * -1 means nothing is selected; it never equals a position, since positions start at 0.
     */
    private int selectedPosition = -1;

    public DownloadTypeAdapter(Activity activity, List<String> types, ItemClickListener itemClickListener) {
        this.activity = activity;
        this.types = types;
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    // Selecting the already selected position clears the selection.
    public void toggleSelection(int position) {
        // With selection at 2, toggleSelection(2) gives -1 and toggleSelection(4) gives 4.
        selectedPosition = selectedPosition == position ? -1 : position;
    }
    public class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        RoundLinearLayout layout;
        TextView label;

        public TypeViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.download_type_layout);
            this.icon = view.findViewById(R.id.download_type_icon);
            this.label = view.findViewById(R.id.download_type_text);
            // Only the tile layout gets the click listener, so the view handed to onItemClick is
            // that layout.
            this.layout.setOnClickListener(this);
        }

        public void bind(int position) {
            String type = types.get(position);
            // A key outside the seven cases keeps -1 and matches nothing in the second switch, so
            // a recycled holder keeps the background, stroke, icon and label of the row it showed
            // before; only the text colour and tint below are still updated. Keys are compared
            // with String.equals, so case and spelling must match exactly.
            int typeIndex = -1;
            switch (type) {
                case "pdf":
                    typeIndex = 0;
                    break;
                case "text":
                    typeIndex = 1;
                    break;
                case "application/vnd.android.package-archive":
                    typeIndex = 2;
                    break;
                case "audio":
                    typeIndex = 3;
                    break;
                case "image":
                    typeIndex = 4;
                    break;
                case "other":
                    typeIndex = 5;
                    break;
                case "video":
                    typeIndex = 6;
                    break;
            }
            // Every case follows one pattern: a selected tile gets the plain colour as its
            // background, an unselected one gets a selector drawable, and the stroke always takes
            // the type colour, so unselected tiles are outlined in it.
            switch (typeIndex) {
                case 0:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.pdf_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_pdf_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.pdf_type_bg));
                    this.icon.setImageResource(R.drawable.vector_pdf_type);
                    this.label.setText(R.string.pdf);
                    break;
                case 1:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.txt_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_txt_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.txt_type_bg));
                    this.icon.setImageResource(R.drawable.vector_txt_type);
                    this.label.setText(R.string.txt);
                    break;
                case 2:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.apk_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_apk_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.apk_type_bg));
                    this.icon.setImageResource(R.drawable.vector_apk_type);
                    this.label.setText(R.string.apk);
                    break;
                case 3:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.audio_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_audio_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.audio_type_bg));
                    this.icon.setImageResource(R.drawable.vector_audio_type);
                    this.label.setText(R.string.audio);
                    break;
                case 4:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.image_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_image_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.image_type_bg));
                    this.icon.setImageResource(R.drawable.vector_image_type);
                    this.label.setText(R.string.image);
                    break;
                case 5:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.other_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_other_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.other_type_bg));
                    this.icon.setImageResource(R.drawable.vector_other_type);
                    this.label.setText(R.string.other);
                    break;
                case 6:
                    if (DownloadTypeAdapter.this.selectedPosition == position) {
                        this.layout.setBackgroundResource(R.color.video_type_bg);
                    } else {
                        this.layout.setBackgroundResource(R.drawable.selector_video_type_click_bg);
                    }
                    this.layout.setStrokeColor(DownloadTypeAdapter.this.activity.getResources().getColor(R.color.video_type_bg));
                    this.icon.setImageResource(R.drawable.vector_video_type);
                    this.label.setText(R.string.video);
                    break;
            }
            // A selected item shows white text and a white tinted icon over its solid fill.
            if (DownloadTypeAdapter.this.selectedPosition == position) {
                this.label.setTextColor(Color.WHITE);
                this.icon.setColorFilter(Color.WHITE);
                return;
            }
            // Unselected labels follow night mode; clearColorFilter removes the white tint this
            // holder may carry from a tile it showed as selected.
            this.label.setTextColor(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK);
            this.icon.clearColorFilter();
        }

        public String getType() {
            // Reads the holder's current adapter position rather than the one it was bound with,
            // so it follows moves made since the last bind.
            return types.get(getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored.
            if (DownloadTypeAdapter.this.listener != null) {
                DownloadTypeAdapter.this.listener.onItemClick(this, view, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TypeViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new TypeViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_file_type, viewGroup, false));
    }
}
