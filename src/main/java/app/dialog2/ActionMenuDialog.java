/*
 * Shows a full-width menu of four actions, forwards a tap on any of them to an ActionMenuListener,
 * and then closes. createContentView makes this dialog the click handler of every action view.
 * onClick maps the tapped view's id to the matching listener callback.
 */
package app.dialog2;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

public class ActionMenuDialog extends BaseDialog implements View.OnClickListener {
    private final ActionMenuListener listener;

    public ActionMenuDialog(Context context, ActionMenuListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.actionMenuDialog, null);
        view.findViewById(ViewResourceIds.actionThird).setOnClickListener(this);
        TextView secret = view.findViewById(ViewResourceIds.actionFourth);
        secret.setOnClickListener(this);
        TextView encrypt = view.findViewById(ViewResourceIds.actionSecond);
        encrypt.setOnClickListener(this);
        // Below Android N (API 24) the fourth and second actions are hidden, so their callbacks
        // can only fire on N and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            secret.setVisibility(View.GONE);
            encrypt.setVisibility(View.GONE);
        }
        view.findViewById(ViewResourceIds.actionFirst).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap does nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == ViewResourceIds.actionThird) {
            listener.onThirdOption();
        } else if (v.getId() == ViewResourceIds.actionFourth) {
            listener.onFourthOption();
        } else if (v.getId() == ViewResourceIds.actionSecond) {
            listener.onSecondOption();
        } else if (v.getId() == ViewResourceIds.actionFirst) {
            listener.onFirstOption();
        }
        // Runs after the callback for any tapped view, whether or not its id matched an action; an
        // exception from dismiss is caught and ignored here.
        try {
            dismiss();
        } catch (Exception e) {

        }
    }


    public interface ActionMenuListener {
        void onFirstOption();

        void onSecondOption();

        void onThirdOption();

        void onFourthOption();
    }
}
