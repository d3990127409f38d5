/*
 * Lists subtitle search results and lets the user pick one to download. createContentView fills a
 * RecyclerView through SubtitleAdapter, whose holders share the dialog's selectedInfo, so at most
 * one row shows as checked. Tapping a row replaces the selection and refreshes every row. Confirm
 * needs a selection; it closes this dialog, opens a SubtitleDownloadDialog and starts the download
 * into the subtitle directory, while cancel just closes. Every dismissal resumes playback if the
 * video player's controls are locked, and show leaves fullscreen first.
 */
package app.dialog2;

import app.gallery.StoragePaths;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.subtitle.SubtitleDownloader;
import app.subtitle3.SubtitleDownloadCallback;
import app.theme.ColorTheme;
import app.theme.ThemeManager;
import app.tips.ActivityTips;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.ColorStateUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.video2.PlayerManager;
import app.video2.VideoLayoutUtils;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be an Activity, because show and the confirm path both cast it.
 */
public class SubtitleListDialog extends BaseDialog implements View.OnClickListener {
    private final SubtitleRequest request;
    private final List<SubtitleInfo> infos;
    private final SubtitleDownloadCallback listener;
    /**
     * Shared by all holders; it stays null until a row is tapped, and while it is null confirm
     * only shows a toast.
     */
    private SubtitleInfo selectedInfo;
    private SubtitleAdapter adapter;

    /**
     * The callback is the search dialog; the download reports to the progress dialog that
     * confirming opens.
     */
    protected SubtitleListDialog(Context context, SubtitleRequest request, ArrayList<SubtitleInfo> infos, SubtitleDownloadCallback callback) {
        super(context);
        this.request = request;
        this.infos = infos;
        this.listener = callback;
    }

    /**
     * Runs for every dismissal, including the one on confirm, so a locked player resumes as soon
     * as this list closes.
     */
    private void onDismissed(DialogInterface dialog) {
        if (context instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) context).isControlsLocked()) {
                PlayerManager.getInstance().playCurrent();
            }
        }
    }

    public void showMessage(final Activity activity, final String msg) {
        ActivityTips.show(activity, msg);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.dialogSubtitleList, null);

        RecyclerView listView = view.findViewById(ViewResourceIds.subtitleRecycler);

        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new SubtitleAdapter(inflater);

        listView.setAdapter(adapter);
        view.findViewById(ViewResourceIds.subtitleCancel).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitleConfirm).setOnClickListener(this);
        setOnDismissListener(dialog -> onDismissed(dialog));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.subtitleConfirm) {
            if (selectedInfo != null) {
                dismiss();
                // Opened with the chosen info, so this dialog handles only onDownloaded, and the
                // download reports to it so that it closes.
                SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog(context, request, selectedInfo);
                downloadDialog.show();
                // The download dialog is both shown and passed as the callback, so its
                // onDownloaded closes it; the tip is then shown on whichever activity is on top.
                SubtitleDownloader.download((Activity) context, request, selectedInfo, StoragePaths.getSubtitleDirectory(), downloadDialog);
                showMessage(AppActivityTracker.getInstance().getTopActivity(),
                        (context.getString(ResIds.subtitleDownloading)));
            } else {
                ToastUtils.showToast(context, ResIds.subtitleSelectRequired);
            }
        } else if (id == ViewResourceIds.subtitleCancel) {
            dismiss();
        }

    }

    @Override
    public void show() {
        // Leaves fullscreen before the dialog is shown.
        VideoLayoutUtils.setFullscreen((Activity) context, false);
        super.show();
    }

    private class SubtitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SubtitleInfo info;
        private final TextView nameText;
        private final ImageView checkIcon;

        public SubtitleHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewResourceIds.subtitleItemTitle);
            checkIcon = itemView.findViewById(ViewResourceIds.subtitleItemCheck);
            itemView.setOnClickListener(this);
            ColorTheme theme = ThemeManager.getInstance().getPalette();
            nameText.setTextColor(theme.getTextColor());
            ImageViewCompat.setImageTintList(checkIcon,
                    ColorStateUtils.createSelectedColorStateList(theme.getTextColor(), theme.getAccentColor()));
        }

        /**
         * Appends " language,size" to the title and colors only the appended part; for a
         * 5-character title and a 10-character description, the span runs from 5 to 15.
         */
        private CharSequence buildLabel(SubtitleInfo subtitleInfo) {
            String title = subtitleInfo.getTitle();
            // Formatter.formatFileSize turns the byte count into a short readable size with a
            // unit.
            String desc = " " + subtitleInfo.getLanguageName() + "," + Formatter.formatFileSize(itemView.getContext(), subtitleInfo.getSize());
            SpannableStringBuilder builder = new SpannableStringBuilder(title + desc);
            ColorTheme theme = ThemeManager.getInstance().getPalette();
            builder.setSpan(new ForegroundColorSpan(theme.getTextColor()), title.length(), title.length() + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        /**
         * The check icon's selected state tracks whether this row's info matches the shared
         * selection, and the tint list set in the constructor switches its color with that state.
         */
        private void updateSelection() {
            checkIcon.setSelected(StringUtils.isEqual(selectedInfo, info));
        }

        public void bind(SubtitleInfo info) {
            this.info = info;
            nameText.setText(buildLabel(info));
            updateSelection();
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing.
            if (!StringUtils.isEqual(selectedInfo, info)) {
                selectedInfo = info;
                // Refreshes every row so the previous choice unchecks; since only the two-argument
                // onBindViewHolder is overridden, the payload is not read and each row is fully
                // rebound.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleHolder> {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.sizeOf(infos);
        }

        @Override
        public void onBindViewHolder(SubtitleHolder holder, int position) {
            holder.bind(infos.get(position));
        }

        @Override
        public SubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubtitleHolder(inflater.inflate(LayoutRes.itemSubtitle, parent, false));
        }
    }

}
