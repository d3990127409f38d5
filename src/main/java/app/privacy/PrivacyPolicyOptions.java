/*
 * Holds what the policy screen needs: an online URL and a bundled HTML file name, each in a
 * default and a Chinese variant, plus the icon, background, title and colours. The getters for the
 * URL and file pick the Chinese variant when the tracked Application uses a Chinese locale.
 * Setters return this for chaining, and isValid checks that the file names are untouched and both
 * URLs are given.
 */
package app.privacy;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.util.AppActivityTracker;
import app.util.ContextUtil;

public class PrivacyPolicyOptions {

    // 隐私协议网页
    private String policyUrl;
    private String policyUrlCn;
    // 隐私协议本地文件
    private String policyFile = "AppPrivacy.html";
    private String policyFileCn = "AppPrivacy_cn.html";

    private Drawable icon;
    private Drawable background;

    private String title;

    private int titleColor = Color.WHITE;
    /**
     * ARGB with alpha 0xDE, which is about 87% opaque black.
     */
    private int maskColor = 0xDE000000;

    public Drawable getBackground() {
        return background;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public String getPolicyFile() {
        // Falls back to the default file when no Application is tracked yet, whatever the locale.
        Application application = AppActivityTracker.getInstance().getApplication();
        if (application != null && ContextUtil.isChineseLocale(application)) {
            return policyFileCn;
        }
        return policyFile;
    }

    public String getPolicyUrl() {
        // In a Chinese locale this returns policyUrlCn even when it was never set, so the result
        // can be null while policyUrl is set.
        Application application = AppActivityTracker.getInstance().getApplication();
        if (application != null && ContextUtil.isChineseLocale(application)) {
            return policyUrlCn;
        }
        return policyUrl;
    }

    public String getTitleText() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getTitleColor() {
        return titleColor;
    }


    /**
     * True only if both file names still equal their defaults and both URLs are non-null; for
     * example, setPolicyFile("Other.html") makes it false even with both URLs set.
     */
    public boolean isValid() {
        return "AppPrivacy.html".equals(policyFile)
                && "AppPrivacy_cn.html".equals(policyFileCn)
                && policyUrl != null
                && policyUrlCn!=null;
    }

    public PrivacyPolicyOptions setPolicyFileCn(String policyFileCn) {
        this.policyFileCn = policyFileCn;
        return this;
    }

    public PrivacyPolicyOptions setPolicyFile(String policyFile) {
        this.policyFile = policyFile;
        return this;
    }

    public PrivacyPolicyOptions setBackground(Drawable icon) {
        this.background = icon;
        return this;
    }

    public PrivacyPolicyOptions setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public PrivacyPolicyOptions setPolicyUrlCn(String policyUrlCn) {
        this.policyUrlCn = policyUrlCn;
        return this;
    }

    public PrivacyPolicyOptions setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
        return this;
    }

    public PrivacyPolicyOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyOptions setIcon(Drawable fallback) {
        this.icon = fallback;
        return this;
    }


    public PrivacyPolicyOptions setTitleColor(int textColor) {
        this.titleColor = textColor;
        return this;
    }
}
