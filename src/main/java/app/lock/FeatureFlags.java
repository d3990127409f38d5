package app.lock;

/**
 * Feature switch that is fixed to on for now.
 */
public class FeatureFlags {
    private static final int FEATURE_MODE_ON = 1;  // 开启
    // 0: this app (folder "lockas/" of the resource server); 1 is the sister app ("lockgrid/")
    private static final int APP_TYPE = 0;

    public static int getAppType() {
        return APP_TYPE;
    }

    // 配置开关：1=开启
    public static int getFeatureMode() {
        int mode = FEATURE_MODE_ON;

        return mode;
    }

    public static boolean isFeatureEnabled() {
        return getFeatureMode() == FEATURE_MODE_ON;
    }
}
