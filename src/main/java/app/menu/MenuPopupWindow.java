/*
 * Shows a small list popup of up to eight text entries and reports which slot was tapped. The
 * constructor fixes the window's look once: background by alignment and night mode, wrap-content
 * size and fade animation. Each show call inflates a fresh content view, fills the slots from the
 * label resources and places the window. Taps go to onClick, which maps the view id to a slot
 * index for the ItemClickListener, while closing the window by any route reaches the optional
 * DismissListener.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeManager;

import locker.app.safe.applocker.R;

public class MenuPopupWindow implements View.OnClickListener {

    private final Context context;

    private final PopupWindow popupWindow;

    /**
     * Holds the eight slot views of the most recently built content; the entries are null until
     * show or showAt has run, and each later show replaces them.
     */
    public final TextView[] menuItems;

    /**
     * String resource ids in slot order; only the first eight are used.
     */
    private final int[] menuItemLabels;

    private ItemClickListener itemClickListener;

    private DismissListener dismissListener;

    public MenuPopupWindow(Context context, int[] menuItemLabels) {
        this(context, menuItemLabels, false);
    }

    public MenuPopupWindow(Context context, int[] menuItemLabels, boolean isAlignLeft) {
        this.context = context;
        this.menuItemLabels = menuItemLabels;
        this.menuItems = new TextView[8];
        this.popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        // Left-aligned popups use the second background pair; both pairs switch between day and
        // night variants from the current theme.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context,
            isAlignLeft ? (ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_2_night : R.drawable.popup_window_bg_2_day) :
                (ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_night : R.drawable.popup_window_bg_day)));
        popupWindow.setOutsideTouchable(true);
        // The dismiss listener is read when the window closes, so setting it after show still
        // takes effect.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_menu_window, null);
        menuItems[0] = view.findViewById(R.id.text_0);
        menuItems[0].setOnClickListener(this);
        menuItems[1] = view.findViewById(R.id.text_1);
        menuItems[1].setOnClickListener(this);
        menuItems[2] = view.findViewById(R.id.text_2);
        menuItems[2].setOnClickListener(this);
        menuItems[3] = view.findViewById(R.id.text_3);
        menuItems[3].setOnClickListener(this);
        menuItems[4] = view.findViewById(R.id.text_4);
        menuItems[4].setOnClickListener(this);
        menuItems[5] = view.findViewById(R.id.text_5);
        menuItems[5].setOnClickListener(this);
        menuItems[6] = view.findViewById(R.id.text_6);
        menuItems[6].setOnClickListener(this);
        menuItems[7] = view.findViewById(R.id.text_7);
        menuItems[7].setOnClickListener(this);
        // Slots without a label are hidden: with three labels, slots 0 to 2 show them and slots 3
        // to 7 are GONE.
        for (int i = 0; i < menuItems.length; i++) {
            TextView textView = menuItems[i];
            if (i < menuItemLabels.length) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(menuItemLabels[i]);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        ThemeManager.getInstance().applyThemeToView(view);
        return view;
    }

    /**
     * show pairs this gravity with measureOffset; subclasses can override both together to place
     * the popup differently.
     */
    public int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    // Position the popup at the bottom-right corner of the anchor
    protected int[] measureOffset(View anchor) {
        // The returned point is in screen coordinates and, with TOP|START gravity, becomes the
        // popup's top-left corner; an anchor at (100, 200) measuring 48 by 48 gives (148, 248).
        int offsetLayoutWidth = anchor.getWidth();
        int offsetLayoutHeight = anchor.getHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + offsetLayoutWidth;
        int y = location[1] + offsetLayoutHeight;
        return new int[]{x, y};
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show(View anchor) {
        View contentView = createContentView();
        popupWindow.setContentView(contentView);
        int[] position = measureOffset(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), position[0], position[1]);
    }

    /**
     * Skips measureOffset and the default gravity, placing the window exactly where the caller
     * asks.
     */
    public void showAt(View anchor, int gravity, int x, int y) {
        View contentView = createContentView();
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // With no item listener set, a tap neither reports nor closes the popup; otherwise the
        // popup is dismissed after the listener runs, so the listener still sees the window open.
        if (itemClickListener != null) {
            int id = v.getId();
            if (id == R.id.text_0) {
                itemClickListener.onItemClick(0);
            } else if (id == R.id.text_1) {
                itemClickListener.onItemClick(1);
            } else if (id == R.id.text_2) {
                itemClickListener.onItemClick(2);
            } else if (id == R.id.text_3) {
                itemClickListener.onItemClick(3);
            } else if (id == R.id.text_4) {
                itemClickListener.onItemClick(4);
            } else if (id == R.id.text_5) {
                itemClickListener.onItemClick(5);
            } else if (id == R.id.text_6) {
                itemClickListener.onItemClick(6);
            } else if (id == R.id.text_7) {
                itemClickListener.onItemClick(7);
            }
            popupWindow.dismiss();
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public interface DismissListener {
        void onDismiss();
    }

}
