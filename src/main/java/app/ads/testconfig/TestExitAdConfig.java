/*
 * Takes a snapshot of an ExitAdConfigure under a name supplied by the caller. copyFrom overwrites
 * every field. The declared defaults are seen only if toJson or toString runs before copyFrom.
 */
package app.ads.testconfig;

import org.json.JSONException;
import org.json.JSONObject;

import adconfig.ExitAdConfigure;

public class TestExitAdConfig {
    private String name;

    private boolean showInterstitialAd = false;
    private boolean showRateDialog = true;
    private boolean showExitDialog = true;
    /**
     * The value is copied as-is from getLeavingDialogDuration; the default of 2000 holds only
     * until copyFrom runs.
     */
    private int leavingDialogDuration = 2000;
    private boolean blackTheme = false;
    private boolean largeIcon = false;
    private boolean showLeavingText = true;
    private boolean showRateGift = true;

    public void copyFrom(String name, ExitAdConfigure otherConfigure) {
        this.name = name;
        this.showInterstitialAd = otherConfigure.isShowInterstitialAd();
        this.showRateDialog = otherConfigure.isShowRateDialog();
        this.showExitDialog = otherConfigure.isShowExitDialog();
        this.leavingDialogDuration = otherConfigure.getLeavingDialogDuration();
        this.blackTheme = otherConfigure.isBlackTheme();
        this.largeIcon = otherConfigure.isLargeIcon();
        this.showLeavingText = otherConfigure.isShowLeavingText();
        this.showRateGift = otherConfigure.isShowRateGift();
    }

    /**
     * A null name drops the mName key. The other eight keys are always written, because they hold
     * primitives. Read the values by key, since the order of the put calls here differs from the
     * order in toString.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mName", name);
        jsonObject.put("mShowRateDialog", showRateDialog);
        jsonObject.put("mShowInterstitialAd", showInterstitialAd);
        jsonObject.put("mShowExitDialog", showExitDialog);
        jsonObject.put("mLeavingDialogDuration", leavingDialogDuration);
        jsonObject.put("mBlackTheme", blackTheme);
        jsonObject.put("mLargeIcon", largeIcon);
        jsonObject.put("mShowLeavingText", showLeavingText);
        jsonObject.put("mShowRateGift", showRateGift);
        return jsonObject;
    }

    /**
     * All nine fields appear, with the name in single quotes, as in mName='exit'.
     */
    @Override
    public String toString() {
        return "TestExitAdConfigure{" +
                "mName='" + name + '\'' +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mShowRateDialog=" + showRateDialog +
                ", mShowExitDialog=" + showExitDialog +
                ", mLeavingDialogDuration=" + leavingDialogDuration +
                ", mBlackTheme=" + blackTheme +
                ", mLargeIcon=" + largeIcon +
                ", mShowLeavingText=" + showLeavingText +
                ", mShowRateGift=" + showRateGift +
                '}';
    }
}
