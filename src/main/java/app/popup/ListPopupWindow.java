package app.popup;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import java.util.List;

import app.theme.ThemeManager;
import app.util.DensityUtil;

import locker.app.safe.applocker.R;

/**
 * A popup list of single-choice options, such as the sort orders; the checked option is marked
 * and a tap reports the option's index and closes the popup.
 */
public class ListPopupWindow implements View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private final PopupWindow popupWindow;
    private final OnItemSelectedListener listener;

    public ListPopupWindow(Activity activity, OnItemSelectedListener listener, int width, int checkedIndex, List<Integer> names) {
        this.listener = listener;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.main_menu_item_height);
        int padding = DensityUtil.dp2px(activity, 16.0f);
        for (int i = 0; i < names.size(); i++) {
            TextView row = new TextView(activity);
            row.setText(names.get(i));
            row.setTag(i);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setSingleLine();
            row.setTextColor(i == checkedIndex ? ThemeManager.getInstance().getThemeColor() : ThemeManager.getInstance().getTitleColor());
            if (i == checkedIndex) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_24, 0);
                TextViewCompat.setCompoundDrawableTintList(row, ColorStateList.valueOf(ThemeManager.getInstance().getThemeColor()));
            }
            row.setOnClickListener(this);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        popupWindow = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity,
                ThemeManager.getInstance().isNightMode() ? R.drawable.popup_window_bg_2_night : R.drawable.popup_window_bg_2_day));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    /**
     * Shows the list inside the anchor's window at the given gravity, such as the top end below a
     * toolbar.
     */
    public void show(View anchor, int gravity) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, gravity, 0, location[1]);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (listener != null) {
            listener.onItemSelected((Integer) v.getTag());
        }
    }
}
