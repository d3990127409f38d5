package app.callback;

/**
 * Callbacks keyed by an int index, plus a free-text change and a final completion signal.
 */
public interface IndexListener {
    void onIndexSelected(int i);

    void onIndexRemoved(int i);

    void onTextChanged(String str);

    void onComplete();
}
