/*
 * Contract for reporting the current top app as package and class names.
 */
package app.foreground;

public interface ForegroundAppSource {
    /**
     * 获取最上层的包名和类名
     */
    String[] getTopApp();
}
