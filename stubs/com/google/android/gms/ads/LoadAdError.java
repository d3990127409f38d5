// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code the real SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
