/*
 * Reports a fingerprint attempt's outcome: success, a non-matching finger, or an error message.
 */
package app.fingerprint;

public interface AuthResultCallback {
    void onSuccess();

    void onFailure();

    void onError(String errString);
}
