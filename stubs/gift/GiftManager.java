// Stand-in for the gift (cross-promotion) SDK's manager as AdHelper starts it (outside library,
// not available here): it loads no gifts.
package gift;

import android.content.Context;

public class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GiftConfig config) {
    }
}
