/*
 * Collects a new name in one text field and passes it to a RenameCallback. createContentView sets
 * up the field with a length cap, a character filter and an overflow watcher, lets the callback
 * prefill it through onBind, and then wires the buttons. Confirm refuses names that start with a
 * dot and otherwise hands the text to the callback, which decides whether the dialog closes.
 * Cancel only dismisses, and any dismissal hides the keyboard.
 */
package app.dialog2;

import app.gallery.InvalidCharUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.res2.ColorRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.theme.ThemeManager;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class RenameDialog extends BaseDialog {
    private final RenameCallback callback;
    /**
     * Mode 2 swaps in the alternate title; the two-argument constructor uses mode 1, which keeps
     * the layout's own title.
     */
    private final int mode;
    private EditText editText;

    public RenameDialog(Context context, int newMode, RenameCallback newCallback) {
        super(context);
        this.callback = newCallback;
        this.mode = newMode;
    }

    public RenameDialog(Context context, RenameCallback newCallback) {
        this(context, 1, newCallback);
    }

    /**
     * Follows the InputFilter contract: it returns "" to drop the whole inserted source, with a
     * toast listing the bad characters, whenever any are found, and returns null to keep the
     * insertion unchanged.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        String invalidChars = InvalidCharUtils.findInvalidChars(source.toString());
        if (invalidChars != null && !"".equals(invalidChars)) {
            ToastUtils.showToast(context, String.format(context.getString(ResIds.invalidCharacters), invalidChars));
            return "";
        }
        return null;
    }

    private void onConfirm(View view) {
        String newName = editText.getText().toString();
        // A leading dot is refused with a toast and the dialog stays open; every other name,
        // including an empty one, goes to the callback.
        if (newName.startsWith(".")) {
            ToastUtils.showToast(context, ResIds.nameStartsWithDot);
        } else {
            callback.onConfirm(this, newName);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        KeyboardUtils.hideKeyboard(editText, context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogRename, null);
        if (mode == 2) {
            ((TextView) view.findViewById(ViewResourceIds.renameTitle)).setText(ResIds.renameTitleAlternate);
        }
        this.editText = view.findViewById(ViewResourceIds.renameEdit);
        if (ThemeManager.getInstance().getPalette().isDarkTheme()) {
            this.editText.setHighlightColor(editText.getResources().getColor(ColorRes.highlightDark));
        } else {
            this.editText.setHighlightColor(editText.getResources().getColor(ColorRes.highlightLight));
        }
        editText.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which the framework calls before afterTextChanged, so it holds
            // the current text when the length check runs.
            private CharSequence previousText;

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                int textLength = previousText.length();
                // With the 121-character LengthFilter the text can reach 121; typing the 121st
                // character with the caret at the end removes the character before the caret,
                // which leaves 120 characters and the caret at the end. Re-setting the text fires
                // this watcher again, but at 120 the check fails, so it does not loop.
                if (textLength > 120 && selectionStart != 0) {
                    ToastUtils.showToast(context, ResIds.nameTooLong);
                    s.delete(selectionStart - 1, selectionEnd);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.previousText = s;
            }
        });
        // The length filter runs before the character filter.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)
        });
        // Called after the filters are installed, so text that onBind sets through setText also
        // passes through them.
        callback.onBind(this.editText);
        view.findViewById(ViewResourceIds.dialogConfirm).setOnClickListener(v -> onConfirm(v));
        view.findViewById(ViewResourceIds.dialogCancel).setOnClickListener(v -> onCancel(v));
        setOnDismissListener(dialog -> onDismissed(dialog));
        return view;
    }

    @Override
    protected boolean isAdjustResize() {
        return true;
    }

    public interface RenameCallback {
        // Fills or prepares the input before the dialog shows; nothing by default.
        default void onBind(EditText editText) {
        }

        void onConfirm(Dialog dialog, String name);
    }

}
