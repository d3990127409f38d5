/*
 * Offers a grid of sixteen wallpaper thumbnails, four per row, and reports the one tapped by its
 * name. The adapter binds each position to the same index in two parallel arrays. Each holder
 * marks itself as selected when its name equals the name passed to the constructor. A tap notifies
 * the optional listener and then dismisses, while the close button only dismisses. The window is
 * centred on a transparent background and sized to 90 percent of the screen width on each show.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

import locker.app.safe.applocker.R;

public class ColorBackgroundDialog implements View.OnClickListener {
    /**
     * Indexed in step with wallpaperNames, so position 3 shows wallpaper_thumb_0004 and reports
     * "0004". Both arrays must keep the same length and order, since getItemCount reads only this
     * one.
     */
    private static final int[] wallpaperResIds = new int[]{R.drawable.wallpaper_thumb_0001, R.drawable.wallpaper_thumb_0002, R.drawable.wallpaper_thumb_0003, R.drawable.wallpaper_thumb_0004, R.drawable.wallpaper_thumb_0005, R.drawable.wallpaper_thumb_0006, R.drawable.wallpaper_thumb_0007, R.drawable.wallpaper_thumb_0008, R.drawable.wallpaper_thumb_0009, R.drawable.wallpaper_thumb_0010, R.drawable.wallpaper_thumb_0011, R.drawable.wallpaper_thumb_0012, R.drawable.wallpaper_thumb_0013, R.drawable.wallpaper_thumb_0014, R.drawable.wallpaper_thumb_0015, R.drawable.wallpaper_thumb_0016};
    private static final String[] wallpaperNames = new String[]{"0001", "0002", "0003", "0004", "0005", "0006", "0007", "0008", "0009", "0010", "0011", "0012", "0013", "0014", "0015", "0016"};
    private final Activity activity;
    private final AlertDialog dialog;
    private final String selectedName;
    private ColorPickListener listener;

    public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return wallpaperResIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ColorViewHolder) {
                ((ColorViewHolder) holder).bind(wallpaperResIds[position], wallpaperNames[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_background, parent, false));
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String name;
        private final View selectedView;
        private final AppCompatImageView thumbView;

        public ColorViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.thumbView = view.findViewById(R.id.image);
            this.selectedView = view.findViewById(R.id.selected);
        }

        public void bind(int res, String name) {
            this.name = name;
            this.thumbView.setImageResource(res);
            // A null selectedName marks no item, and with distinct names at most one item is
            // marked.
            this.selectedView.setVisibility(this.name.equals(selectedName) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener is read at tap time, so setListener may be called after the dialog
                // is built or shown.
                listener.onColorPicked(this.name);
            }
            // Dismisses even when no listener is set.
            dialog.dismiss();
        }
    }

    public interface ColorPickListener {
        void onColorPicked(String backgroundId);
    }

    @SuppressLint("InflateParams")
    public ColorBackgroundDialog(Activity activity, String selectedName) {
        this.activity = activity;
        // Assigned before buildView, although the adapter reads it only when items bind.
        this.selectedName = selectedName;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(buildView());
        this.dialog = builder.create();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        Window window = this.dialog.getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @SuppressLint("InflateParams")
    private View buildView() {
        View root = LayoutInflater.from(this.activity).inflate(R.layout.dialog_color_background, null);
        root.findViewById(R.id.close).setOnClickListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // Four columns over sixteen items give four full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 4));
        recyclerView.setAdapter(new ColorAdapter());
        return root;
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        this.dialog.show();
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Computed after show; a 1080-pixel-wide screen gives 972.
            attributes.width = (int) (((float) ScreenUtils.getScreenWidth(this.activity)) * 0.9f);
            window.setAttributes(attributes);
        }
    }
}
