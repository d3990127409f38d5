/*
 * Listener contract for index selection, removal, text change and completion.
 */
package app.callback;

public interface IndexListener {
    void onIndexSelected(int length);

    void onIndexRemoved(int length);

    void onTextChanged(String password);

    void onComplete();
}
