package com.prisario.appwall;

import android.text.TextUtils;

import app.helper.GiftEntityFilter;

/**
 * One promoted app of the gift wall, as the gift store (QuadeRenManager) keeps it: its place in
 * the list, store link, texts, icon and poster addresses, and what the user did with it.
 */
public class GiftEntity {

    private int index;
    private String packageName;
    private String title;
    private String appName;
    private String details;
    private String icon;
    private String poster;
    private String url;
    private String version;
    private String type;
    private String target;
    private int clicked;
    private boolean submitted;
    private int rCount;
    private int dCount;
    private int lCount;
    private int sCount;
    private int iCount;
    private int bCount;
    private boolean installed;
    private boolean iconLoaded;
    private boolean posterLoaded;
    private boolean hidden;
    private boolean titleMatched;
    private boolean linkMatched;

    /**
     * The place in the list, from 0; the wall shows the first six in its first section.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getKey() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The installed app's own label when there is one, else the gift's title.
     */
    public String getName() {
        return TextUtils.isEmpty(appName) ? title : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDescription() {
        return details;
    }

    /**
     * Where the icon is downloaded from.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return icon;
    }

    /**
     * The downloaded icon's file.
     */
    public String getIconPath() {
        return GiftEntityFilter.toFile(icon);
    }

    /**
     * Null when the gift has no poster.
     */
    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterUrl() {
        return poster;
    }

    public String getPosterPath() {
        return GiftEntityFilter.toFile(poster);
    }

    /**
     * A gift without a poster always shows the plain layout.
     */
    public boolean isPosterEnabled() {
        return poster != null;
    }

    public boolean isPosterDisabled() {
        return !isPosterEnabled();
    }

    /**
     * The store link that opens the app's page.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return url;
    }

    /**
     * The gift list (as the server numbers it) that this gift belongs to.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * How often the user opened the gift.
     */
    public int getClicked() {
        return clicked;
    }

    public void setClicked(int clicked) {
        this.clicked = clicked;
    }

    public int getClickCount() {
        return clicked;
    }

    public void setClickCount(int clickCount) {
        this.clicked = clickCount;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getRCount() {
        return rCount;
    }

    public void setRCount(int rCount) {
        this.rCount = rCount;
    }

    public int getDCount() {
        return dCount;
    }

    public void setDCount(int dCount) {
        this.dCount = dCount;
    }

    public int getLCount() {
        return lCount;
    }

    public void setLCount(int lCount) {
        this.lCount = lCount;
    }

    public int getSCount() {
        return sCount;
    }

    public void setSCount(int sCount) {
        this.sCount = sCount;
    }

    public int getICount() {
        return iCount;
    }

    public void setICount(int iCount) {
        this.iCount = iCount;
    }

    public int getBCount() {
        return bCount;
    }

    public void setBCount(int bCount) {
        this.bCount = bCount;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    public boolean isPosterLoaded() {
        return posterLoaded;
    }

    public void setPosterLoaded(boolean posterLoaded) {
        this.posterLoaded = posterLoaded;
    }

    /**
     * A hidden gift stays out of the wall and of the next-gift picks.
     */
    public boolean isHidden() {
        return hidden;
    }

    public boolean isIgnored() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTitleMatched(boolean titleMatched) {
        this.titleMatched = titleMatched;
    }

    public void setLinkMatched(boolean linkMatched) {
        this.linkMatched = linkMatched;
    }

    /**
     * One gift per app: two copies of the same package are the same gift.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GiftEntity && TextUtils.equals(packageName, ((GiftEntity) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
