/*
 * Shows an optional title and message with confirm and cancel buttons, and only confirm reaches
 * the caller's listener. The shorter constructors pass a null title, a null message and a visible
 * cancel button on to the full constructor.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

public class MessageDialog extends BaseDialog {

    private final View.OnClickListener clickListener;
    private final String title;
    private final String message;
    private final boolean hideCancel;

    public MessageDialog(Context context, View.OnClickListener listener) {
        this(context, null, listener);
    }

    public MessageDialog(Context context, String message, View.OnClickListener listener) {
        this(context, null, message, listener);
    }

    public MessageDialog(Context context, String title, String message, View.OnClickListener listener) {
        this(context, title, message, false, listener);
    }

    public MessageDialog(Context context, String title, String message, boolean hideCancel, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.title = title;
        this.message = message;
        this.hideCancel = hideCancel;
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog is closed and receives the
     * confirm button as its view.
     */
    private void onConfirm(View view) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Cancel only closes, and the click listener is not told.
     */
    private void onCancel(View v) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.messageDialog, null);
        // A null or empty title or message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = view.findViewById(ViewResourceIds.titleText);
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageText = view.findViewById(ViewResourceIds.messageText);
            messageText.setText(message);
        }
        TextView confirm = view.findViewById(ViewResourceIds.confirmButton);
        TextView cancel = view.findViewById(ViewResourceIds.cancelButton);
        // GONE also removes the button's space in the layout; its click handler is still attached
        // but cannot be tapped.
        if (hideCancel) {
            cancel.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(v -> onConfirm(v));
        cancel.setOnClickListener(v -> {
            onCancel(v);
        });
        return view;
    }
}
