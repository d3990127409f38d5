package app.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.util.DensityUtil;

/**
 * A row of address parts ("www.", ".com", "/" ...) that sits on top of the soft keyboard; a tap
 * inserts the part at the cursor of the search box.
 */
public class SuggestionPopup implements View.OnClickListener {
    private static final String[] PARTS = {"www.", ".", "/", ".com", ".net", ".org", "http://", "https://"};
    private final EditText editText;
    private final PopupWindow popupWindow;
    private final int height;
    private int anchorBottom;

    public SuggestionPopup(Activity activity, EditText editText) {
        this.editText = editText;
        height = DensityUtil.dp2px(activity, 44.0f);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        int padding = DensityUtil.dp2px(activity, 12.0f);
        for (String part : PARTS) {
            TextView item = new TextView(activity);
            item.setText(part);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            item.setTextColor(ThemeManager.getInstance().getTitleColor());
            item.setOnClickListener(this);
            row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(row);
        popupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getBackgroundColor()));
        // The keyboard keeps the input while the row is up.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * Shows the row with its bottom edge at bottom, the top of the keyboard in window coordinates.
     */
    public void showAt(int bottom) {
        anchorBottom = bottom;
        popupWindow.showAtLocation(editText, Gravity.TOP | Gravity.START, 0, bottom - height);
    }

    public void updateBottom(int bottom) {
        anchorBottom = bottom;
        popupWindow.update(0, bottom - height, -1, -1);
    }

    public int getAnchorBottom() {
        return anchorBottom;
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        String part = ((TextView) v).getText().toString();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), part);
    }
}
