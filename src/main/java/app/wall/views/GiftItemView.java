/*
 * Builds an app-wall row for one gift with an icon, title, details and an optional poster. The row
 * is created once through LazyItemView, but the poster is checked again on every getView. It
 * appears only on non-lazy calls, when the gift has an enabled poster that decodes. Every
 * clickable part of the row, the poster included, opens the gift through GiftManager.
 */
package app.wall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import ads.AppwallIds;
import ads.AppwallLayouts;

import app.loader.BitmapLoader;
import app.gift.GiftManager;

public class GiftItemView extends LazyItemView implements View.OnClickListener {
    private final GiftEntity gift;
    private SquareImageView image;

    public GiftItemView(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    /**
     * 绑定礼物图片
     */
    private boolean bindImage(SquareImageView image, boolean isLazy) {
        // A lazy call returns false at once without decoding anything.
        if (!isLazy && gift.getPosterPath() != null && gift.isPosterEnabled()) {
            // Nothing caches the bitmap, so each non-lazy getView decodes the file again.
            Bitmap bmp = BitmapLoader.decodeBitmap(gift.getPosterPath());
            // A null or zero-width bitmap counts as having no poster.
            if (bmp != null && bmp.getWidth() > 0) {
                image.setImageBitmap(bmp);
                image.setRatio(0.569f);
                image.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(boolean isLazy) {
        View view = super.getView(isLazy);
        // This runs on every getView. A lazy call hides the poster, and a later call that binds it
        // sets the image and makes it visible again.
        if (!bindImage(image, isLazy)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean isLazy) {
        View layout = inflater.inflate(AppwallLayouts.giftItem, null);
        // Kept in a field so getView can show or hide the poster later.
        image = layout.findViewById(AppwallIds.giftPoster);
        ImageView icon = layout.findViewById(AppwallIds.giftIcon);
        TextView title = layout.findViewById(AppwallIds.giftTitle);
        TextView message = layout.findViewById(AppwallIds.giftDetails);
        BitmapLoader.loadInto(icon, gift.getIconPath());
        title.setText(gift.getTitle());
        message.setText(gift.getDetails());

        // Five views open the gift here, and the poster joins them only once bindImage succeeds.
        icon.setOnClickListener(this);
        title.setOnClickListener(this);
        message.setOnClickListener(this);
        layout.findViewById(AppwallIds.giftContent).setOnClickListener(this);
        layout.findViewById(AppwallIds.giftAction).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGift(gift);
    }
}
