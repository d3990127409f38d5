package listener;

import android.content.res.Configuration;

/**
 * Told by the com.lb.library.configuration layouts when their configuration changes (rotation,
 * screen size), so dialogs and popups can resize.
 */
public interface ConfigurationChangeListener {
    void onConfigurationChanged(Configuration newConfig);
}
