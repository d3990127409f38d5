/*
 * Shows a fixed confirmation prompt with confirm and cancel buttons and hands the confirm click to
 * a listener supplied by the caller. Both buttons close the dialog, and only confirm forwards the
 * click.
 */
package app.dialog2;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ConfirmDialog extends BaseDialog {

    /**
     * May be null, in which case confirming just closes the dialog.
     */
    private final View.OnClickListener confirmListener;

    public ConfirmDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogConfirm, null);

        // 设置标题和消息
        ((TextView) contentView.findViewById(ViewResourceIds.messageTitle)).setText(ResIds.confirmAction);
        ((TextView) contentView.findViewById(ViewResourceIds.messageContent)).setText(context.getString(ResIds.confirmMessage));

        // 确认按钮
        TextView btnConfirm = contentView.findViewById(ViewResourceIds.messageConfirmButton);
        btnConfirm.setText(ResIds.confirmAction);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so it is already closed when
                // the caller's action starts, and a null listener still closes it.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });

        // 取消按钮
        contentView.findViewById(ViewResourceIds.messageCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes and never reaches confirmListener.
                dismiss();
            }
        });

        return contentView;
    }
}
