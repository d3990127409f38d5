/*
 * Shows a fixed two-entry popup, paste and paste-and-go, just below an anchor view. The
 * constructor sets up a non-focusable, outside-touchable window of fixed dp size; show builds the
 * entry layout in code, positions it from the anchor's screen location and displays it. Each entry
 * forwards its tap, with the popup and the tapped view, to the single PasteClickListener, which
 * can tell the entries apart by their tags.
 */
package app.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DensityUtil;
import app.theme.ThemeManager;

import locker.app.safe.applocker.R;

public class PastePopup {

    private final Context context;

    private final PopupWindow popupWindow;

    private PasteClickListener listener;

    public PastePopup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        // Keeping the window unfocusable leaves input focus with the anchor's window, while
        // outside touches still close it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context,ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_night : R.drawable.popup_window_bg_day));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(DensityUtil.dp2px(context, 160));
        // The two entries split this fixed height by equal weight, after the 1 dp divider takes
        // its share.
        popupWindow.setHeight(DensityUtil.dp2px(context, 95));
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    private View createDivider() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        View divider = new View(context);
        divider.setLayoutParams(layoutParams);
        int strokeColor = ThemeManager.getInstance().getTranslucentColor();
        divider.setBackgroundColor(strokeColor);
        return divider;
    }

    private View createContentLayout() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(layoutParams);

        // The tags "Paste" and "PasteAndGo" are what the listener can compare to tell which entry
        // was tapped, since both share one click handler.
        menuLayout.addView(createMenuItem(android.R.string.paste, "Paste"));
        menuLayout.addView(createDivider());
        menuLayout.addView(createMenuItem(R.string.paste_and_go, "PasteAndGo"));
        return menuLayout;
    }

    private TextView createMenuItem(int labelResId, String tag) {
        TextView item = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        item.setLayoutParams(params);
        item.setBackgroundResource(R.drawable.btn_click_bg_rectangle);
        int padding = DensityUtil.dp2px(context, 12);
        item.setPadding(padding, 0, padding, 0);
        item.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        item.setText(labelResId);
        item.setTag(tag);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        int textColor = ThemeManager.getInstance().getTitleColor();
        item.setTextColor(textColor);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setListener may be called before or after
                // show.
                if (listener != null) {
                    listener.onItemClick(PastePopup.this, v);
                }
            }
        });
        return item;
    }

    private int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    private int[] calculateOffset(View anchor) {
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        // Shifts the popup 24 dp left of the anchor and 6 dp below its bottom edge; if those
        // convert to 48 and 12 px, an anchor at (300, 500) that is 40 px tall yields (252, 552).
        position[0] -= DensityUtil.dp2px(context, 24);
        position[1] = position[1] + anchor.getHeight() + DensityUtil.dp2px(context, 6);
        return position;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(PasteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds new entry views, so title and divider colours are read afresh on every
     * show, though the window background stays as chosen in the constructor.
     */
    public void show(View anchor) {
        View contentView = createContentLayout();
        popupWindow.setContentView(contentView);
        int[] position = calculateOffset(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), position[0], position[1]);
    }

    public interface PasteClickListener {
        void onItemClick(PastePopup popup, View itemView);
    }

}
