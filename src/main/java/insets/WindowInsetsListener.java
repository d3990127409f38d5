package insets;

import android.view.WindowInsets;

/**
 * Hears the window insets a translucent-bar layout receives, before it trims them.
 */
public interface WindowInsetsListener {
    void onWindowInsets(WindowInsets insets);
}
