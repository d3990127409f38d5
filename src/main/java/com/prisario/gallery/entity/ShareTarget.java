package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

/**
 * One app that can receive a share: the resolved activity with its label and icon, plus how often
 * and when it was last chosen, as kept in the gallery database's "app" table.
 */
public class ShareTarget {

    private String label;
    private String packageName;
    private String className;
    private Drawable icon;
    private int shareCount;
    private long shareDate;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Time of the last share in milliseconds; 0 when the app was never chosen.
     */
    public long getShareDate() {
        return shareDate;
    }

    public void setShareDate(long shareDate) {
        this.shareDate = shareDate;
    }
}
