/*
 * Starts fingerprint authentication that reports to the callback until the signal is cancelled.
 */
package app.fingerprint;

import android.os.CancellationSignal;

public interface FingerprintAuthListener {

    void authenticate(AuthResultCallback callback, CancellationSignal cancellationSignal);
}
