/*
 * Callback that receives a single int value through apply.
 */
package app.util;

public interface IntCallback {
    void apply(int value);
}
