package app.gallery;

/**
 * Characters that a file or folder name may not contain.
 */
public class FileNameValidator {

    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * The illegal characters found in name, each once and in order of appearance, for example
     * "/?" for "a/b?c/"; "" when there are none.
     */
    public static String findIllegalChars(String name) {
        StringBuilder found = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (ILLEGAL_CHARS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
                found.append(c);
            }
        }
        return found.toString();
    }
}
