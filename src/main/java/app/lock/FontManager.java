package app.lock;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the typeface of the number pickers; built once and shared, since every picker uses the same
 * one.
 */
public class FontManager {
    private static volatile FontManager instance;
    private Typeface typeface;

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * The medium-weight sans-serif face; the context is kept in the signature for callers that
     * pass one.
     */
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return typeface;
    }
}
