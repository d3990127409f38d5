package app.statistics;

import android.content.Context;

/**
 * Gift wall analytics. They were sent to the gift server, which this build has no access to, so
 * nothing is recorded.
 */
public class GiftStatistics {

    public static void onGiftShown(Context context, int type, int position) {
    }

    public static void recordClick(Context context, int type, int position) {
    }

    public static void onGiftClicked(Context context, String title, int level) {
    }
}
