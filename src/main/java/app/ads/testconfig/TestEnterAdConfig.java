/*
 * Takes a snapshot of an EnterAdConfigure under a name supplied by the caller. It also records the
 * global enter-ad executed flag, read from AdConfig at copy time, for logging and JSON output.
 */
package app.ads.testconfig;

import org.json.JSONException;
import org.json.JSONObject;

import adconfig.EnterAdConfigure;
import adstate.AdConfig;

public class TestEnterAdConfig {
    private String name;

    private boolean finishActivityWhenAdOpened;

    /**
     * The default of true holds only until copyFrom replaces it.
     */
    private boolean showInterstitialAd = true;

    private boolean enterAdExecuted;

    public void copyFrom(String name, EnterAdConfigure otherConfigure) {
        this.name = name;
        this.finishActivityWhenAdOpened = otherConfigure.isFinishActivityWhenAdOpened();
        this.showInterstitialAd = otherConfigure.isShowInterstitialAd();
        // This is read from static state, not from otherConfigure, so it reflects the moment
        // copyFrom runs and is not refreshed later.
        enterAdExecuted = AdConfig.isEnterAdExecuted();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null name leaves out the mName key, because JSONObject.put with null removes the key.
        jsonObject.put("mName", name);
        jsonObject.put("mFinishActivityWhenAdOpened", finishActivityWhenAdOpened);
        jsonObject.put("mShowInterstitialAd", showInterstitialAd);
        jsonObject.put("mEnterAdExecuted", enterAdExecuted);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TestEnterAdConfigure{" +
                "mName='" + name + '\'' +
                ", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mEnterAdExecuted=" + enterAdExecuted +
                '}';
    }
}
