/*
 * A TextWatcher that caps an EditText at maxLength chars and shows a "current/max" counter in an
 * optional TextView. It must be added to the same EditText passed to the constructor, because it
 * reads and rewrites that field rather than the callback arguments.
 */
package app.lock;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class LengthLimitWatcher implements TextWatcher {
    private final int maxLength;
    private final EditText editText;
    private final TextView tv;

    public LengthLimitWatcher(int maxLength, EditText editText, TextView tv) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.tv = tv;
        if (tv != null) {
            tv.setText(editText.length() + "/" + maxLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Editable edit = this.editText.getText();
        if (edit == null) {
            return;
        }

        if (edit.length() > maxLength) {
            String text = edit.toString();
            // Keeps the first maxLength chars, even when the extra text was typed in the middle,
            // and moves the cursor to the end. setText re-enters onTextChanged, but that pass is
            // within the limit and only refreshes the counter.
            editText.setText(text.substring(0, maxLength));
            Selection.setSelection(editText.getText(), editText.length());
        }

        if (tv != null) {
            String desc = editText.length() + "/" + maxLength;
            tv.setText(desc);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
