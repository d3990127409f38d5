package app.gallery.ops;

import com.prisario.gallery.base.BaseActivity;

/**
 * Selection and clearing operations.
 */
public class SelectionActions {

    /**
     * Does nothing.
     */
    public static void clearSelection(BaseActivity activity) {
    }

}
