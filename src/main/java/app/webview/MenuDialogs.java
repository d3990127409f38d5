/*
 * Shows list dialogs whose title is a TextView built from ListParams. The title uses the given
 * colour, a pixel text size, at most two lines and an optional typeface, with 18 dp top and 24 dp
 * side margins. showList shows the dialog already registered in BaseDialog.instances under the key
 * from listParams.buildKey, or a new MenuDialogs when there is none.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialog;
import app.util.DensityUtil;

public class MenuDialogs extends ListDialog {
    /**
     * Called with the dialog's LinearLayout to add the title view; the margins are converted from
     * dp through DensityUtil, so the spacing follows screen density.
     */
    @Override
    public void addTitle(Context context, ListDialog.ListParams listParams, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(listParams.fallbackColor);
        // titleTextSize is taken as a pixel size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, listParams.titleTextSize);
        textView.setText(listParams.title);
        textView.setMaxLines(2);
        if (listParams.titleTypeface != null) {
            textView.setTypeface(listParams.titleTypeface);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 18.0f);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 24.0f);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 24.0f);
        linearLayout.addView(textView, layoutParams);
    }

    public MenuDialogs(Context context, ListDialog.ListParams listParams) {
        super(context, listParams);
    }

    public static void showList(Activity activity, ListDialog.ListParams listParams) {
        // Skips activities that are finishing, so no dialog is attached to a window that is going
        // away.
        if (activity.isFinishing()) {
            return;
        }
        // Reuse an already open dialog for the same key
        BaseDialog dialog = BaseDialog.instances.get(listParams.buildKey(activity));
        if (dialog == null) {
            dialog = new MenuDialogs(activity, listParams);
        }
        // An existing dialog is shown as it was built; the listParams passed to this call are not
        // applied to it.
        dialog.show();
    }
}
