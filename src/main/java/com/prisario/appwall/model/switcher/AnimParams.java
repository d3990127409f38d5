package com.prisario.appwall.model.switcher;

/**
 * How the app wall's switching tile shows a gift: the layout of one gift, and the icon, name and
 * description it shows while there is no gift.
 */
public class AnimParams {
    private final int layoutId;
    private final int defaultIcon;
    private final String defaultName;
    private final String defaultDesc;

    public AnimParams(int layoutId, int defaultIcon, String defaultName, String defaultDesc) {
        this.layoutId = layoutId;
        this.defaultIcon = defaultIcon;
        this.defaultName = defaultName;
        this.defaultDesc = defaultDesc;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getDefaultDesc() {
        return defaultDesc;
    }
}
