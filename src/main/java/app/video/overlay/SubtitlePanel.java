/*
 * Shows an overlay for subtitle style and timing for the video that PlayerManager reports as
 * current. createView fills each control from PlayerPreferences and the entity. Every control
 * listener writes its value back to PlayerPreferences and dispatches SubtitleChangeEvents through
 * MainThreadDispatcher so listeners can redraw. The timing offset is kept in milliseconds in the
 * entity's sort index and edited in seconds, either by typing or with ±100 ms buttons. Offset
 * changes dispatch a SubtitleOffsetEvent at once and write the entity to GalleryDatabase on the
 * thread pool 3000 ms later. Between onResume and onPause the panel is subscribed to load, video
 * and subtitle events, which refresh the file name row.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.ActivitySubtitleList;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.ScrollColorSelectView;
import com.prisario.gallery.module.video.subtitle.view.ScrollDrawableSelectView;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;
import com.prisario.gallery.module.video.subtitle.view.SingleSelectGroup;
import com.prisario.gallery.module.video.subtitle.view.SubtitleScrollView;

import java.io.File;

import app.database2.GalleryDatabase;

import app.dialog2.SubtitleSearchDialog;

import app.model.ImageItem;
import app.model.MainThreadDispatcher;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.DensityUtil;
import app.util.ScreenUtils;
import app.util.StringUtils;

import app.video2.PlayerManager;
import app.video2.PlayerPreferences;

import org.greenrobot.eventbus.Subscribe;

import playerevent.SubtitleChangeEvent;
import playerevent.VideoChangedEvent;

import subtitleevent.SubtitleChangeEvents;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;

import app.util.UiHandler;
import app.thread.ThreadPool;

public class SubtitlePanel extends VideoOverlay implements View.OnClickListener, ScrollColorSelectView.OnColorChangedListener, SeekBar2.OnSeekBarChangeListener, TextWatcher, SingleSelectGroup.OnSingleSelectListener, ScrollDrawableSelectView.OnDrawableChangedListener {

    /**
     * Null until createView runs; updatePadding checks it because it is also called on
     * configuration change.
     */
    private View contentView;
    private SubtitleScrollView subtitleList;
    private SeekBar2 scaleSeekBar;
    private EditText offsetInput;
    private TextView fileNameText;
    private View fileInfoGroup;
    private TextView fontSizeLabel;
    private TextView spacingLabel;
    private TextView opacityLabel;
    private TextView outlineLabel;
    private TextView scaleLabel;
    private SeekBar2 spacingSeekBar;
    private SeekBar2 opacitySeekBar;
    private SeekBar2 outlineSeekBar;
    private ImageView boldToggle;
    private ImageView italicToggle;
    /**
     * Current entity from PlayerManager. Its tag is read as a subtitle file path (null means no
     * subtitle), and its sort index holds the offset in milliseconds.
     */
    private ImageEntity currentVideo;

    public SubtitlePanel(VideoPlayActivity context) {
        super(context);
    }

    private void updatePadding() {
        if (contentView != null) {
            int padding = DensityUtil.dpToPx(activity, 16);
            // Landscape gets 32dp of bottom padding instead of 16dp.
            int bottomPadding = DensityUtil.dpToPx(activity, isLandscape() ? 32 : 16);
            contentView.setPadding(padding, padding, padding, bottomPadding);
        }
    }

    private int getStrokeIndex() {
        // The bar value is the stored size minus 8, so size 16 maps to bar 8; with setMax(56),
        // sizes range from 8 to 64.
        return PlayerPreferences.getInstance().getSubtitleSize() - 8;
    }

    private int getOpacityPercent() {
        // A stored 0.0–1.0 value as a truncated percentage; for example, 0.5 gives 50.
        return (int) (PlayerPreferences.getInstance().getSubtitleBackgroundAlpha() * 100.0f);
    }

    private int getSpacingIndex() {
        return PlayerPreferences.getInstance().getSubtitleBorderSize();
    }

    private int getOutlineIndex() {
        return PlayerPreferences.getInstance().getSubtitleShadowSize();
    }

    private int getScalePercent() {
        // The scale bar edits the stored subtitle alpha, shown as a percentage.
        return (int) (PlayerPreferences.getInstance().getSubtitleAlpha() * 100.0f);
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    private void onBoldClicked(View v) {
        // Flips the toggle's selected state and stores the new state as the subtitle-enabled
        // preference.
        boolean newState = !boldToggle.isSelected();
        boldToggle.setSelected(newState);
        PlayerPreferences.getInstance().setSubtitleEnabled(newState);
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    private void onItalicClicked(View v) {
        // Flips the toggle's selected state and stores it as the shadow-enabled preference.
        boolean newState = !italicToggle.isSelected();
        italicToggle.setSelected(newState);
        PlayerPreferences.getInstance().setSubtitleShadowEnabled(newState);
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    private void saveSubtitleStyle() {
        // Writes the whole entity, including its sort index offset, and then dispatches
        // ImageItem.of(0); it runs on a ThreadPool thread through saveSubtitleAsync.
        GalleryDatabase.getInstance().updateSubtitle(currentVideo);
        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
    }

    private void saveSubtitleAsync() {
        ThreadPool.getInstance().execute(() -> saveSubtitleStyle());
    }

    private void refreshSubtitleInfo() {
        // Null until createView has run; event handlers can call this method before that.
        if (fileNameText == null) {
            return;
        }
        // Expects currentVideo to be set. A non-null tag shows the file name, the file row, the
        // taller list and the enable toggle.
        if (currentVideo.getTag() != null) {
            File subtitleFile = new File(currentVideo.getTag());
            fileNameText.setText(subtitleFile.getName());
            fileInfoGroup.setVisibility(View.VISIBLE);
            updateSubtitleListHeight(true);
            boldToggle.setVisibility(View.VISIBLE);
            // Example: a sort index of 1500 is shown as "1.5". This setText goes back through
            // onTextChanged, and setSubtitleOffset ignores a value equal to the stored one.
            offsetInput.setText(String.valueOf(currentVideo.getSortIndex() / 1000.0f));
        } else {
            updateSubtitleListHeight(false);
            fileNameText.setText(ResIds.no_subtitle);
            fileInfoGroup.setVisibility(View.GONE);
            boldToggle.setVisibility(View.GONE);
        }
    }

    private void setSubtitleOffset(int newOffset) {
        // Skips values that equal the stored offset, so echoes from rewriting the text field do
        // not dispatch or schedule another save.
        if (currentVideo.getSortIndex() != newOffset) {
            currentVideo.setSortIndex(newOffset);
            MainThreadDispatcher.getInstance().dispatch(new SubtitleOffsetEvent());
            // The write to the database runs 3000 ms later under the fixed key
            // "updateSubtitleOffset", then moves to the thread pool.
            UiHandler.getInstance().postDelayed("updateSubtitleOffset", () -> saveSubtitleAsync(), 3000L);
        }
    }

    /**
     * Measures the text width of the four labels with each label's own paint and gives all of them
     * the widest value as a minimum width. Example: widths 40, 55, 48 and 50 px all become 55, so
     * the controls beside them line up.
     */
    private void equalizeLabelWidths(View view) {
        int[] labelIds = {
                ViewResourceIds.subtitle_label_first,
                ViewResourceIds.subtitle_label_second,
                ViewResourceIds.subtitle_label_third,
                ViewResourceIds.subtitle_label_fourth
        };
        TextView[] labels = new TextView[labelIds.length];
        int maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            TextView label = view.findViewById(labelIds[i]);
            labels[i] = label;
            maxWidth = (int) Math.max(maxWidth, label.getPaint().measureText(label.getText().toString()));
        }
        for (TextView label : labels) {
            label.setMinWidth(maxWidth);
        }
    }

    private void initScaleSeekBar() {
        scaleSeekBar.setMax(100);
        scaleSeekBar.setProgress(getScalePercent());
        scaleLabel.setText(activity.getString(ResIds.percent_format, getScalePercent()));
        scaleSeekBar.setSpeedSeekBar(false);
        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                // Example: bar value 75 is stored as 0.75.
                PlayerPreferences.getInstance().setSubtitleAlpha(progress / 100.0f);
                scaleLabel.setText(activity.getString(ResIds.percent_format, progress));
                MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    public void initOutlineSeekBar() {
        // Needs italicToggle to be bound already; createView binds it before calling this method.
        italicToggle.setSelected(PlayerPreferences.getInstance().isSubtitleShadowEnabled());
        italicToggle.setOnClickListener(v -> onItalicClicked(v));
        outlineSeekBar.setMax(100);
        // The shadow size is shown at ten times its value on the 0–100 bar, giving sizes 0..10.
        // Integer division maps it back, so bar 37 stores 3.
        outlineSeekBar.setProgress(getOutlineIndex() * 10);
        outlineLabel.setText(String.valueOf(getOutlineIndex()));
        outlineSeekBar.setSpeedSeekBar(false);
        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                PlayerPreferences.getInstance().setSubtitleShadowSize(progress / 10);
                outlineLabel.setText(String.valueOf(progress / 10));
                MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    public void initOpacitySeekBar() {
        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress(getOpacityPercent());
        opacityLabel.setText(activity.getString(ResIds.percent_format, getOpacityPercent()));
        opacitySeekBar.setSpeedSeekBar(false);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                PlayerPreferences.getInstance().setSubtitleBackgroundAlpha(progress / 100.0f);
                opacityLabel.setText(activity.getString(ResIds.percent_format, progress));
                MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    public void initSpacingSeekBar() {
        spacingSeekBar.setMax(100);
        // The border size is shown at five times its value, giving sizes 0..20 on the 0–100 bar;
        // bar 23 stores 4.
        spacingSeekBar.setProgress(getSpacingIndex() * 5);
        spacingLabel.setText(String.valueOf(getSpacingIndex()));
        spacingSeekBar.setSpeedSeekBar(false);
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                PlayerPreferences.getInstance().setSubtitleBorderSize(progress / 5);
                spacingLabel.setText(String.valueOf(progress / 5));
                MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    /**
     * When shown, the list takes the full screen height in landscape and half of it in portrait
     * (for example, 2400 px becomes 1200 px); otherwise it wraps its content.
     */
    public void updateSubtitleListHeight(boolean show) {
        boolean landscape = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) subtitleList.getLayoutParams();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (show) {
            height = ScreenUtils.getScreenHeight(activity);
            if (!landscape) {
                height /= 2;
            }
        }
        params.height = height;
        subtitleList.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // The bar runs 0..56, so stored sizes run 8..64. The label gives the size relative to 16;
        // for example, bar 16 is size 24, which gives 24 * 100 / 16 = 150%.
        PlayerPreferences.getInstance().setSubtitleSize(progress + 8);
        int scalePercent = (progress + 8) * 100 / 16;
        fontSizeLabel.setText(activity.getString(ResIds.percent_format, scalePercent));
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onInterceptSelect(ViewGroup viewGroup, View view, int position) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onSelectChanged(ViewGroup viewGroup, View view, int position) {
        // The alignment is stored as the index of the selected child.
        PlayerPreferences.getInstance().setSubtitleAlignment(position);
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
    }

    @Override
    public void onDrawableChanged(int type, int color) {
        // The type comes from the setType calls in createView: 0 is the background picker and 1 is
        // the border picker.
        if (type == 0) {
            PlayerPreferences.getInstance().setSubtitleBackgroundColor(color);
        } else {
            PlayerPreferences.getInstance().setSubtitleBorderColor(color);
        }
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
    }

    @Override
    public void onColorChanged(int color) {
        PlayerPreferences.getInstance().setSubtitleColor(color);
        MainThreadDispatcher.getInstance().dispatch(SubtitleChangeEvents.create());
    }

    @Override
    protected View createView() {
        // Read first, because the offset field and the file row below both use it.
        currentVideo = PlayerManager.getInstance().getCurrentEntity();
        View view = activity.getLayoutInflater().inflate(LayoutRes.video_subtitle_panel, null);
        contentView = view.findViewById(ViewResourceIds.subtitle_content);
        fileInfoGroup = view.findViewById(ViewResourceIds.subtitle_file_group);
        subtitleList = view.findViewById(ViewResourceIds.subtitle_scroll_view);
        subtitleList.setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitle_outside).setOnClickListener(this);
        ScrollColorSelectView colorPicker = view.findViewById(ViewResourceIds.subtitle_color_select);
        SeekBar2 fontSizeSeekBar = view.findViewById(ViewResourceIds.subtitle_size_seek_bar);
        fontSizeLabel = view.findViewById(ViewResourceIds.subtitle_size_value);
        scaleSeekBar = view.findViewById(ViewResourceIds.subtitle_alpha_seek_bar);
        scaleLabel = view.findViewById(ViewResourceIds.subtitle_alpha_value);
        ScrollDrawableSelectView bgDrawable = view.findViewById(ViewResourceIds.subtitle_background_color_select);
        bgDrawable.setType(0);
        bgDrawable.setOnColorChangedListener(this);
        ScrollDrawableSelectView strokeDrawable = view.findViewById(ViewResourceIds.subtitle_border_color_select);
        strokeDrawable.setType(1);
        strokeDrawable.setOnColorChangedListener(this);
        opacitySeekBar = view.findViewById(ViewResourceIds.subtitle_background_alpha_seek_bar);
        opacityLabel = view.findViewById(ViewResourceIds.subtitle_background_alpha_value);
        spacingSeekBar = view.findViewById(ViewResourceIds.subtitle_border_size_seek_bar);
        spacingLabel = view.findViewById(ViewResourceIds.subtitle_border_size_value);
        outlineSeekBar = view.findViewById(ViewResourceIds.subtitle_shadow_seek_bar);
        outlineLabel = view.findViewById(ViewResourceIds.subtitle_shadow_value);
        offsetInput = view.findViewById(ViewResourceIds.subtitle_offset_edit);
        // Filled in before the TextWatcher is attached, so the first value does not go through
        // onTextChanged.
        offsetInput.setText(String.valueOf(currentVideo.getSortIndex() / 1000.0f));
        offsetInput.addTextChangedListener(this);
        fileNameText = view.findViewById(ViewResourceIds.subtitle_file_name);
        boldToggle = view.findViewById(ViewResourceIds.subtitle_enable);
        boldToggle.setSelected(PlayerPreferences.getInstance().isSubtitleEnabled());
        boldToggle.setOnClickListener(v -> onBoldClicked(v));
        SingleSelectGroup alignGroup = view.findViewById(ViewResourceIds.subtitle_align_group);
        alignGroup.setOnSingleSelectListener(this);
        italicToggle = view.findViewById(ViewResourceIds.subtitle_shadow_enable);
        // The listener is attached only afterwards at 653, so no callback from setting the initial
        // color can reach this panel.
        colorPicker.setColor(PlayerPreferences.getInstance().getSubtitleColor());
        alignGroup.setSelectIndex(PlayerPreferences.getInstance().getSubtitleAlignment());
        bgDrawable.setColor(PlayerPreferences.getInstance().getSubtitleBackgroundColor());
        strokeDrawable.setColor(PlayerPreferences.getInstance().getSubtitleBorderColor());
        colorPicker.setOnColorChangedListener(this);
        fontSizeSeekBar.setMax(56);
        // Set before this panel becomes the bar's listener, so the initial size is not written
        // back.
        fontSizeSeekBar.setProgress(getStrokeIndex());
        int fontPercent = (getStrokeIndex() + 8) * 100 / 16;
        fontSizeLabel.setText(activity.getString(ResIds.percent_format, fontPercent));
        fontSizeSeekBar.setSpeedSeekBar(false);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        // These init methods use fields bound above, so they must run after all the findViewById
        // calls.
        initScaleSeekBar();
        initOpacitySeekBar();
        initSpacingSeekBar();
        initOutlineSeekBar();
        equalizeLabelWidths(view);
        view.findViewById(ViewResourceIds.subtitle_search).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitle_list).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitle_offset_decrease).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitle_offset_increase).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitle_close).setOnClickListener(this);
        contentView.setOnClickListener(this);
        // Calls the subscriber directly to pick up the current entity and fill the file row before
        // the view is returned.
        onVideoChanged(new VideoChangedEvent());
        updatePadding();
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        // A blank field or a lone "-" is shown as "0"; onTextChanged has already stored 0 for both
        // inputs.
        String value = offsetInput.getText().toString().trim();
        if (TextUtils.isEmpty(value) || value.startsWith("-") && value.length() == 1) {
            offsetInput.setText("0");
        }
    }

    @Override
    protected Drawable createBackground() {
        return activity.getResources().getDrawable(DrawableIds.subtitle_panel_background);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.subtitle_search) {
            // Locks the controls according to whether the video was playing, stops playback and
            // closes the panel before the search dialog opens for this entity.
            activity.setControlsLocked(PlayerManager.getInstance().isPlaying());
            PlayerManager.getInstance().stopPlayback();
            hide();
            new SubtitleSearchDialog(activity, currentVideo).show();
        } else if (id == ViewResourceIds.subtitle_list) {
            ActivitySubtitleList.start(activity, currentVideo);
        } else if (id == ViewResourceIds.subtitle_offset_decrease) {
            // Steps by 100 ms and stops at ±9999000 ms (±9999 s), the same bound the text input
            // enforces.
            int newOffset = currentVideo.getSortIndex() - 100;
            if (newOffset < -9999000) {
                return;
            }
            setSubtitleOffset(newOffset);
            // The field is rewritten after the offset is stored, and that text change passes back
            // through onTextChanged.
            offsetInput.setText(String.valueOf(newOffset / 1000.0f));
            // Keeps the cursor at the end of the rewritten text.
            offsetInput.setSelection(offsetInput.length());
        } else if (id == ViewResourceIds.subtitle_offset_increase) {
            int newOffset = currentVideo.getSortIndex() + 100;
            if (newOffset > 9999000) {
                return;
            }
            setSubtitleOffset(newOffset);
            offsetInput.setText(String.valueOf(newOffset / 1000.0f));
            offsetInput.setSelection(offsetInput.length());
        } else if (id == ViewResourceIds.subtitle_close || id == ViewResourceIds.subtitle_outside ||
                id == ViewResourceIds.subtitle_content || id == ViewResourceIds.subtitle_scroll_view) {
            // Taps on close, on the area outside, on the content background or on the list all
            // dismiss the panel.
            hide();
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // A load result can arrive before createView, so the entity is fetched here when it is
        // still missing.
        if (currentVideo == null) {
            currentVideo = PlayerManager.getInstance().getCurrentEntity();
        }
        // Applies only to a subtitle loaded for this same entity; its name becomes the tag that
        // refreshSubtitleInfo reads as a file path.
        if (currentVideo != null && currentVideo.equals(event.getEntity()) &&
                event.getSubtitle() != null) {
            currentVideo.setTag(event.getSubtitle().getName());
            refreshSubtitleInfo();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString().trim();
        if (!TextUtils.isEmpty(input)) {
            // A lone minus sign counts as 0 without rewriting the field, so the user can continue
            // typing a negative number.
            if (input.startsWith("-") && input.length() == 1) {
                setSubtitleOffset(0);
                return;
            }
            String corrected;
            // Any correction rewrites the field instead of storing a value; the rewrite calls this
            // method again with clean text, which is then stored. Example: ".5" becomes "0.5",
            // which is then stored as 500.
            boolean modified = input.startsWith(".");
            corrected = modified ? "0" + input : input;
            String[] parts = corrected.split("\\.");
            // Keeps one decimal digit; for example, "1.25" is rewritten as "1.2".
            if (parts.length > 1 && parts[1].length() > 1) {
                parts[1] = parts[1].substring(0, 1);
                corrected = parts[0] + "." + parts[1];
                modified = true;
            }
            // Seconds become milliseconds; for example, "2.5" gives 2500.
            int newOffset = (int) (StringUtils.parseFloat(corrected, -1.0f) * 1000.0f);
            // Example: "12000" gives 12000000, which is over the bound, so the field is rewritten
            // as "9999.0".
            if (newOffset > 9999000) {
                corrected = "9999.0";
                modified = true;
            } else if (newOffset < -9999000) {
                corrected = "-9999.0";
                modified = true;
            }
            if (modified) {
                offsetInput.setText(corrected);
                offsetInput.setSelection(corrected.length());
            } else {
                setSubtitleOffset(newOffset);
            }
        } else {
            // An empty field resets the offset to 0.
            setSubtitleOffset(0);
        }
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        // Switches to the entity that is now current before refreshing the file row.
        currentVideo = PlayerManager.getInstance().getCurrentEntity();
        refreshSubtitleInfo();
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        refreshSubtitleInfo();
    }

    @Override
    public void onResume() {
        // Events are received only while the panel is registered, from onResume until onPause.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onPause() {
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hiding and showing again rebuilds the layout for the new orientation; hide also
        // normalizes the offset field.
        if (isShowing()) {
            hide();
            show();
            updatePadding();
        }
    }
}
