/*
 * Shows a short message in a non-focusable popup near the top of the screen and hides it again
 * after one second. The constructor builds the popup and its content view once. setMessage changes
 * the text, and show places the popup in the anchor's window and schedules the dismissal on the
 * shared UI handler.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.UiHandler;
import app.util.DensityUtil;

import locker.app.safe.applocker.R;

public class ToastPopup {
    private final Context context;
    private final PopupWindow popup;
    private TextView textView;

    public ToastPopup(Context context) {
        super();
        this.context = context;
        popup = new PopupWindow(context);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(createView());
        popup.setAnimationStyle(R.style.PasswordOperationAnimationTheme);
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        textView = view.findViewById(R.id.massage);
        return view;
    }

    public int getGravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Does nothing when the layout has no message view.
     */
    public void setMessage(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void show(View anchor) {
        // Top-centre gravity with a 96 dp downward offset; the anchor only supplies the window to
        // show in, not a position.
        popup.showAtLocation(anchor, getGravity(), 0, DensityUtil.dp2px(context, 96f));
        UiHandler.getInstance().postDelayed("DismissToastDialog", new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, 1000L);
    }
}
