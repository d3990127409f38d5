package app.settings;

import android.content.Context;

import app.util.AppActivityTracker;
import subtitleserver.SubtitleServer;

/**
 * The app's settings for its outside services. The theme resources are served from a local
 * folder (files/theme_server/, read through file:// URLs), so no server and no signing is needed;
 * the subtitle search goes to a server on this machine.
 */
public class AppSettings {
    private static volatile AppSettings instance;
    private final Config config = new Config();
    private final ResourceSettings resourceSettings = new ResourceSettings();
    // The browser's private (incognito, traceless) session: its tabs keep no history and its
    // windows take no screenshots. Lasts until the process ends.
    private volatile boolean incognito;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * The address of the online subtitle search (XML-RPC). That service cannot be reached from
     * here, so this points at its local stand-in, which starts on this first call.
     */
    public String getSubtitleServerUrl() {
        return SubtitleServer.getInstance().getUrl();
    }

    public Config getConfig() {
        return config;
    }

    public ResourceSettings getResourceConfig() {
        return resourceSettings;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    // The browser screens name the same flag incognito, private, traceless or secret mode.
    public boolean isIncognitoMode() {
        return incognito;
    }

    public boolean isPrivateMode() {
        return incognito;
    }

    public void setPrivateMode(boolean privateMode) {
        this.incognito = privateMode;
    }

    public boolean isTracelessMode() {
        return incognito;
    }

    public boolean isSecretMode() {
        return incognito;
    }

    public void setSecretMode(boolean secretMode) {
        this.incognito = secretMode;
    }

    public boolean isSecureWindow() {
        return incognito;
    }

    /**
     * Where the theme resources come from. Item URLs in config.xml start with sourceHost; with
     * useDirectUrl their paths are read below directBaseUrl instead of from the signed OSS bucket.
     */
    public static class Config {
        public final String endpointName = "oss-cn-hangzhou";
        public final String bucketName = "applocker-resource";
        public final String sourceHost = "https://resource.applocker.invalid/";
        public final String targetHost = sourceHost;
        public final boolean useDirectUrl = true;
        public final String directBaseUrl;
        // the theme and style lists show their names under the previews
        public final boolean showThemeName = true;
        public final boolean showStyleName = true;

        Config() {
            Context context = AppActivityTracker.getInstance().getApplication();
            directBaseUrl = "file://" + context.getFilesDir().getAbsolutePath() + "/theme_server/";
        }

        public String getBaseUrl() {
            return directBaseUrl;
        }
    }

    public static class ResourceSettings {

        /**
         * The URL prefix of downloadable resources; save paths swap it for the local resource
         * directory.
         */
        public String getResourceRoot() {
            return getInstance().getConfig().sourceHost;
        }

        /**
         * The resource directory beside the files directory, the same one ResourceUpdater fills.
         */
        public String getDownloadDir() {
            return AppActivityTracker.getInstance().getApplication().getFilesDir().getParent() + "/resource/";
        }
    }
}
