/*
 * Picks and drives the full-screen gift display inside an activity. create returns the poster
 * variant only when the gift's poster is enabled and its path decodes to a bitmap, and the plain
 * variant otherwise. Subclasses give the layout and wire their views with this object as the click
 * listener. A close click only finishes the activity; any other click finishes it, opens the gift
 * and records a click.
 */
package app.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.appwall.GiftEntity;

import app.loader.BitmapLoader;
import app.gift2.GiftEqualsFinder;
import app.statistics.GiftStatistics;
import app.resource.AppwallIds;

public abstract class GiftActivityHelper implements View.OnClickListener {

    protected Activity activity;
    protected GiftEntity gift;
    protected boolean compact;

    public GiftActivityHelper(Activity activity, GiftEntity gift, boolean compact) {
        this.activity = activity;
        this.gift = gift;
        this.compact = compact;
    }

    public static GiftActivityHelper create(Activity activity, GiftEntity gift, boolean compact) {
        if (gift.getPosterPath() != null && gift.isPosterEnabled()) {
            Bitmap bitmap = BitmapLoader.decodeBitmap(gift.getPosterPath());
            if (bitmap != null) {
                return new PosterGiftActivityHelper(activity, gift, compact, bitmap);
            }
        }
        return new PlainGiftActivityHelper(activity, gift, compact);
    }

    public abstract void setupViews();

    public abstract int getLayoutId();

    @Override
    public void onClick(View v) {

        if (v.getId() == AppwallIds.activityClose) {
            activity.finish();
            return;
        }

        // Prefers the data source's current entry that GiftEqualsFinder matches, and falls back to
        // the gift held since construction when none is found.
        GiftEntity _gift = GiftManager.getInstance().getDataSource().getGifts(
                new GiftEqualsFinder(gift));

        if (_gift == null) {
            _gift = gift;
        }
        activity.finish();
        GiftManager.getInstance().openGift(_gift);
        GiftStatistics.recordClick(activity, 1, 1);
    }

}
