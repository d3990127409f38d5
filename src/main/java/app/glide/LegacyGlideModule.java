/*
 * Deprecated callback pair for configuring a Glide builder and registering components on a Glide
 * instance's registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
