/*
 * Shared base for foreground-app sources, holding the context and a reused two-slot [package,
 * class] array; createProvider always returns the usage-stats implementation.
 */
package app.foreground;

import android.content.Context;

public abstract class ForegroundAppBase implements ForegroundAppSource {
    /**
     * 前台应用信息
     * [包名, 类名]
     */
    protected final String[] results;
    /**
     * 上下文
     */
    protected Context context;

    public ForegroundAppBase(Context context) {
        this.context = context;
        this.results = new String[2];
    }

    public static ForegroundAppSource createProvider(Context context) {
        return new UsageStatsForegroundApp(context);
    }
}
