/*
 * Loads and shows one rewarded interstitial ad through the Google Mobile Ads SDK on behalf of the
 * shared agent base class. loadAd starts an asynchronous load and reports the outcome to
 * adListener. showAd attaches full-screen callbacks to the held ad and then displays it. destroyAd
 * detaches the callbacks and drops the ad. rewardState advances from 0 to 1 when the ad appears
 * and to 2 when the user earns the reward.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import app.admob.AdConfig;
import app.util.LogUtils;

public class RewardedInterstitialAgent extends AdAgentBase {
    // 当前激励广告对象
    private RewardedInterstitialAd rewardedAd;

    // 激励广告的回调状态
    private int rewardState = 0;

    protected RewardedInterstitialAgent(Context ctx, String adUnit, String method, int priority, int order) {
        super(ctx, adUnit, method, priority, order);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    protected void loadAd(String adUnit) {
        // The load is asynchronous, so loadAd returns before either callback fires, and the debug
        // log below runs first.
        RewardedInterstitialAd.load(getContext(), adUnit, AdConfig.buildAdRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The callback parameter shadows the field, so the outer instance is named
                // explicitly. The ad is stored before adListener hears of the load, so a listener
                // that calls showAd right away finds it set.
                RewardedInterstitialAgent.this.rewardedAd = rewardedAd;
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                adListener.onAdFailedToLoad(adError);
            }
        });
        if (LogUtils.debugEnabled) {
            Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void destroyAd() {
        // Clearing the callback before dropping the reference stops further full-screen events
        // from reaching adListener.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (LogUtils.debugEnabled) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // Returns false without touching the ad when no ad has loaded, destroyAd has run, or
        // activity is null.
        if (rewardedAd != null && activity != null) {
            if (LogUtils.debugEnabled) {
                Log.e("RewardAdAgent", "showAd:2222");
            }
            // The callback is attached before show() so that every full-screen event for this
            // display is captured.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show is reported through onAdClosed, the same as a normal
                    // dismissal, so the listener gets one closing signal either way.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    rewardState = 1;
                    adListener.onAdOpened();
                }
            });
            // The reward listener is separate from the content callback and only moves rewardState
            // to 2.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (LogUtils.debugEnabled) {
                        Log.e("RewardAdAgent", "onUserEarnedReward:");
                    }
                    rewardState = 2;
                }
            });
            return true;
        }
        return false;
    }
}
