/*
 * Lists files in a RecyclerView with thumbnail, badge icon, name and last-modified time, and
 * supports a multi-select mode. All rows share one selectedItems list; each holder reads it on
 * bind and edits it on tap. A long press outside selection mode adds that item and turns the mode
 * on, and a plain tap then toggles rows. Outside the mode, a tap reports the row position through
 * SelectionListener. Leaving the mode clears the selection and rebinds every row so the check
 * marks disappear.
 */
package app.theme2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.ImageLoader;
import app.model.AnonymousAccessItem;
import app.util.CollectionUtil;

import com.bumptech.glide.Glide;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import locker.app.safe.applocker.R;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Uses the device's default locale; for example, 3:07 pm on 5 March 2024 prints as "03/05/2024
     * 15:07".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes to that list appear on the next bind.
     */
    private List<AnonymousAccessItem> items;
    private final SelectionListener listener;
    private boolean selectionMode = false;
    /**
     * getSelectedItems hands out this live list, so callers see later toggles too.
     */
    private final List<AnonymousAccessItem> selectedItems = new ArrayList<>();

    public interface SelectionListener {
        void onSelectionChanged(List<AnonymousAccessItem> selectedItems);

        void onSelectionModeChanged(boolean enabled);
        void onItemClicked(int position);
    }

    public FileListAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(items);
    }

    public List<AnonymousAccessItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder)
            ((FileViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_anonymous_file_rv, parent, false);

        return new FileViewHolder(view);
    }

    /**
     * Turning the mode off empties the selection before the listener hears of it.
     * notifyDataSetChanged then rebinds every row so check views show or hide.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        if (!mode) {
            selectedItems.clear();
        }
        listener.onSelectionModeChanged(mode);
        notifyDataSetChanged();
    }

    public void setItems(List<AnonymousAccessItem> items) {
        this.items = items;
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView iconView;
        private final AppCompatImageView iconBadge;
        private final TextView nameView, timeView;

        private AnonymousAccessItem item;
        private final AppCompatImageView checkBackground;
        private final ColorImageView checkView;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image);
            iconBadge = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            checkBackground = itemView.findViewById(R.id.check_bg);
            checkView = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Flips the check and keeps selectedItems in step. The dark background shows only while in
         * selection mode and checked.
         */
        private void toggleSelection() {
            checkView.setSelected(!checkView.isSelected());
            if (checkView.isSelected()) selectedItems.add(item);
            else selectedItems.remove(item);

            if (listener != null) listener.onSelectionChanged(selectedItems);

            checkBackground.setVisibility(selectionMode && checkView.isSelected() ? View.VISIBLE : View.GONE);
        }

        public void bind(AnonymousAccessItem item) {
            this.item = item;

            ImageLoader.loadImage(context, item.getIcon(), iconBadge);

            nameView.setText(item.getName());
            // A path with no file gives 0 from lastModified, so the epoch date is shown.
            timeView.setText(dateFormat.format(new Date(new File(item.getPath()).lastModified())));

            Glide.with(context)
                    .load(item.getPath())
                    .into(iconView);

            checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // The checked state comes from the shared list, not the view, so a recycled holder
            // shows the right state for its new item.
            checkView.setSelected(selectedItems.contains(item));
            checkBackground.setVisibility(selectionMode && checkView.isSelected() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (selectionMode) toggleSelection();
            else listener.onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // The item is added before setSelectionMode(true), which does not clear the list, so
            // the pressed row starts out selected. Returning true consumes the press so onClick
            // does not also fire.
            if (selectionMode) toggleSelection();
            else {
                selectedItems.add(item);
                if (listener != null) listener.onSelectionChanged(selectedItems);
                setSelectionMode(true);
            }
            return true;
        }
    }
}
