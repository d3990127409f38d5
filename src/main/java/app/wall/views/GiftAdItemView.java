/*
 * Builds an app-wall row for one gift, showing its icon, title and details above an optional
 * native ad. The view is created once through LazyItemView. Each getView call then reapplies the
 * lazy flag to the ad layout and the gift row through ViewUtils.applyLazyMode. Tapping the gift
 * row opens the gift through GiftManager.
 */
package app.wall.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import ads.AppwallIds;
import ads.AppwallLayouts;
import ads.NativeAdManager;

import app.loader.BitmapLoader;
import app.util.ViewUtils;
import app.gift.GiftManager;

public class GiftAdItemView extends LazyItemView implements View.OnClickListener {
    private final GiftEntity gift;
    private ViewGroup itemRoot;
    private String placement;
    private AdmobNativeLayout admobLayout;

    public GiftAdItemView(Context context, String placement, GiftEntity gift) {
        super(context);
        this.placement = placement;
        this.gift = gift;
    }

    @Override
    public View getView(boolean isLazy) {
        View view = super.getView(isLazy);
        // admobLayout stays null when no ad container could be made for the placement.
        if (admobLayout != null) {
            ViewUtils.applyLazyMode(admobLayout, isLazy);
        }
        if (itemRoot != null) {
            ViewUtils.applyLazyMode(itemRoot, isLazy);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean isLazy) {
        // Inflated without a parent, so the root's own layout parameters are not applied here.
        View view = inflater.inflate(AppwallLayouts.giftAdItem, null);
        itemRoot = view.findViewById(AppwallIds.giftItem);
        // Only the gift row responds to taps, not the ad below it.
        itemRoot.setOnClickListener(this);
        ImageView icon = itemRoot.findViewById(AppwallIds.giftIcon);
        TextView title = itemRoot.findViewById(AppwallIds.giftTitle);
        TextView message = itemRoot.findViewById(AppwallIds.giftDetails);

        BitmapLoader.loadInto(icon, gift.getIconPath());
        title.setText(gift.getTitle());
        message.setText(gift.getDetails());

        // A null container means no ad for this placement, and the row then shows only the gift.
        NativeAdsContainer nativeAdsView = NativeAdManager.getInstance().createAdsContainer(placement, AppwallLayouts.nativeAdItem);
        if (nativeAdsView != null) {
            admobLayout = nativeAdsView.findViewById(AppwallIds.admobNativeLayout);
            nativeAdsView.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
                @Override
                public void onNativeViewChanged(NativeAdView nativeAdView) {
                }
            });
            // The ad is added to a container inside the inflated layout, below the gift row's own
            // views.
            LinearLayout adRootLayout = view.findViewById(AppwallIds.nativeAdContainer);
            adRootLayout.addView(nativeAdsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
