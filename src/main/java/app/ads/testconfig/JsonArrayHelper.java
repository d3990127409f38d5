package app.ads.testconfig;

import java.util.List;

import org.json.JSONArray;

/**
 * Helper class to convert a List to a JSONArray.
 */
class JsonArrayHelper {

    /**
     * Converts a List of strings to a JSONArray.
     *
     * @param list The list of strings to convert.
     * @return A JSONArray containing the list elements.
     */
    public static JSONArray toJsonArray(List<String> list) {
        // The list is handed directly to the JSONArray constructor. An empty list gives an empty
        // array.
        return new JSONArray(list);
    }
}
