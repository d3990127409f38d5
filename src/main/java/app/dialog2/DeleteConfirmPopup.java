/*
 * Asks the user to confirm deleting count items, with a toggle whose selected state is handed to
 * the ConfirmListener on confirm. Tapping the toggle flips its selected state and tint, and swaps
 * the title between the plain and the checked wording, each in singular or plural form by count.
 * Confirm and cancel both dismiss first; only confirm calls the listener.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.ui2.BaseDialog;

public class DeleteConfirmPopup extends BaseDialog {

    private final int count;
    private final String message;
    private final ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm(boolean isChecked);
    }

    public DeleteConfirmPopup(Context context, int count, String message, ConfirmListener listener) {
        super(context);
        this.count = count;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_delete_confirm, null);
        TextView title = view.findViewById(ViewResourceIds.delete_count_text);
        TextView info = view.findViewById(ViewResourceIds.delete_info_text);
        ((TextView) view.findViewById(ViewResourceIds.delete_title)).setText(context.getString(ResIds.delete_title));
        // count > 1 picks the plural format. For example, count 1 (and also 0) gets the single
        // form and count 3 the plural, with count filled into the string.
        title.setText(context.getString(count > 1 ? ResIds.delete_count_plural : ResIds.delete_count_single, count));
        info.setText(context.getString(ResIds.delete_info_format, message));
        ColorImageView toggle = view.findViewById(ViewResourceIds.delete_check);
        // The toggle starts unselected and untinted. Its selected state is the only record of the
        // choice and is read back on confirm.
        toggle.setColorEnabled(false);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !toggle.isSelected();
                toggle.setSelected(selected);
                toggle.setColorEnabled(selected);
                title.setText(context.getString(selected ? (count > 1 ? ResIds.delete_count_checked_plural : ResIds.delete_count_checked_single) : (count > 1 ? ResIds.delete_count_plural : ResIds.delete_count_single), count));
            }
        });
        view.findViewById(ViewResourceIds.delete_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the listener runs with the popup already
                // closed. A null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(toggle.isSelected());
                }
            }
        });
        view.findViewById(ViewResourceIds.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
