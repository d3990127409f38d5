/*
 * Builds the poster gift dialog view, or hands off to a plain dialog helper. With the flag set,
 * getView returns the plain helper's cached view. Otherwise the base cache builds the poster
 * layout once, filling the icon, the name and a poster image sized to the bitmap's aspect ratio.
 * Clicks dismiss the current dialog, and any click other than close records it and opens the gift.
 */
package app.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.loader.BitmapLoader;
import app.statistics.GiftStatistics;
import app.resource.AppwallColors;
import app.resource.AppwallIds;
import app.resource.AppwallLayouts;
import appwall.GiftDialog;

import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.ViewUtils;

public class PosterGiftDialogHelper extends GiftDialogHelper implements View.OnClickListener {

    private Bitmap posterBitmap;
    /**
     * Created with the same context and gift, and keeps its own cached view apart from this
     * helper's.
     */
    private PlainGiftDialogHelper plainGiftDialogHelper;

    public PosterGiftDialogHelper(Context context, GiftEntity gift, Bitmap posterBitmap) {
        super(context, gift);
        this.posterBitmap = posterBitmap;
        plainGiftDialogHelper = new PlainGiftDialogHelper(context, gift);
    }

    @Override
    public View getView(boolean policyCandyEnabled) {
        if (policyCandyEnabled) {
            // Each branch caches separately, so switching the flag between calls returns two
            // different views, each built once.
            return plainGiftDialogHelper.getView(true);
        } else {
            return super.getView(false);
        }
    }

    @Override
    protected View createView(boolean policyCandyEnabled) {

        View view = LayoutInflater.from(context).inflate(
                AppwallLayouts.posterDialog,
                null);
        ImageView ivIcon = view.findViewById(
                AppwallIds.dialogIcon);
        BitmapLoader.loadInto(ivIcon, gift.getIconPath());
        TextView tvName = view.findViewById(
                AppwallIds.dialogName);
        tvName.setText(gift.getName());
        final TextView openView = view
                .findViewById(AppwallIds.dialogOpen);
        ViewUtils.setBackground(
                openView,
                ColorUtils.createPressedSelector(
                        context.getResources().getColor(AppwallColors.openButtonBackground),
                        872415231, DensityUtil
                                .dpToPx(context, 3f)));

        SquareImageView posterImg = view.findViewById(AppwallIds.dialogPoster);
        posterImg.setImageBitmap(posterBitmap);
        // Height over width sets the image ratio, so a poster 600 px wide and 300 px high gives
        // 0.5. A zero width skips this step rather than divide by zero.
        if (posterBitmap != null && posterBitmap.getWidth() > 0) {
            float rate = 1f * posterBitmap.getHeight() / posterBitmap.getWidth();
            posterImg.setRatio(rate);
        }

        openView.setOnClickListener(this);
        posterImg.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvName.setOnClickListener(this);
        view.findViewById(AppwallIds.dialogClose)
                .setOnClickListener(this);
        view.findViewById(AppwallIds.giftContent)
                .setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first; the close view does nothing more.
        GiftDialog.dismissCurrent();
        if (v.getId() != AppwallIds.dialogClose) {
            GiftStatistics.recordClick(v.getContext(),0, 1);
            GiftManager.getInstance().openGift(gift);
        }
    }

}
