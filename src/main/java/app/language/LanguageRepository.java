package app.language;

import android.content.Context;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

/**
 * The languages a subtitle search can ask for, read once from the app's resources: the codes
 * (ISO 639-1, as the system locale gives them) and their names, in the same order.
 */
public class LanguageRepository {
    private static LanguageRepository instance;
    private final List<Language> languages = new ArrayList<>();

    private LanguageRepository(Context context) {
        String[] codes = context.getResources().getStringArray(R.array.subtitle_language_codes);
        String[] names = context.getResources().getStringArray(R.array.subtitle_language_names);
        for (int i = 0; i < codes.length; i++) {
            Language language = new Language();
            language.setCode(codes[i]);
            language.setName(names[i]);
            languages.add(language);
        }
    }

    public static synchronized LanguageRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageRepository(context.getApplicationContext());
        }
        return instance;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * The language with this code, or fallback when none has it.
     */
    public Language findLanguage(String code, Language fallback) {
        for (Language language : languages) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return fallback;
    }
}
