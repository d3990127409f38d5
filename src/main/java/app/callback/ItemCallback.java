package app.callback;

/**
 * Callbacks for renaming or adding an item at an int index, or cancelling.
 */
public interface ItemCallback {
    void onItemRenamed(int i, String str);

    void onCancel();

    void onItemAdded(int i);
}
