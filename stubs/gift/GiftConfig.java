// Stand-in for the gift (cross-promotion) SDK's configuration (outside library, not available here).
package gift;

public class GiftConfig {

    public GiftConfig setAutoShow(boolean autoShow) {
        return this;
    }

    public GiftConfig setAutoLoad(boolean autoLoad) {
        return this;
    }
}
