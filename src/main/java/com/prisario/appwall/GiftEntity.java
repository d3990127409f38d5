package com.prisario.appwall;

/**
 * One promoted app of the gift wall: its store link, names and the local paths of its downloaded
 * icon and poster.
 */
public class GiftEntity {

    private String packageName;
    private String name;
    private String description;
    private String url;
    private String iconPath;
    private String iconUrl;
    private String posterPath;
    private boolean posterEnabled;
    private boolean installed;

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The store link that opens the app's page.
     */
    public String getUrl() {
        return url;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * Where the icon is downloaded from.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Null when the gift has no poster.
     */
    public String getPosterPath() {
        return posterPath;
    }

    /**
     * Whether the gift may be shown with its poster rather than the plain layout.
     */
    public boolean isPosterEnabled() {
        return posterEnabled;
    }

    public boolean isInstalled() {
        return installed;
    }
}
