/*
 * Callback contract for a rename with style and text, cancel, add.
 */
package app.callback;

public interface ItemCallback {
    void onItemRenamed(int lockStyle, String password);

    void onCancel();

    void onItemAdded(int errorCount);
}
