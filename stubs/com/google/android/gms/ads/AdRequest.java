// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here).
package com.google.android.gms.ads;

public class AdRequest {
}
