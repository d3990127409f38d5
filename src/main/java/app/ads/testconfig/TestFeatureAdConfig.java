/*
 * Takes a snapshot of a FeatureAdConfigure under a name supplied by the caller. The two base flags
 * are copied from any FeatureAdConfigure. The five interval fields are filled only when the
 * instance is an IntervalFeatureAdConfigure. Otherwise those fields keep what they held before:
 * null, false or 0 on a fresh object, or the values left by an earlier copyFrom.
 */
package app.ads.testconfig;

import org.json.JSONException;
import org.json.JSONObject;

import adconfig.FeatureAdConfigure;
import adconfig.IntervalFeatureAdConfigure;

public class TestFeatureAdConfig {
    private String name;

    private boolean finishActivityWhenAdOpened;
    private boolean showGiftAdWhenFailed;

    private String intervalClassify;
    private String intervalType;
    private boolean showInterstitialAd;
    private int defaultIntervalCount;
    private int firstIntervalCount;

    public void copyFrom(String name, FeatureAdConfigure otherConfigure) {
        this.name = name;
        this.finishActivityWhenAdOpened = otherConfigure.isFinishActivityWhenAdOpened();
        this.showGiftAdWhenFailed = otherConfigure.isShowGiftAdWhenFailed();

        // A configure that is not an interval configure skips this block, so reusing one instance
        // for different kinds can mix values from different sources.
        if (otherConfigure instanceof IntervalFeatureAdConfigure) {
            IntervalFeatureAdConfigure intervalConfigure = (IntervalFeatureAdConfigure) otherConfigure;
            this.intervalClassify = intervalConfigure.getIntervalClassify();
            this.intervalType = intervalConfigure.getIntervalType();
            this.showInterstitialAd = intervalConfigure.isShowInterstitialAd();
            this.defaultIntervalCount = intervalConfigure.getDefaultIntervalCount();
            this.firstIntervalCount = intervalConfigure.getFirstIntervalCount();
        }
    }

    /**
     * A null intervalClassify or intervalType, as after copying a configure that is not an
     * interval configure, leaves that key out. The JSON then has six keys instead of eight.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mName", name);
        jsonObject.put("mFinishActivityWhenAdOpened", finishActivityWhenAdOpened);
        jsonObject.put("mShowGiftAdWhenFailed", showGiftAdWhenFailed);
        jsonObject.put("mIntervalClassify", intervalClassify);
        jsonObject.put("mIntervalType", intervalType);
        jsonObject.put("mShowInterstitialAd", showInterstitialAd);
        jsonObject.put("mDefaultIntervalCount", defaultIntervalCount);
        jsonObject.put("mFirstIntervalCount", firstIntervalCount);
        return jsonObject;
    }

    /**
     * The string form leaves out firstIntervalCount; toJson includes it.
     */
    @Override
    public String toString() {
        return "TestFeatureAdConfigure{" +
                "mName='" + name + '\'' +
                ", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
                ", mShowGiftAdWhenFailed=" + showGiftAdWhenFailed +
                ", mIntervalClassify='" + intervalClassify + '\'' +
                ", mIntervalType='" + intervalType + '\'' +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mDefaultIntervalCount=" + defaultIntervalCount +
                '}';
    }
}
