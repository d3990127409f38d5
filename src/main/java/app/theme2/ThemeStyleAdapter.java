/*
 * RecyclerView adapter that lists the background names available for one lock style (a
 * ResourceItem) and lets the user pick one. Each row shows the style's thumbnail over a background
 * image looked up by name, plus a selection mark. Tapping a row stores the style id and the
 * background name in AppLockPreferences, in the number or pattern slots chosen by the style type
 * and id, and then notifies the listener. A row is marked as selected only when both the stored
 * style id and the stored background name match it.
 */
package app.theme2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.AppLockPreferences;
import app.lock.ImageLoader;
import app.lock.WallpaperUtils;
import model.ResourceItem;
import app.settings.AppSettings;
import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class ThemeStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<String> items = new ArrayList<>();
    private final ResourceItem config;
    private ItemClickListener listener;
    /**
     * 0 selects the horizontal row layout and any other value the vertical one.
     */
    private final int layoutStyle;

    public ThemeStyleAdapter(Activity activity, ResourceItem config, int layoutStyle) {
        this.activity = activity;
        this.config = config;
        this.layoutStyle = layoutStyle;
    }


    public ResourceItem getConfig() {
        return config;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is copied into the adapter's own list; a null or empty argument leaves it empty,
     * and the full rebind refreshes every row's selection mark.
     */
    public void setItems(List<String> backgrounds) {
        this.items.clear();
        if (CollectionUtil.sizeOf(backgrounds) > 0) {
            this.items.addAll(backgrounds);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ThemeViewHolder, so this check always passes for holders
        // from this adapter.
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder h = (ThemeViewHolder) holder;
            h.bind(items.get(position));
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutStyle = this.layoutStyle == 0 ? R.layout.item_theme_info_horizontal : R.layout.item_theme_info_vertical;
        View view = LayoutInflater.from(activity)
                .inflate(layoutStyle, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(items);
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView thumbView;
        private final View selectedView;
        private final AppCompatImageView backgroundView;
        private String styleName;
        private final TextView nameView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Download and edit controls are hidden for every row, and the background image is
            // forced visible.
            itemView.findViewById(R.id.theme_style_download_layout).setVisibility(View.GONE);
            itemView.findViewById(R.id.theme_style_edit).setVisibility(View.GONE);
            this.backgroundView = itemView.findViewById(R.id.theme_style_background);
            this.backgroundView.setVisibility(View.VISIBLE);
            this.thumbView = itemView.findViewById(R.id.theme_style_thumb);
            this.selectedView = itemView.findViewById(R.id.theme_style_selected);
            this.nameView = itemView.findViewById(R.id.theme_style_name);
        }

        public void bind(String name) {
            // styleName has to be set before updateSelectedState, which compares it with the
            // stored background name.
            this.styleName = name;
            // Every row loads the same thumbnail from the style config; only the background image
            // differs by name.
            ImageLoader.loadWallpaper(activity, config.getThumbnail(), thumbView);
            backgroundView.setImageResource(WallpaperUtils.getWallpaperResId(name));
            updateSelectedState();

            if (AppSettings.getInstance().getConfig().showStyleName) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
            } else {
                nameView.setVisibility(View.GONE);
            }
        }

        /**
         * Style id "0001" uses the first stored background slot, any other id the second; any style
         * other than "number" is treated as pattern.
         */
        public String getSelectedStyleValue() {
            if ("number".equalsIgnoreCase(config.getStyleType())) {
                if ("0001".equals(config.getId())) {
                    return AppLockPreferences.getInstance().getNumberStyleBackground1();
                }
                return AppLockPreferences.getInstance().getNumberStyleBackground2();
            } else {
                if ("0001".equals(config.getId())) {
                    return AppLockPreferences.getInstance().getPatternStyleBackground1();
                }
                return AppLockPreferences.getInstance().getPatternStyleBackground2();
            }
        }

        /**
         * The stored style id for the number or pattern family, chosen the same way as in
         * getSelectedStyleValue.
         */
        public String getSelectedStyleKey() {
            if ("number".equalsIgnoreCase(config.getStyleType())) {
                return AppLockPreferences.getInstance().getNumberStyle();
            } else {
                return AppLockPreferences.getInstance().getPatternStyle();
            }
        }

        public void updateSelectedState() {
            // Both checks must pass. For example, if the stored number style is "0001" and its
            // first background slot holds "bg2", only the row named "bg2" in the "0001" adapter
            // shows the mark, and rows in other style adapters stay unmarked.
            if (config.getId().equals(getSelectedStyleKey())
                    && styleName.equals(getSelectedStyleValue())) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            //保存用户的选中的样式
            if ("number".equalsIgnoreCase(config.getStyleType())) {
                // The style id is always stored, and the background name goes to the slot that
                // getSelectedStyleValue reads, so the two stay in step.
                AppLockPreferences.getInstance().setNumberStyle(config.getId());
                if ("0001".equals(config.getId())) {
                    AppLockPreferences.getInstance().setNumberStyleBackground1(styleName);
                } else {
                    AppLockPreferences.getInstance().setNumberStyleBackground2(styleName);
                }
            } else {
                AppLockPreferences.getInstance().setPatternStyle(config.getId());
                if ("0001".equals(config.getId())) {
                    AppLockPreferences.getInstance().setPatternStyleBackground1(styleName);
                } else {
                    AppLockPreferences.getInstance().setPatternStyleBackground2(styleName);
                }
            }
            // Only preferences are written here, so rows that are already visible keep their old
            // selection mark until they are bound again. getAdapterPosition returns NO_POSITION
            // (-1) when the row is no longer in the adapter.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
