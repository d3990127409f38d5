package app.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the locker lists it: label, package, icon and the ApplicationInfo flags
 * (FLAG_SYSTEM marks system apps).
 */
public class AppInfo {
    private final String name;
    private final String packageName;
    private final Drawable icon;
    private final boolean enable;
    private final int flags;

    public AppInfo(String name, String packageName, Drawable icon) {
        this(name, packageName, icon, false, 0);
    }

    public AppInfo(String name, String packageName, Drawable icon, boolean enable, int flags) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.enable = enable;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    /**
     * The label shown in dialogs; the same text as the name.
     */
    public String getLabel() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getFlags() {
        return flags;
    }
}
