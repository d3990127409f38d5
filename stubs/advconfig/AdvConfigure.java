// Stand-in for the ad SDK wrapper's global ad settings (outside ad library, not available here): ads
// are off and no classify switches or callbacks are set.
package advconfig;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class AdvConfigure {
    private final SparseBooleanArray classifyEnable = new SparseBooleanArray();
    private final SparseBooleanArray classifyFirstEnable = new SparseBooleanArray();
    private final SparseIntArray classifyMaxCount = new SparseIntArray();

    public boolean isEnable() {
        return false;
    }

    public boolean isMuted() {
        return true;
    }

    public boolean isUseTestId() {
        return false;
    }

    public long getAppOpenAdTime() {
        return 0L;
    }

    public String getAdLimitLevel() {
        return null;
    }

    public int getAdLoadIntervalTime() {
        return 0;
    }

    public Runnable getAppOpenAdCallBack() {
        return null;
    }

    public Runnable getGiftRestartDialogCallBack() {
        return null;
    }

    public SparseBooleanArray getClassifyEnable() {
        return classifyEnable;
    }

    public SparseBooleanArray getClassifyFirstEnable() {
        return classifyFirstEnable;
    }

    public SparseIntArray getClassifyMaxCount() {
        return classifyMaxCount;
    }
}
