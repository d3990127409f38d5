// Stand-in for the gift wall's analytics, which went to the maker's server (not to be had here):
// nothing is recorded.
package app.statistics;

import android.content.Context;

public class GiftStatistics {

    public static void onGiftShown(Context context, int type, int position) {
    }

    public static void recordClick(Context context, int type, int position) {
    }

    public static void onGiftClicked(Context context, String title, int level) {
    }
}
