/*
 * Process-wide entry point for fingerprint unlock: it starts and cancels sensor authentication
 * through a FingerprintAuthListener, and answers whether hardware, enrolled fingerprints and a
 * saved preference allow fingerprint use. authenticate creates a fresh CancellationSignal for each
 * attempt and keeps it, so cancelAuthentication stops only the latest attempt. The availability
 * checks query FingerprintManager on every call rather than caching. They also consult
 * AppLockPreferences and the isLocked result of auth.FingerprintHelper.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import app.lock.AppLockPreferences;
import app.util.AppActivityTracker;

public class FingerprintHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FingerprintHelper instance;

    /**
     * Does the sensor work; it is assigned only on API level M and above, and both constructor
     * branches build the same FingerprintAuthenticator.
     */
    private FingerprintAuthListener listener;

    /**
     * Signal of the most recent authenticate call; it is replaced on each call and nulled by
     * cancelAuthentication.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            listener = new FingerprintAuthenticator(getContext());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listener = new FingerprintAuthenticator(getContext());
        }
    }

    /**
     * Lazy singleton; the second null check inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static FingerprintHelper getInstance() {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    public void authenticate(AuthResultCallback callback) {
        // While auth.FingerprintHelper reports isLocked, no attempt starts and the callback is
        // never called.
        if (auth.FingerprintHelper.getInstance().isLocked()){
            return;
        }
        // A new signal for each attempt, because a cancelled CancellationSignal stays cancelled;
        // the previous signal is overwritten, not cancelled.
        cancellationSignal = new CancellationSignal();
        listener.authenticate(callback, cancellationSignal);
    }


    public void cancelAuthentication() {
        // The null check and reset make a repeated call, or a call before any authenticate, do
        // nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }


    public Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public boolean hasEnrolledFingerprints() {
        // Returns false below API M or when the system service is unavailable, instead of
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = getContext().getSystemService(FingerprintManager.class);
            if (fingerprintManager != null) {
                return fingerprintManager.hasEnrolledFingerprints();
            }
        }
        return false;
    }

    //不仅需要已经录入了指纹而且需要保存过指纹
    public boolean isFingerprintModelSaved() {
        // The stored flag is checked first, so the system service is queried only when fingerprint
        // unlock was saved as on.
        return AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", false) && hasEnrolledFingerprints();
    }

    /**
     * Fingerprint unlock is offered: switched on, enrolled, and not in a wrong-attempt lockout.
     */
    public boolean isAvailable() {
        return isFingerprintModelSaved() && !auth.FingerprintHelper.getInstance().isLocked();
    }

    /** The settings switch: fingerprint unlock is switched on and a finger is enrolled. */
    public boolean isFingerprintEnabled() {
        return isFingerprintModelSaved();
    }

    /**
     * Reports hardware presence only; it ignores enrolled fingerprints and the saved flag.
     */
    public boolean isSupported() {
        return isFingerprintHardwareDetected();
    }

    public boolean isFingerprintHardwareDetected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = getContext().getSystemService(FingerprintManager.class);
            if (fingerprintManager != null) {
                return fingerprintManager.isHardwareDetected();
            }
        }
        return false;
    }
}
