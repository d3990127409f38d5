package app.pinyin;

/**
 * Readings of Chinese characters for sorting app names.
 */
public class PinyinConverter {

    /**
     * No pinyin table ships with the app, so the character is its own reading; the collator of the
     * current locale still orders Chinese names.
     */
    public static String[] toPinyinArray(char c) {
        return new String[]{String.valueOf(c)};
    }
}
