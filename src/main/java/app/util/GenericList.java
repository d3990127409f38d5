/*
 * Holds a private list of items, created empty with each instance.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class GenericList<T> {
    private final List<T> items = new ArrayList<>();
}
