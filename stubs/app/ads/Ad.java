// Stand-in for the ad SDK wrapper's pooled ad (outside ad library, not available here): the stand-in
// has no ad units, so create() hands out none and nothing is ever loaded.
package app.ads;

import android.app.Application;

public abstract class Ad {
    public static final int STATE_LOADED = 2;

    public static Ad create(Application application, String groupName, int slotIndex) {
        return null;
    }

    public abstract int getStatus();

    public abstract long getLoadTime();

    public abstract String getGroupName();

    public abstract int getSlotIndex();

    public abstract int[] getIdIndexes();

    public abstract void setIdIndexes(int[] idIndexes);

    public abstract void setAdListener(AdListener listener);

    public abstract void removeListener(AdListener listener);

    public abstract void load();
}
