package app.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Small helpers for text fields.
 */
public class EditTextUtils {

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The field's text, never null; with trim the surrounding blanks are dropped.
     */
    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }
}
