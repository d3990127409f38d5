/*
 * Shows a native ad for one placement as an app-wall row whose whole view is the container from
 * NativeAdManager. The lazy flag is reapplied to the inner ad layout on each getView.
 */
package app.wall.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.NativeAdsContainer;

import ads.AppwallIds;
import ads.AppwallLayouts;
import ads.NativeAdManager;

import app.util.ViewUtils;

public class NativeAdItemView extends LazyItemView {
    private String placement;
    private NativeAdsContainer adsContainer;
    private View adView;

    public NativeAdItemView(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    @Override
    public View getView(boolean isLazy) {
        View view = super.getView(isLazy);
        if (adView != null) {
            ViewUtils.applyLazyMode(adView, isLazy);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean isLazy) {
        adsContainer = NativeAdManager.getInstance().createAdsContainer(placement, AppwallLayouts.nativeAdItem);
        if (adsContainer != null) {
            adsContainer.setId(AppwallIds.nativeAdContainer);
            adView = adsContainer.findViewById(AppwallIds.admobNativeLayout);
        }
        // Returns null when the manager makes no container, and the base class then retries
        // creation on the next getView.
        return adsContainer;
    }
}
