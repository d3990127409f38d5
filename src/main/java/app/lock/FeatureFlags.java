package app.lock;

/**
 * Feature switch that is fixed to on for now.
 */
public class FeatureFlags {
    private static final int FEATURE_MODE_ON = 1;  // 开启

    // 配置开关：1=开启
    public static int getFeatureMode() {
        int mode = FEATURE_MODE_ON;

        return mode;
    }

    public static boolean isFeatureEnabled() {
        return getFeatureMode() == FEATURE_MODE_ON;
    }
}
