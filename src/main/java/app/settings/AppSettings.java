package app.settings;

import android.content.Context;

import app.util.AppActivityTracker;

/**
 * The app's settings for its outside services. The theme resources are served from a local
 * folder (files/theme_server/, read through file:// URLs), so no server and no signing is needed.
 */
public class AppSettings {
    private static volatile AppSettings instance;
    private final Config config = new Config();
    private final ResourceSettings resourceSettings = new ResourceSettings();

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

    public Config getConfig() {
        return config;
    }

    public ResourceSettings getResourceConfig() {
        return resourceSettings;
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
            Context context = AppActivityTracker.getInstance().getApplication2();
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
            return AppActivityTracker.getInstance().getApplication2().getFilesDir().getParent() + "/resource/";
        }
    }
}
