/*
 * Collects miscellaneous ad and SDK state that is set piece by piece through setters, then
 * serializes it. The two statistics flags have no setter here, so they stay false. The preload
 * list is filled at most once, while group names build up across calls.
 */
package app.ads.testconfig;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ArrayUtil;

public class TestOtherConfig {
    private boolean debug;

    private boolean hideEnterAd;
    private boolean hideAllAds;

    private boolean statisticsSdkPreInited;
    private boolean statisticsSdkInited;

    private String admobVersion;

    /**
     * The list is filled only while it is empty, so the first non-empty array passed to
     * setPreloadAds wins.
     */
    private List<String> preloadAds = new ArrayList<>();

    private List<String> admobGroupNames = new ArrayList<>();

    /**
     * Only the map keys are kept; the AdmobIdGroup values are dropped. Repeated calls append, so a
     * key passed twice appears twice in the list.
     */
    public void addAdmobGroupNames(Map<String, AdmobIdGroup> groupNames) {
        admobGroupNames.addAll(groupNames.keySet());
    }

    public void setAdmobVersion(String admobVersion) {
        this.admobVersion = admobVersion;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setHideAllAds(boolean hideAllAds) {
        this.hideAllAds = hideAllAds;
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.hideEnterAd = hideEnterAd;
    }

    public void setPreloadAds(String[] preloadAds) {
        // For example, setPreloadAds({"a","b"}) followed by setPreloadAds({"c"}) leaves [a, b]. An
        // array whose length ArrayUtil reports as 0 is ignored and does not lock the list.
        if (this.preloadAds.isEmpty() && ArrayUtil.lengthOf(preloadAds) > 0) {
            Collections.addAll(this.preloadAds, preloadAds);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mDebug", debug);

        jsonObject.put("mHideEnterAd", hideEnterAd);
        jsonObject.put("mHideAllAds", hideAllAds);

        jsonObject.put("mStatisticsSdkPreInited", statisticsSdkPreInited);
        jsonObject.put("mStatisticsSdkInited", statisticsSdkInited);
        // A null admobVersion leaves out the mAdmobVersion key.
        jsonObject.put("mAdmobVersion", admobVersion);
        jsonObject.put("mPreloadAds", JsonArrayHelper.toJsonArray(preloadAds));
        jsonObject.put("mAdmobGroupNames", JsonArrayHelper.toJsonArray(admobGroupNames));
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TestOtherConfigure{" +
                "mDebug=" + debug +
                ", mHideEnterAd=" + hideEnterAd +
                ", mHideAllAds=" + hideAllAds +
                ", mStatisticsSdkPreInited=" + statisticsSdkPreInited +
                ", mStatisticsSdkInited=" + statisticsSdkInited +
                ", mAdmobVersion='" + admobVersion + '\'' +
                ", mPreloadAds=" + preloadAds +
                ", mAdmobGroupNames=" + admobGroupNames +
                '}';
    }
}
