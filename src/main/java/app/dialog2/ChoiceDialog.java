/*
 * Presents a two-option choice whose labels depend on an integer mode, seeded from and reported
 * back through ChoiceCallback. createContentView inflates the layout, wires the four buttons to
 * this dialog's onClick and reads the current choice. The option buttons only flip the local
 * selected flag and refresh the two icons. OK pushes a change to the callback only when it differs
 * from getCurrentChoice. Cancel, or a touch outside, closes without reporting.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.theme.ThemeManager;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    private ImageView yesIcon, noIcon;
    /**
     * True means the yes option is highlighted; it holds the pending choice until OK is pressed.
     */
    private boolean selected;
    private final ChoiceCallback callback;

    private final int mode;

    public ChoiceDialog(Context context, int mode, ChoiceCallback callback) {
        super(context);
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Keeps exactly one of the two icons selected; it must run after createContentView has
     * assigned both icons, or they are still null.
     */
    private void updateSelection() {
        yesIcon.setSelected(selected);
        noIcon.setSelected(!selected);
    }

    @Override
    protected Drawable getBackground() {
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutRes.dialogChoice, null);

        // 事件绑定
        view.findViewById(ViewResourceIds.choiceYesButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.choiceNoButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogOkButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogCancelButton).setOnClickListener(this);

        // 初始化组件
        yesIcon = view.findViewById(ViewResourceIds.choiceYesIcon);
        noIcon = view.findViewById(ViewResourceIds.choiceNoIcon);
        TextView tvTitle = view.findViewById(ViewResourceIds.choiceYesText);
        TextView tvContent = view.findViewById(ViewResourceIds.choiceNoText);

        // Mode 1 swaps in the alternate yes label and mode 2 the alternate no label; any other
        // value, such as 0, uses both default labels.
        if (mode == 1) {
            tvTitle.setText(this.context.getString(ResIds.choiceYesLabelAlt));
            tvContent.setText(this.context.getString(ResIds.choiceNoLabel));
        } else if (mode == 2) {
            tvTitle.setText(this.context.getString(ResIds.choiceYesLabel));
            tvContent.setText(this.context.getString(ResIds.choiceNoLabelAlt));
        } else {
            tvTitle.setText(this.context.getString(ResIds.choiceYesLabel));
            tvContent.setText(this.context.getString(ResIds.choiceNoLabel));
        }

        // Seeds the pending choice from the callback so the dialog opens showing the stored value.
        selected = callback.getCurrentChoice();
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.choiceYesButton) {
            selected = true;
        } else if (id == ViewResourceIds.choiceNoButton) {
            selected = false;
        } else if (id == ViewResourceIds.dialogOkButton) {
            // Compares against the callback again at OK time, so reselecting the stored value
            // produces no onChoiceChanged call.
            if (selected != callback.getCurrentChoice()) {
                callback.onChoiceChanged(selected);
            }
            dismiss();
            return;
        } else if (id == ViewResourceIds.dialogCancelButton) {
            dismiss();
            return;
        } else {
            // Clicks from any other view are ignored without refreshing the icons.
            return;
        }
        updateSelection();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Supplies the stored boolean and receives the new one; onChoiceChanged fires at most once per
     * OK press.
     */
    public interface ChoiceCallback {
        boolean getCurrentChoice();
        void onChoiceChanged(boolean newValue);
    }
}
