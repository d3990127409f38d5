/*
 * Abstract base whose applyOptions does nothing, so subclasses override it only when needed.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class LegacyGlideModuleBase {
    public void applyOptions(Context context, Glide glide, Registry registry) {
    }
}
