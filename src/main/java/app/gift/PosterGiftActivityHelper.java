/*
 * Shows a gift with its already decoded poster bitmap in an activity. setupViews fills the poster,
 * name and description. For the full layout it then tunes the poster's weight and margins and the
 * description's text size to the screen's aspect ratio. It sets the description's line spacing
 * from the smallest screen width, loads the icon, and registers the base class's click handler on
 * every content view, the poster included.
 */
package app.gift;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.GiftPosterView;

import app.loader.BitmapLoader;
import app.helper.GiftEntityFilter;
import app.resource.AppwallIds;
import app.resource.AppwallLayouts;

import app.util.DensityUtil;
import app.util.ScreenUtils;

public class PosterGiftActivityHelper extends GiftActivityHelper {

    /**
     * Decoded by the base factory, which only builds this class when decoding succeeded.
     */
    private Bitmap posterBitmap;

    public PosterGiftActivityHelper(Activity activity, GiftEntity gift, boolean compact,
                                    Bitmap posterBitmap) {
        super(activity, gift, compact);
        this.posterBitmap = posterBitmap;
    }

    /**
     * Assumes the poster's parent is a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams.
     */
    private void adjustPosterLayout(View poster, TextView des) {

        // The compact layout keeps the sizes its layout file gives.
        if (compact) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) poster.getLayoutParams();
        if (layoutParams == null) {
            // A zero height together with a weight lets the parent share its free space by weight.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }

        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        // Skips all tuning when the screen size is unknown or zero, which also avoids dividing by
        // zero.
        if (width > 0 && height > 0) {
            int topMargin;
            float weight;
            float lineSpacingMultiplier;
            float textSize;

            // Height over width picks a band: 1080x1800 gives 1.667 (first band), 1080x1920 gives
            // 1.778 (second), and 1080x2160 gives 2.0 (last, since the third needs less than 2).
            float rate = 1f * height / width;
            if (rate < 1.67f) {
                weight = 100f;
                topMargin = 8;
                lineSpacingMultiplier = 1.1f;
                textSize = 13f;
            } else if (rate < 1.78f) {
                weight = 100f;
                topMargin = 12;
                lineSpacingMultiplier = 1.2f;
                textSize = 14f;
            } else if (rate < 2f) {
                weight = 30f;
                topMargin = 16;
                textSize = 14f;
                lineSpacingMultiplier = 1.3f;
            } else {
                weight = 20f;
                topMargin = 4;
                textSize = 15;
                lineSpacingMultiplier = 1.4f;
            }
            des.setLineSpacing(des.getLineSpacingExtra(), lineSpacingMultiplier);
            des.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            layoutParams.weight = weight;
            layoutParams.topMargin = DensityUtil.dpToPx(activity, topMargin);
            // The bottom margin is the top margin less the text size in pixels. At density 2 and
            // font scale 1 with 14 sp text, 16 dp gives 32 - 28 = 4 px, and the result can be
            // negative.
            layoutParams.bottomMargin = (int) (layoutParams.topMargin - des.getTextSize());
            poster.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setupViews() {

        // 设置icon
        ImageView iconImage = activity.findViewById(
                AppwallIds.activityIcon);
        GiftPosterView posterImage = activity.findViewById(
                AppwallIds.activityPoster);
        posterImage.setImageBitmap(posterBitmap);
        TextView nameTextView = activity.findViewById(
                AppwallIds.activityName);
        TextView desTextView = activity.findViewById(
                AppwallIds.activityDescription);
        nameTextView.setText(gift.getName());
        desTextView.setText(GiftEntityFilter.formatText(activity, gift.getDescription()));

        adjustPosterLayout(posterImage, desTextView);

        int smallestWidthDp = ScreenUtils.getSmallestWidthDp(activity);
        // Screens at least 360 dp wide in the full layout get a 1.4 line-spacing multiplier and
        // all others get 1; the extra spacing is kept as it is.
        if (smallestWidthDp >= 360 && !compact) {
            desTextView.setLineSpacing(desTextView.getLineSpacingExtra(), 1.4f);
        } else {
            desTextView.setLineSpacing(desTextView.getLineSpacingExtra(), 1f);
        }

        BitmapLoader.loadInto(iconImage, gift.getIconPath());
        iconImage.setOnClickListener(this);
        nameTextView.setOnClickListener(this);
        desTextView.setOnClickListener(this);
        activity.findViewById(
                AppwallIds.activityClose)
                .setOnClickListener(this);
        activity.findViewById(
                AppwallIds.giftContent)
                .setOnClickListener(this);
        activity.findViewById(
                AppwallIds.activityAction)
                .setOnClickListener(this);
        // The poster is clickable too, so tapping the image opens the gift.
        activity.findViewById(
                AppwallIds.activityPoster)
                .setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return compact ? AppwallLayouts.posterActivityCompact :
                AppwallLayouts.posterActivity;
    }
}
