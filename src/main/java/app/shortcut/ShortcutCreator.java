package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Pins a home-screen shortcut that opens this app, with a picture of the user's choosing as its
 * icon.
 */
public class ShortcutCreator {

    private final Context context;
    private int iconType = 1;

    public ShortcutCreator(Context context) {
        this.context = context;
    }

    /**
     * 1 uses the bitmap as it is; any other type makes an adaptive icon, which the launcher crops
     * to its own shape.
     */
    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Does nothing without a bitmap or when the launcher cannot pin shortcuts.
     */
    public void createShortcut(String title, Bitmap bitmap) {
        if (bitmap == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "image_" + System.currentTimeMillis())
                .setShortLabel(title)
                .setIcon(iconType == 1 ? IconCompat.createWithBitmap(bitmap) : IconCompat.createWithAdaptiveBitmap(bitmap))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
