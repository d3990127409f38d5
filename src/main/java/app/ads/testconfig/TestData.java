/*
 * Gathers one snapshot of each config kind and serializes them together into a single JSON object,
 * under the "mTest...Configure" keys. Five of the sections are supplied through setters and stay
 * null until they are set. otherConfig is created eagerly and has no setter, so callers fill it
 * through getOtherConfig. toJson skips null sections instead of writing null, so the keys in the
 * output show which snapshots were taken.
 */
package app.ads.testconfig;

import org.json.JSONException;
import org.json.JSONObject;

public class TestData {
    private TestAdvConfig advConfig;

    private TestAppWallConfig appWallConfig;

    private TestEnterAdConfig enterAdConfig;

    private TestExitAdConfig exitAdConfig;

    private TestFeatureAdConfig featureAdConfig;
    /**
     * This is created here because it has no setter; callers change the instance that the getter
     * returns.
     */
    private TestOtherConfig otherConfig = new TestOtherConfig();

    public TestAdvConfig getAdvConfig() {
        return advConfig;
    }

    public TestAppWallConfig getAppWallConfig() {
        return appWallConfig;
    }

    public TestEnterAdConfig getEnterAdConfig() {
        return enterAdConfig;
    }

    public TestExitAdConfig getExitAdConfig() {
        return exitAdConfig;
    }

    public TestFeatureAdConfig getFeatureAdConfig() {
        return featureAdConfig;
    }

    public TestOtherConfig getOtherConfig() {
        return otherConfig;
    }

    public void setAdvConfig(TestAdvConfig advConfig) {
        this.advConfig = advConfig;
    }

    public void setAppWallConfig(TestAppWallConfig appWallConfig) {
        this.appWallConfig = appWallConfig;
    }

    public void setEnterAdConfig(TestEnterAdConfig enterAdConfig) {
        this.enterAdConfig = enterAdConfig;
    }

    public void setExitAdConfig(TestExitAdConfig exitAdConfig) {
        this.exitAdConfig = exitAdConfig;
    }

    public void setFeatureAdConfig(TestFeatureAdConfig featureAdConfig) {
        this.featureAdConfig = featureAdConfig;
    }

    /**
     * Each non-null section is serialized by its own toJson, and a JSONException from any one of
     * them ends the whole call. With only otherConfig set, the result has the single key
     * "mTestOtherConfigure".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.advConfig != null) {
            jsonObject.put("mTestAdvConfigure", advConfig.toJson());
        }
        if (this.appWallConfig != null) {
            jsonObject.put("mTestAppWallConfigure", appWallConfig.toJson());
        }
        if (this.enterAdConfig != null) {
            jsonObject.put("mTestEnterAdConfigure", enterAdConfig.toJson());
        }
        if (this.exitAdConfig != null) {
            jsonObject.put("mTestExitAdConfigure", exitAdConfig.toJson());
        }
        if (this.featureAdConfig != null) {
            jsonObject.put("mTestFeatureAdConfigure", featureAdConfig.toJson());
        }
        // otherConfig is non-null from construction and no code here reassigns it, so this key is
        // always written.
        if (this.otherConfig != null) {
            jsonObject.put("mTestOtherConfigure", otherConfig.toJson());
        }
        return jsonObject;
    }

    /**
     * Sections that are not set print as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "TestData{" +
                "mTestAdvConfigure=" + advConfig +
                ", mTestAppWallConfigure=" + appWallConfig +
                ", mTestEnterAdConfigure=" + enterAdConfig +
                ", mTestExitAdConfigure=" + exitAdConfig +
                ", mTestFeatureAdConfigure=" + featureAdConfig +
                ", mTestOtherConfigure=" + otherConfig +
                '}';
    }
}
