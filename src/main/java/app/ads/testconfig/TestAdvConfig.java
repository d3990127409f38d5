/*
 * Takes a snapshot of an AdvConfigure into plain fields, so it can be logged through toString or
 * serialized through toJson. copyFrom reads the scalar settings and records only whether each of
 * the two callbacks is set. It also flattens three sparse arrays into "key-value" strings. The
 * lists are only ever appended to, so calling copyFrom twice on one instance leaves the entries
 * from both calls in them.
 */
package app.ads.testconfig;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import advconfig.AdvConfigure;

public class TestAdvConfig {
    private boolean enabled;

    private boolean useTestId;

    private String adLimitLevel;
    private int adLoadIntervalTime;

    private boolean muted;

    private long appOpenAdTime;

    /**
     * These are stored as booleans rather than as the callback objects, so the snapshot keeps no
     * reference to the callbacks and serializes them as true or false.
     */
    private boolean hasAppOpenAdCallBack;
    private boolean hasGiftRestartDialogCallBack;

    /**
     * Each entry is written as "key-value": for example, key 3 holding true becomes "3-true". The
     * initial capacity of 5 on the next two lists is only a sizing hint.
     */
    private List<String> classifyEnableList = new ArrayList<>();
    private List<String> classifyFirstEnableList = new ArrayList<>(5);
    private List<String> classifyMaxCountList = new ArrayList<>(5);

    public void copyFrom(AdvConfigure otherConfigure) {
        this.enabled = otherConfigure.isEnable();
        this.muted = otherConfigure.isMuted();
        this.useTestId = otherConfigure.isUseTestId();
        this.appOpenAdTime = otherConfigure.getAppOpenAdTime();
        this.adLimitLevel = otherConfigure.getAdLimitLevel();
        this.adLoadIntervalTime = otherConfigure.getAdLoadIntervalTime();
        this.hasAppOpenAdCallBack = otherConfigure.getAppOpenAdCallBack() != null;
        this.hasGiftRestartDialogCallBack = otherConfigure.getGiftRestartDialogCallBack() != null;
        // Entries are added in sparse-array index order, which is ascending key order.
        addBooleanEntries(otherConfigure.getClassifyEnable(), classifyEnableList);
        addBooleanEntries(otherConfigure.getClassifyFirstEnable(), classifyFirstEnableList);
        addIntEntries(otherConfigure.getClassifyMaxCount(), classifyMaxCountList);
    }

    /**
     * The loop walks by index rather than by key, so only stored keys are visited. An empty array
     * adds nothing.
     */
    private void addBooleanEntries(SparseBooleanArray array, List<String> list) {
        for (int i = 0; i < array.size(); i++) {
            list.add(array.keyAt(i) + "-" + array.valueAt(i));
        }
    }

    private void addIntEntries(SparseIntArray array, List<String> list) {
        for (int i = 0; i < array.size(); i++) {
            list.add(array.keyAt(i) + "-" + array.valueAt(i));
        }
    }

    /**
     * A null adLimitLevel leaves out the mAdLimitLevel key, because JSONObject.put with a null
     * value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mEnable", enabled);
        jsonObject.put("mUseTestId", useTestId);
        jsonObject.put("mAdLimitLevel", adLimitLevel);
        jsonObject.put("mAdLoadIntervalTime", adLoadIntervalTime);
        jsonObject.put("mMuted", muted);
        jsonObject.put("mAppOpenAdTime", appOpenAdTime);
        jsonObject.put("mHasAppOpenAdCallBack", hasAppOpenAdCallBack);
        jsonObject.put("mHasGiftRestartDialogCallBack", hasGiftRestartDialogCallBack);
        // Each list becomes a JSON array of strings, such as ["3-true","7-false"].
        jsonObject.put("mClassifyEnable", JsonArrayHelper.toJsonArray(classifyEnableList));
        jsonObject.put("mClassifyFirstEnable", JsonArrayHelper.toJsonArray(classifyFirstEnableList));
        jsonObject.put("mClassifyMaxCount", JsonArrayHelper.toJsonArray(classifyMaxCountList));
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TestAdvConfigure{" +
                "mEnable=" + enabled +
                ", mUseTestId=" + useTestId +
                ", mAdLimitLevel='" + adLimitLevel + '\'' +
                ", mAdLoadIntervalTime=" + adLoadIntervalTime +
                ", mMuted=" + muted +
                ", mAppOpenAdTime=" + appOpenAdTime +
                ", mClassifyEnable=" + classifyEnableList +
                ", mClassifyFirstEnable=" + classifyFirstEnableList +
                ", mClassifyMaxCount=" + classifyMaxCountList +
                ", mHasAppOpenAdCallBack=" + hasAppOpenAdCallBack +
                ", mHasGiftRestartDialogCallBack=" + hasGiftRestartDialogCallBack +
                '}';
    }
}
