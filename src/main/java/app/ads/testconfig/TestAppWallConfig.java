/*
 * Holds a snapshot of an AppWallConfigure for logging and JSON output. Fields start at their
 * declared defaults and copyFrom overwrites all of them except giftInListEnable. Nothing in this
 * class changes giftInListEnable, so it is serialized as false.
 */
package app.ads.testconfig;

import org.json.JSONException;
import org.json.JSONObject;

import appwall.AppWallConfigure;

public class TestAppWallConfig {
    private boolean logEnabled;

    private boolean appWallEnable = true;

    private boolean bannerEnable = false;

    private boolean interstitialEnable = false;

    private boolean giftInListEnable = false;

    /**
     * The default of 2 applies only until copyFrom replaces it.
     */
    private int dialogFirstIntervalCount = 2;

    public void copyFrom(AppWallConfigure otherConfigure) {
        this.logEnabled = otherConfigure.isLogEnabled();
        this.appWallEnable = otherConfigure.isAppWallEnable();
        this.bannerEnable = otherConfigure.isBannerEnable();
        this.interstitialEnable = otherConfigure.isInterstitialEnable();
        this.dialogFirstIntervalCount = otherConfigure.getDialogFirstIntervalCount();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isLogEnabled", logEnabled);
        jsonObject.put("isAppWallEnable", appWallEnable);
        jsonObject.put("isBannerEnable", bannerEnable);
        jsonObject.put("isInterstitialEnable", interstitialEnable);
        jsonObject.put("isGiftInListEnable", giftInListEnable);
        jsonObject.put("dialogFirstIntervalCount", dialogFirstIntervalCount);
        return jsonObject;
    }

    /**
     * The string form shows only two of the six fields; toJson gives the full view.
     */
    @Override
    public String toString() {
        return "TestAppWallConfigure{" +
                "isLogEnabled=" + logEnabled +
                ", isAppWallEnable=" + appWallEnable +
                '}';
    }
}
