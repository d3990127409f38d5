/*
 * Collects a search name and a language list for one video and starts a subtitle search.
 * createContentView prefills the name from the video's file name, shows a clickable source-site
 * line and a clickable language line, and wires the buttons to onClick. Confirm builds a
 * SubtitleRequest, shows a SubtitleDownloadDialog without a chosen subtitle, and passes that
 * dialog to SubtitleDownloader.search as the callback. The language line opens LanguageDialog,
 * whose choice comes back through setLanguages. Unless a search was started, dismissing resumes
 * playback when the player's controls are locked.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.privacy.ColorClickableSpan;
import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.subtitle.LanguageHelper;
import app.subtitle.SubtitleDownloader;
import app.theme.ThemeManager;
import app.tips.ActivityTips;
import app.util.EditTextUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.video2.PlayerManager;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import java.io.File;
import java.util.List;

public class SubtitleSearchDialog extends BaseDialog implements View.OnClickListener {
    private final ImageEntity image;
    private EditText nameEdit;
    private TextView websiteText;
    private TextView linkText;
    private List<Language> languages;
    /**
     * Cleared once a search starts, because the search's progress dialog then decides whether
     * playback resumes.
     */
    private boolean shouldResumePlayback = true;

    public SubtitleSearchDialog(Context context, ImageEntity imageEntity) {
        super(context);
        this.image = imageEntity;
    }

    /**
     * Builds the label text, a colon, and the names joined by commas, and makes only the part
     * after the label clickable; with English and French chosen, the span runs from just after
     * "label: " to the end of "French", and an empty list leaves a zero-length span there. The
     * stored list is what the next request sends.
     */
    private void setLanguages(List<Language> languageList) {
        StringBuilder text = new StringBuilder(getContext().getResources().getString(ResIds.subtitleLanguage) + ": ");
        int start = text.length();
        this.languages = languageList;
        for (int i = 0; i < languages.size(); i++) {
            text.append(languages.get(i).getName());
            if (i != languages.size() - 1)
                text.append(",");
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text.toString());
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeManager.getInstance().getPalette().getAccentColor());
        clickableSpan.setClickListener(this);
        span.setSpan(clickableSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        linkText.setText(span);
    }

    @SuppressLint("StringFormatInvalid")
    private CharSequence createLinkText() {
        String site = "www.opensubtitles.org";
        String text = getContext().getResources().getString(ResIds.subtitleSourceSite, site);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(ThemeManager.getInstance().getPalette().getAccentColor());
        clickableSpan.setClickListener(this);
        // If the formatted text does not contain the site name, the span starts at 0 and covers as
        // many characters as the site name has.
        int start = text.indexOf(site);
        if (start < 0) start = 0;
        stringBuilder.setSpan(clickableSpan, start, start + site.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    private void onDismissed(DialogInterface dialog) {
        if (shouldResumePlayback)
            if (context instanceof VideoPlayActivity) {
                if (((VideoPlayActivity) context).isControlsLocked()) {
                    PlayerManager.getInstance().playCurrent();
                }
            }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogSubtitleSearch, null);
        websiteText = view.findViewById(ViewResourceIds.subtitleWebsiteText);
        websiteText.setMovementMethod(LinkMovementMethod.getInstance());
        websiteText.setText(createLinkText());
        linkText = view.findViewById(ViewResourceIds.subtitleLanguageText);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        nameEdit = view.findViewById(ViewResourceIds.subtitleNameEdit);
        // The name is capped at 80 characters, and the default is the last segment of the video's
        // data path, extension included.
        EditTextUtils.setMaxLength(nameEdit, 80);
        nameEdit.setText(new File(image.getDataPath()).getName());
        if (ThemeManager.getInstance().getPalette().isDarkTheme()) {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(ColorRes.highlightDark));
        } else {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(ColorRes.highlightLight));
        }
        view.findViewById(ViewResourceIds.subtitleCancel).setOnClickListener(this);
        view.findViewById(ViewResourceIds.subtitleConfirm).setOnClickListener(this);
        setLanguages(LanguageHelper.getSelectedLanguages());
        setOnDismissListener(dialog -> onDismissed(dialog));
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.subtitleConfirm) {
            String name = EditTextUtils.getText(nameEdit, true);
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(context, ResIds.nameEmpty);
            } else {
                // Sends the languages last passed to setLanguages, which start as the stored
                // selection from LanguageHelper.
                SubtitleRequest request = new SubtitleRequest().setImage(image).setLanguages(languages).setQuery(name).setTitle("ijoysoftvideo");
                SubtitleDownloadDialog dialog = new SubtitleDownloadDialog(context, request, null);
                dialog.show();

                SubtitleDownloader.search((Activity) context, request, dialog);
                showMessage((Activity) context, context.getString(ResIds.subtitleSearching));
                // The search dialog is not dismissed here; the flag only changes what a later
                // dismissal does.
                shouldResumePlayback = false;
            }
        } else if (id == ViewResourceIds.subtitleCancel) {
            dismiss();
        } else if (id == ViewResourceIds.subtitleLanguageText) {
            // The new list replaces both the shown text and the languages sent with the next
            // request.
            new LanguageDialog(context, languageList -> setLanguages(languageList)).show();
        } else if (id == ViewResourceIds.subtitleWebsiteText) {
            websiteText.setText(websiteText.getText());
            String url = "https://www.opensubtitles.org";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

            // If no activity can open the link, the exception is caught and logged only when debug
            // logging is on.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logError("Exception", e.toString());
                }
            }
        }
    }

    public void showMessage(final Activity activity, final String msg) {
        ActivityTips.show(activity, msg);
    }
}
