/*
 * Base for the app's popups: it creates a focusable PopupWindow that closes on an outside touch,
 * and it adds each instance to a shared static registry. When the window is dismissed it calls
 * back onDismiss, which removes that instance from the registry again.
 */
package app.menu2;

import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;

import app.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DismissablePopup implements PopupWindow.OnDismissListener {
    private static final List<DismissablePopup> allPopups = new ArrayList<>();
    protected PopupWindow popupWindow;
    protected BaseActivity activity;

    public DismissablePopup(BaseActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(this.activity);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        register(this);
    }

    /**
     * Synchronized and deduplicated by contains, so a popup is listed only once even when
     * registered twice.
     */
    public synchronized static void register(DismissablePopup dismissablePopup) {
        if (!allPopups.contains(dismissablePopup)) {
            allPopups.add(dismissablePopup);
        }
    }

    private boolean isSelf(DismissablePopup dismissablePopup) {
        return dismissablePopup == this;
    }

    @Override
    public void onDismiss() {
        // Removes only this exact instance, matched by identity.
        CollectionUtil.removeIf(allPopups, this::isSelf);
    }
}
