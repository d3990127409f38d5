/*
 * Collects a folder name and turns it into a full path, letting the user pick internal or external
 * storage when a second mounted volume is usable. Typing is guarded by two input filters and a
 * length-checking text watcher. OK validates the name, builds the path from the chosen storage and
 * passes it to the listener only if no album already has that path. The dialog does not dismiss
 * itself on OK; the listener receives it for that. The keyboard is hidden on dismiss.
 */
package app.dialog2;

import app.gallery.FileNameValidator;
import app.gallery.StoragePaths;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.List;

import app.theme.ThemeManager;

import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.storage.FeatureUtils;

import app.gallery2.AlbumListHelper;

import app.util.FileUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.ui2.BaseDialog;

public class FolderNameDialog extends BaseDialog implements View.OnClickListener {

    private final FolderNameListener listener;
    private EditText nameInput;
    /**
     * Root of the second mounted volume. It is only set when the storage selector is shown and
     * only used when useInternal is false.
     */
    private String parentPath;
    private ColorImageView internalOption, externalOption;
    /**
     * Starts true to match the internal option being preselected in createContentView. Only the
     * two storage item clicks change it.
     */
    private boolean useInternal = true;

    public interface FolderNameListener {
        void onNameConfirmed(Dialog dialog, String path);

        void onInputReady(EditText edit);
    }

    public FolderNameDialog(Context context, FolderNameListener listener) {
        super(context);
        this.listener = listener;
    }

    // Rejects input containing characters that are not allowed in a folder name
    private CharSequence filterInput(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning an empty string drops the whole typed or pasted chunk and shows the offending
        // characters in a toast. Returning null keeps the input unchanged. A null or empty
        // validator result counts as no illegal characters.
        String invalid = FileNameValidator.findIllegalChars(s.toString());
        if (invalid != null && !"".equals(invalid)) {
            ToastUtils.showToast(context, String.format(context.getString(ResIds.illegal_chars_format), invalid));
            return "";
        }
        return null;
    }

    private void hideKeyboard(DialogInterface dialog) {
        KeyboardUtils.hideKeyboard(nameInput, context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_folder_name, null);
        View storageSelector = view.findViewById(ViewResourceIds.storage_selector);
        List<String> volumes = StorageHelper.getMountedVolumePaths(context);
        // The selector appears only with at least two mounted volumes and, from API level R on,
        // only if the storage-access check passes. Otherwise it is hidden, useInternal stays true,
        // and the path always goes to the internal album location.
        if (volumes.size() >= 2 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || FeatureUtils.hasStorageAccess())) {
            parentPath = volumes.get(1);
            FileUtils.StorageInfo internalStorage = FileUtils.getStorageInfo(volumes.get(0));
            FileUtils.StorageInfo externalStorage = FileUtils.getStorageInfo(volumes.get(1));
            storageSelector.findViewById(ViewResourceIds.internal_storage_item).setOnClickListener(this);
            storageSelector.findViewById(ViewResourceIds.external_storage_item).setOnClickListener(this);
            TextView internalSize = storageSelector.findViewById(ViewResourceIds.internal_storage_size);
            internalOption = storageSelector.findViewById(ViewResourceIds.internal_storage_check);
            internalSize.setText(context.getString(ResIds.internal_storage_format, Formatter.formatFileSize(context, internalStorage.size)));
            internalOption.setSelected(true);
            internalOption.setColorEnabled(true);
            TextView externalSize = storageSelector.findViewById(ViewResourceIds.external_storage_size);
            externalOption = storageSelector.findViewById(ViewResourceIds.external_storage_check);
            externalOption.setColorEnabled(false);
            externalSize.setText(context.getString(ResIds.external_storage_format, Formatter.formatFileSize(context, externalStorage.size)));
        } else {
            storageSelector.setVisibility(View.GONE);
        }
        nameInput = view.findViewById(ViewResourceIds.folder_name_input);
        if (ThemeManager.getInstance().getPalette().isDarkTheme()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorRes.highlight_dark));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorRes.highlight_light));
        }
        nameInput.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previousText = s;
            }

            // Over 120 characters: drop the character before the cursor and warn
            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = nameInput.getSelectionStart();
                int selectionEnd = nameInput.getSelectionEnd();
                // previousText is the text as of onTextChanged, and the length filter caps it at
                // 121. Example: 121 characters with the cursor at the end deletes range 120..121,
                // leaving 120, and puts the cursor at the end. The setText call runs this watcher
                // again, but length 120 no longer passes the check. A cursor at 0 is skipped
                // because there is no character before it.
                if (previousText.length() > 120 && selectionStart != 0) {
                    ToastUtils.showToast(context, ResIds.name_too_long);
                    selectionStart--;
                    s.delete(selectionStart, selectionEnd);
                    nameInput.setText(s);
                    nameInput.setSelection(s.length());
                }
            }
        });
        // The length filter allows one character over the 120 limit, so the watcher above sees the
        // overflow and shows its toast instead of input just stopping.
        InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(121),
                this::filterInput
        };
        nameInput.setFilters(filters);
        // The listener is required here: it is called without a null check during content
        // creation.
        listener.onInputReady(nameInput);
        view.findViewById(ViewResourceIds.folder_name_ok).setOnClickListener(this);
        view.findViewById(ViewResourceIds.folder_name_cancel).setOnClickListener(this);
        setOnDismissListener(this::hideKeyboard);
        return view;
    }

    @Override
    protected boolean isAdjustResize() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewResourceIds.folder_name_ok) {
            if (listener != null) {
                String name = nameInput.getText().toString();
                // Checks run in order: a leading dot first, then a blank or whitespace-only name.
                // Either one shows a toast and leaves the dialog open.
                if (name.startsWith(".")) {
                    ToastUtils.showToast(context, ResIds.name_starts_with_dot);
                    return;
                }
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.showToast(context, ResIds.name_empty);
                    return;
                }
                // Internal storage uses the album file location for the name. External storage
                // joins the volume root, the app directory, a separator and the name.
                String path = useInternal ? app.gallery.FileUtils.getAlbumFile(name).getAbsolutePath() : parentPath + StoragePaths.getAppDirectory() + File.separator + name;
                if (AlbumListHelper.isAlbumPathExisting(path)) {
                    ToastUtils.showToast(context, ResIds.folder_exists);
                } else {
                    listener.onNameConfirmed(this, path);
                }
            }
        } else if (id == ViewResourceIds.folder_name_cancel) {
            // Exceptions while dismissing are swallowed, so cancel does not propagate a failure.
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == ViewResourceIds.internal_storage_item) {
            internalOption.setSelected(true);
            internalOption.setColorEnabled(true);
            externalOption.setSelected(false);
            externalOption.setColorEnabled(false);
            useInternal = true;
        } else if (id == ViewResourceIds.external_storage_item) {
            internalOption.setSelected(false);
            internalOption.setColorEnabled(false);
            externalOption.setSelected(true);
            externalOption.setColorEnabled(true);
            useInternal = false;
        }
    }
}
