package app.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import app.util.LogUtils;

/**
 * Bridges FingerprintManager callbacks to one AuthResultCallback; each authenticate call replaces
 * the callback and cancellation signal used by every later event.
 */
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback implements FingerprintAuthListener {
    private FingerprintManager fingerprintManager;
    private final Context context;
    private CancellationSignal cancellationSignal;
    private AuthResultCallback callback;

    public FingerprintAuthenticator(Context context) {
        this.context = context;
        fingerprintManager = getFingerprintManager(context);
    }

    /**
     * Lazily resolves the system service; it can still be null, and authenticate then throws
     * inside its try and reports the failure to the callback.
     */
    private FingerprintManager getFingerprintManager(Context context) {
        if (fingerprintManager == null) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        return fingerprintManager;
    }


    /**
     * Failures while building the crypto object or starting the sensor are reported to the
     * callback through onError.
     */
    @Override
    public void authenticate(AuthResultCallback callback, CancellationSignal cancellationSignal) {
        this.callback = callback;
        try {
            this.cancellationSignal = cancellationSignal;
            FingerprintCryptoHelper cryptoHelper = new FingerprintCryptoHelper();
            getFingerprintManager(context).authenticate(cryptoHelper.createCryptoObject(), this.cancellationSignal, 0, this, null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(String.valueOf(e));
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        LogUtils.logDebug("FingerprintLog", "onAuthenticationError() called with: " +
                "errorCode = [" + errorCode + "], errString = [" + errString + "]");
        // The callback hears about every error, lockout included, before any cancel; a null
        // callback here throws.
        callback.onError(errString.toString());
        // too many attempts: stop listening for the sensor
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            // The signal is the one passed to the last authenticate call, so this also cancels it
            // for FingerprintHelper.
            cancellationSignal.cancel();
        }
        super.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        LogUtils.logDebug("FingerprintLog", "onAuthenticationFailed() called");
        callback.onFailure();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        LogUtils.logDebug("FingerprintLog", "onAuthenticationHelp() called with: " +
                "helpCode = [" + helpCode + "], helpString = [" + helpString + "]");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        LogUtils.logDebug("FingerprintLog", "onAuthenticationSucceeded: ");
        callback.onSuccess();
        // Cancels after reporting success so the sensor stops listening once a match is found.
        cancellationSignal.cancel();
    }
}
