/*
 * Reads and writes the user's subtitle language choice, which is kept as one preference string of
 * "name,code" pairs joined by ";". When nothing is stored, getSelectedLanguages looks up the
 * system locale's language in LanguageRepository. When something is stored, it parses the pairs
 * and falls back to English if none are valid. saveSelectedLanguages produces the same format.
 */
package app.subtitle;

import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.video2.PlayerPreferences;

import app.language.LanguageRepository;

import app.util.AppActivityTracker;
import app.util.ArrayUtil;
import app.util.CollectionUtil;

/**
 * 语言工具类
 */
public class LanguageHelper {

    /**
     * Returns the default locale's language code in lower case, or null if reading the locale
     * throws.
     */
    private static String getSystemLanguageCode() {
        try {
            Locale locale = Locale.getDefault();
            return locale.getLanguage().toLowerCase(locale);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Language> getSupportedLanguages() {
        return LanguageRepository.getInstance(AppActivityTracker.getInstance().getApplication()).getLanguages();
    }

    /**
     * Example: "English,en;French,fr" yields two languages. An entry with no comma, or with two
     * commas, splits into a part count other than 2 and is skipped.
     */
    public static List<Language> getSelectedLanguages() {
        String subtitleLanguage = PlayerPreferences.getInstance().getSubtitleLanguage();
        if (TextUtils.isEmpty(subtitleLanguage)) {
            String languageCode = getSystemLanguageCode();
            LanguageRepository languageRepository = LanguageRepository.getInstance(AppActivityTracker.getInstance().getApplication());
            Language language = Language.createEnglish();
            // Passes the system code, which may be null, to findLanguage with a freshly created
            // English language as the default argument, and wraps the single result in a list.
            return CollectionUtil.singletonList(languageRepository.findLanguage(languageCode, language));
        }
        List<Language> languages = new ArrayList<Language>();
        String[] entries = subtitleLanguage.split(";");
        if (ArrayUtil.lengthOf(entries) > 0) {
            for (String entry : entries) {
                String[] parts = entry.split(",");
                if (ArrayUtil.lengthOf(parts) == 2) {
                    Language language = new Language();
                    language.setName(parts[0]);
                    language.setCode(parts[1]);
                    languages.add(language);
                }
            }
        }
        // Guarantees a non-empty result, for example when every stored entry was malformed.
        if (languages.isEmpty()) {
            languages.add(Language.createEnglish());
        }
        return languages;
    }

    /**
     * Writes name and code in the order that getSelectedLanguages reads them back. A null
     * or empty list stores "", which means "follow the system language" on read.
     */
    public static void saveSelectedLanguages(List<Language> languages) {
        StringBuilder builder = new StringBuilder();
        int size = CollectionUtil.sizeOf(languages);
        for (int i = 0; i < size; i++) {
            Language language = languages.get(i);
            builder.append(language.getName());
            builder.append(",");
            builder.append(language.getCode());
            // The separator goes only between entries, so two languages give
            // "English,en;French,fr" with no trailing ";".
            if (i < size - 1) {
                builder.append(";");
            }
        }
        PlayerPreferences.getInstance().setSubtitleLanguage(builder.toString());
    }
}
