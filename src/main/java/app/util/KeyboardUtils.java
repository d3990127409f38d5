/*
 * Shows and hides the soft keyboard through InputMethodManager. When no view is given, it works
 * from the Context as an Activity: hiding uses the content root's window token, and showing waits
 * 400 ms on UiHandler, then targets the Activity's focused view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * isActive() with no argument asks about the input method as a whole, so the result does not
     * depend on editText.
     */
    public static boolean isKeyboardActive(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void hideKeyboard(View editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            if (!(context instanceof Activity)) {
                return;
            }
            // Every view in a window carries the same window token, so the content root can stand
            // in for the missing view.
            editText = ((Activity) context).findViewById(android.R.id.content);
            if (editText == null) {
                return;
            }
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(final View editText, final Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText != null) {
            // Posting to the view's queue runs requestFocus and showSoftInput on a later
            // main-thread pass instead of inside the caller's current work.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            });
        } else {
            // editText is null here, so after 400ms the Activity's focused view is used; other
            // contexts do nothing.
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    View focused = ((Activity) context).getCurrentFocus();
                    if (focused != null) {
                        imm.showSoftInput(focused, 0);
                    }
                }
            }, 400);
        }
    }
}
