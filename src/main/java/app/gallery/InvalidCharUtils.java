package app.gallery;

/**
 * The name check of the rename dialog; the same rule as FileNameValidator.
 */
public class InvalidCharUtils {

    public static String findInvalidChars(String name) {
        return FileNameValidator.findIllegalChars(name);
    }
}
