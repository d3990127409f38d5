/*
 * Shows lock-screen themes in a RecyclerView and lets the user download, apply or recolour them.
 * mode picks which preference pair is read and written: 0 for number style, anything else for
 * pattern style. Each ThemeViewHolder shows a thumbnail, a selected mark when its id matches the
 * current preference, and a download overlay until ResourceDownloadHelper reports the theme
 * downloaded. The holder also receives its own download callbacks. Themes "0001" and "0002" get a
 * background image and an edit button that opens a colour dialog. Tapping a downloaded theme
 * stores it as current and tells OnThemeClickListener.
 */
package app.theme2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ColorBackgroundDialog;
import app.dialog.DownloadProgressDialog;
import app.lock.AppLockPreferences;
import app.lock.DialogUtils;
import app.lock.ImageLoader;
import app.lock.WallpaperUtils;
import app.util.ClickThrottle;
import app.util.CollectionUtil;
import app.util.ToastUtils;

import app.settings.AppSettings;
import download.api.DownloadListener;
import model.ResourceItem;
import app.resource.ResourceDownloadHelper;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * mode 0 uses number-style preferences and any other value pattern-style. layoutStyle 0
     * inflates the horizontal row and any other value the vertical one.
     */
    private final int mode, layoutStyle;
    private final List<ResourceItem> items = new ArrayList<>();
    private final Activity activity;
    private OnThemeClickListener listener;

    public ThemeAdapter(Activity activity, int mode, int layoutStyle) {
        this.activity = activity;
        this.mode = mode;
        this.layoutStyle = layoutStyle;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(items);
    }

    public String getCurrentThemeId() {
        if (mode == 0) {
            return AppLockPreferences.getInstance().getNumberStyle();
        } else {
            return AppLockPreferences.getInstance().getPatternStyle();
        }
    }
    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies into the adapter's own list, so the caller's list can change freely afterwards. Null
     * or empty input leaves it empty.
     */
    public void setItems(List<ResourceItem> items) {
        this.items.clear();
        if (CollectionUtil.sizeOf(items) > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeViewHolder)
            ((ThemeViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int style = layoutStyle == 0 ? R.layout.item_theme_info_horizontal : R.layout.item_theme_info_vertical;
        View view = LayoutInflater.from(activity).inflate(style, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * The holder is also the DownloadListener passed to startDownload, so download results come
     * back to whichever theme it is bound to at that moment.
     */
    public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final AppCompatImageView background;
        private final AppCompatImageView thumb;
        private final View selectedMark;
        private final View downloadLayout;
        private final TextView nameView;
        private final View editButton;
        private ResourceItem theme;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            background = itemView.findViewById(R.id.theme_style_background);
            thumb = itemView.findViewById(R.id.theme_style_thumb);
            selectedMark = itemView.findViewById(R.id.theme_style_selected);
            downloadLayout = itemView.findViewById(R.id.theme_style_download_layout);
            downloadLayout.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.theme_style_name);
            editButton = itemView.findViewById(R.id.theme_style_edit);
            editButton.setOnClickListener(this);
        }

        /**
         * Only ids "0001" and "0002" show a background, taken from WallpaperUtils for the current
         * mode and id, and the edit button. Every other theme hides both.
         */
        private void bindThumb() {
            ImageLoader.loadWallpaper(activity, theme.getThumbnail(), thumb);

            background.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            if (theme.getId().equals("0001") || theme.getId().equals("0002")) {
                background.setImageResource(
                        WallpaperUtils.getWallpaperResId(WallpaperUtils.getBackgroundForStyle(mode == 0,
                                theme.getId())));


            } else {
                background.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }


        @Override
        public void onProgress(String fileUrl, long downloadSize, long totalSize) {
        }

        @Override
         public void onEnd(String fileUrl, int status) {
            // The holder may have been rebound to another theme while the download ran. Results
            // for a URL not matching the current theme are therefore ignored. Status 0 shows the
            // success toast and hides the overlay, 1 the failure toast, 2 the update dialog, and
            // any other value nothing.
            if (ResourceDownloadHelper.isSameUrl(theme, fileUrl)) {
                switch (status) {
                    case 0:
                        ToastUtils.showToast(activity, R.string.download_succeed);
                        if (downloadLayout != null) downloadLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        ToastUtils.showToast(activity, R.string.download_failed);
                        break;
                    case 2:
                        DialogUtils.showUpdateDialog(activity);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStart(String fileUrl) {
        }

        public void bind(ResourceItem theme) {
            this.theme = theme;
            bindThumb();
            updateSelected();

            // The download overlay is visible for exactly as long as the theme is not downloaded.
            downloadLayout.setVisibility(ResourceDownloadHelper.isDownloaded(theme) ? View.GONE : View.VISIBLE);
            if (AppSettings.getInstance().getConfig().showThemeName) {
                nameView.setVisibility(View.VISIBLE);
                // The displayed name is the theme id, shown only when the app config's
                // showThemeName is on.
                nameView.setText(theme.getId());
            } else {
                nameView.setVisibility(View.GONE);
            }
        }

        public void updateSelected() {
            selectedMark.setVisibility(theme.getId().equals(getCurrentThemeId()) ? View.VISIBLE : View.GONE);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // One handler serves three views: the download overlay, the edit button, and the row
            // itself through the default branch.
            switch (v.getId()) {
                case R.id.theme_style_download_layout:
                    // ClickThrottle gates repeated taps on the overlay. A theme that turns out to
                    // be downloaded just has its overlay hidden.
                    if (ClickThrottle.allowClick()) {
                        if (ResourceDownloadHelper.isDownloaded(theme)) {
                            downloadLayout.setVisibility(View.GONE);
                        } else {
                            new DownloadProgressDialog(activity, theme).show();
                            // The progress dialog opens whatever the status, but a download is
                            // started only when getTaskStatus returns 0.
                            if (ResourceDownloadHelper.getTaskStatus(theme) == 0)
                                ResourceDownloadHelper.startDownload(theme, this);
                        }
                    }
                    break;
                case R.id.theme_style_edit:
                    // The dialog opens on the background currently stored for this mode and theme
                    // id.
                    ColorBackgroundDialog dialog = new ColorBackgroundDialog(activity,
                            WallpaperUtils.getBackgroundForStyle(mode == 0,
                                    theme.getId()));
                    dialog.setListener(new ColorBackgroundDialog.ColorPickListener() {
                        @Override
                        public void onColorPicked(String backgroundId) {
                            // The picked id is saved to the preference matching both the mode and
                            // the theme id. bindThumb then reloads the background so the row shows
                            // the change at once.
                            if (mode == 0) {
                                if (theme.getId().equals("0001")) {
                                    AppLockPreferences.getInstance().setNumberStyleBackground1(backgroundId);
                                }

                                if (theme.getId().equals("0002")) {
                                    AppLockPreferences.getInstance().setNumberStyleBackground2(backgroundId);
                                }
                            } else {
                                if (theme.getId().equals("0001")) {
                                    AppLockPreferences.getInstance().setPatternStyleBackground1(backgroundId);
                                }

                                if (theme.getId().equals("0002")) {
                                    AppLockPreferences.getInstance().setPatternStyleBackground2(backgroundId);
                                }
                            }
                            bindThumb();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    // Only downloaded themes can be applied. This sets the preference and notifies
                    // the listener; refreshing selected marks is left to updateSelected or a
                    // rebind.
                    if (ResourceDownloadHelper.isDownloaded(theme)) {
                        if (mode == 0)
                            AppLockPreferences.getInstance().setNumberStyle(theme.getId());
                        else AppLockPreferences.getInstance().setPatternStyle(theme.getId());

                        if (listener != null) listener.onItemClick(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    public interface OnThemeClickListener {
        void onItemClick(View view, int position);
    }
}
