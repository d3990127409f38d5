/*
 * Holds per-view switches for which system bar insets may become padding, and a list of listeners
 * that receive raw window insets. Both translucent layouts call applyPadding to zero out the
 * disallowed sides of their inset rectangle before it is applied, and dispatchInsets to pass the
 * insets they receive on to the listeners.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import insets.WindowInsetsListener;

public class TranslucentBarConfig {

    boolean statusBarPadding = false;

    /**
     * Master switch. When false, the left, right and bottom insets are all zeroed, whatever the
     * per-side flags say.
     */
    boolean navigationBarPadding = true;
    boolean navigationBarPaddingLeft = true;
    boolean navigationBarPaddingRight = true;
    boolean navigationBarPaddingBottom = true;

    final List<WindowInsetsListener> listeners = new ArrayList<>();

    /**
     * Changes the rectangle in place. The left and right flags mean start and end, so in RTL the
     * left flag controls the right inset. For example, with RTL, navigationBarPaddingLeft false
     * and insets (10, 20, 30, 40), only the right value changes, to 0.
     */
    void applyPadding(Rect insets, boolean isRtl) {
        if (!statusBarPadding) {
            insets.top = 0;
        }
        boolean allowNavigationBarPadding = navigationBarPadding;
        if (!allowNavigationBarPadding || !navigationBarPaddingLeft) {
            if (isRtl) {
                insets.right = 0;
            } else {
                insets.left = 0;
            }
        }
        if (!allowNavigationBarPadding || !navigationBarPaddingRight) {
            if (isRtl) {
                insets.left = 0;
            } else {
                insets.right = 0;
            }
        }
        if (!allowNavigationBarPadding || !navigationBarPaddingBottom) {
            insets.bottom = 0;
        }
    }

    public void dispatchInsets(WindowInsets insets) {
        for (WindowInsetsListener listener : listeners) {
            // Each listener receives its own WindowInsets instance rather than the shared one.
            listener.onWindowInsets(new WindowInsets(insets));
        }
    }
}
