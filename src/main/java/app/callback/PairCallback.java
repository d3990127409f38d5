/*
 * Callback contract receiving a pair of strings, plus a reset.
 */
package app.callback;

public interface PairCallback {
    void onPairSelected(String first, String second);
    
    void onReset();
}
