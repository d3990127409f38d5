// Stand-in for the gift (cross-promotion) SDK's start settings (outside library, not available
// here): only whether the gift list loads at start is kept.
package gift;

public class GiftConfig {
    private boolean autoLoad;

    public GiftConfig setAutoShow(boolean autoShow) {
        return this;
    }

    public GiftConfig setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }
}
