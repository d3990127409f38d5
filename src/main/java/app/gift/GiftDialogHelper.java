/*
 * Builds the content view for a gift dialog, choosing between a poster and a plain variant. create
 * decodes the poster only when its path is set and posters are enabled, and falls back to the
 * plain variant if decoding yields null. getView builds the view once through the subclass's
 * createView and caches it.
 */
package app.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.prisario.appwall.GiftEntity;

import app.loader.BitmapLoader;
import app.util.LogUtils;

public abstract class GiftDialogHelper {

    protected Context context;
    protected GiftEntity gift;
    protected View view;

    public GiftDialogHelper(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    public static GiftDialogHelper create(Context context, GiftEntity gift) {
        if (LogUtils.debugEnabled) {
            Log.i("BaseGiftDialogHelper", "iconPath:" + gift.getIconPath());
            Log.i("BaseGiftDialogHelper", "posterPath:" + gift.getPosterPath());
        }
        if (gift.getPosterPath() != null && gift.isPosterEnabled()) {
            Bitmap bitmap = BitmapLoader.decodeBitmap(gift.getPosterPath());
            if (bitmap != null) {
                return new PosterGiftDialogHelper(context, gift, bitmap);
            }
        }
        return new PlainGiftDialogHelper(context, gift);
    }

    public View getView(boolean policyCandyEnabled) {
        // Only the first call's flag is used; for example getView(true) followed by getView(false)
        // returns the view built with true.
        if (view == null) {
            view = createView(policyCandyEnabled);
        }
        return view;
    }

    protected abstract View createView(boolean policyCandyEnabled);

}
