/*
 * Shows a two-button popup and passes each button press to an ActionListener, whose boolean reply
 * decides whether the popup closes. createContentView wires both buttons to this class's onClick.
 * Under a dark palette it also turns off the tint on both button layouts.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import app.theme.ThemeManager;

import app.ui2.BaseDialog;

public class ActionPopup extends BaseDialog implements View.OnClickListener {

    /**
     * May be null; onClick then ignores every press and the popup stays open.
     */
    private final ActionListener listener;

    public interface ActionListener {
        boolean onFirstAction();
        
        boolean onSecondAction();
    }

    public ActionPopup(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_action, null);
        view.findViewById(ViewResourceIds.second_action).setOnClickListener(this);
        view.findViewById(ViewResourceIds.first_action).setOnClickListener(this);
        // buttonOne wraps the second action and buttonTwo the first. The swap has no effect, since
        // both get the same treatment. Tinting is only ever switched off here, never back on.
        ColorLinearLayout buttonOne = view.findViewById(ViewResourceIds.second_action_layout);
        ColorLinearLayout buttonTwo = view.findViewById(ViewResourceIds.first_action_layout);
        if (ThemeManager.getInstance().getPalette().isDarkTheme()) {
            buttonOne.setColorEnabled(false);
            buttonTwo.setColorEnabled(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        // The listener decides whether the popup closes
        boolean dismiss = (v.getId() == ViewResourceIds.first_action) ? listener.onFirstAction() : listener.onSecondAction();
        if (dismiss) {
            dismiss();
        }
    }
}
