// Stand-in for the ad SDK wrapper's native-ad container (outside ad library, not available here):
// an empty frame that never receives an ad view.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {
    private boolean active;
    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /**
     * Shows the container with whatever ad it holds; the stand-in never holds one.
     */
    public void showAds() {
        setVisibility(VISIBLE);
    }

    public void hideAds() {
        setVisibility(GONE);
    }

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView nativeAdView);
    }
}
