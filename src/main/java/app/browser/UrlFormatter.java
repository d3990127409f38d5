/*
 * Turns address-bar text into something the browser can load: input with a recognised scheme or
 * user-info stays a URL, text that looks like a web address gets a scheme guessed for it, and
 * everything else becomes a query for the search engine stored in preferences, with the config
 * default as fallback.
 */
package app.browser;

import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import config.ConfigManager;

import data.PreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFormatter {
    /**
     * Group 1 captures http, https, file or content followed by //, or inline, data, about or
     * javascript followed by a colon, or any text up to an @ after a colon; group 2 is the rest.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file|content)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    private static String getSearchEngineUrl(int engineIndex) {
        if (engineIndex == 0) {
            return "https://www.google.com/search?q=";
        }
        if (engineIndex == 1) {
            return "http://www.bing.com/search?q=";
        }
        if (engineIndex == 2) {
            return "http://search.yahoo.com/search?p=";
        }
        if (engineIndex == 3) {
            return "https://www.startpage.com/sp/search?query=";
        }
        if (engineIndex == 4) {
            return "https://duckduckgo.com/?q=";
        }
        if (engineIndex == 5) {
            return "http://www.baidu.com/s?wd=";
        }
        if (engineIndex == 6) {
            return "http://yandex.ru/yandsearch?lr=21411&text=";
        }
        if (engineIndex == 7) {
            return "https://duckduckgo.com/lite/?q=";
        }
        return "https://www.google.com/search?q=";
    }

    public static String formatUrl(String input) {
        return resolveInput(input, true);
    }

    public static String resolveInput(String input, boolean defaultToSearch) {
        String trimmedInput = input.trim();
        // 32 is the space character; a space sends plain text to search, while a scheme-prefixed
        // URL with spaces gets them encoded as %20 when it still matches as a web URL.
        boolean isSearch = trimmedInput.indexOf(32) != -1;
        Matcher matcher = URL_PATTERN.matcher(trimmedInput);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            String lowerCaseScheme = scheme.toLowerCase();
            if (!lowerCaseScheme.equals(scheme)) {
                trimmedInput = lowerCaseScheme + matcher.group(2);
            }
            if (isSearch && Patterns.WEB_URL.matcher(trimmedInput).matches()) {
                return trimmedInput.replace(" ", "%20");
            }
            return trimmedInput;
        } else if (isSearch || !Patterns.WEB_URL.matcher(trimmedInput).matches()) {
            // The query is URL-encoded and appended to the engine prefix, so "&" or "#" stay in
            // the words. When defaultToSearch is false, the trimmed text is returned as is.
            return !defaultToSearch ? trimmedInput : getSearchEngineUrl(PreferenceStore.getInstance().getInt("prisario_search_engine", ConfigManager.getInstance().getConfig().defaultSearchEngine)) + Uri.encode(trimmedInput);
        } else {
            return URLUtil.guessUrl(trimmedInput);
        }
    }
}
