/*
 * Decides whether the privacy banner is needed and stores the user's answer. The banner is wanted
 * when the locale check in isInEuRegion passes and no agreement is stored yet. show and
 * showWithConfig build a PrivacyPolicyView and attach it, and the view writes the agreed flag
 * through setPolicyAgreed when the user agrees.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Locale;

import app.util.ContextUtil;
import app.util.LogUtils;
import app.util.ToastUtils;

public class PrivacyPolicyHelper {

    private static final String PREFIX_NAME = "PrivacyPolicy";
    private static final String PREFERENCE_AGREE = "preference_privacy_agree";
    /**
     * Three-letter ISO 3166 country codes compared against Locale.getISO3Country, which returns
     * that three-letter form.
     */
    private static final String[] EU_COUNTRY_CODES = new String[]{
            "DEU", "NLD", "BEL", "LUX", "FRA", "ITA", "DNK",
            "IRL", "GRC", "ESP", "PRT", "SWE", "FIN", "AUT",
            "CYP", "EST", "LVA", "LTU", "POL", "CZE", "SVK",
            "SVN", "HUN", "MLT", "ROU", "BGR", "HRV", "CHE"
    };

    public static boolean shouldShowPolicy(Context context) {
        // 符合条件就显示
        return isInEuRegion(context) && !isPolicyAgreed(context);
    }

    public static boolean isInEuRegion(Context context) {
        // 语言为中文也显示
        if (ContextUtil.isChineseLocale(context)) {
            return true;
        }
        String isoCountryCode = null;
        try {
            // The country comes from the JVM default locale, not from the passed Context.
            // getISO3Country throws when the locale has no three-letter mapping, which is caught
            // and logged, leaving the code null and the result false.
            isoCountryCode = Locale.getDefault().getISO3Country().toUpperCase();
        } catch (Exception e) {
            LogUtils.logException("PrivacyPolicyHelper", e);
        }
        if (isoCountryCode != null) {
            String[] allCountryCodes = EU_COUNTRY_CODES;
            // Example: locale de_DE gives "DEU", which is in the list, so the result is true.
            return Arrays.asList(allCountryCodes).contains(isoCountryCode);
        } else {
            return false;
        }
    }

    public static boolean isPolicyAgreed(Context context) {
        // Private preferences file; when the key is missing the default false means "not agreed",
        // so a fresh install shows the banner.
        SharedPreferences preferences = context.getSharedPreferences(PREFIX_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(PREFERENCE_AGREE, false);
    }

    public static void setPolicyAgreed(Context context, boolean agreed) {
        SharedPreferences preferences = context.getSharedPreferences(PREFIX_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // isPolicyAgreed right after this already sees the new value.
        preferences.edit().putBoolean(PREFERENCE_AGREE, agreed).apply();
    }

    public static void show(Activity activity, ViewGroup container, boolean darkTheme, int themeColor, PrivacyCallback callback) {
        showWithConfig(activity, new PrivacyViewConfig()
                .setContainer(container)
                .setDarkTheme(darkTheme)
                .setThemeColor(themeColor)
                .setCallback(callback));
    }

    public static void showWithConfig(Activity activity, PrivacyViewConfig config) {
        if (LogUtils.isInCompany) {
            // Only in that build mode, and a null getOptions is skipped here, as in
            // openPolicy.
            if (config.getCallback()!=null && config.getCallback().getOptions() != null
                    && !config.getCallback().getOptions().isValid()) {
                ToastUtils.show(activity, "隐私政策配置有误!");
            }
        }
        // Each call inflates a fresh view, so the attach guard inside show only prevents adding
        // the same instance twice.
        new PrivacyPolicyView(activity, config).show();
    }
}
