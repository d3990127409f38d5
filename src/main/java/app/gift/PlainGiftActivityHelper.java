/*
 * Fills the plain gift activity layout with the gift's icon, name and formatted description, and
 * routes clicks on all of its content views to the shared handler in the base class.
 */
package app.gift;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.loader.BitmapLoader;
import app.helper.GiftEntityFilter;
import app.resource.AppwallIds;
import app.resource.AppwallLayouts;

public class PlainGiftActivityHelper extends GiftActivityHelper {

    public PlainGiftActivityHelper(Activity activity, GiftEntity gift, boolean compact) {
        super(activity, gift, compact);
    }

    @Override
    public void setupViews() {
        // Looks views up in the activity, so the activity's content must already be the layout
        // from getLayoutId; otherwise the lookups find nothing and setText fails.
        ImageView iconImage = activity.findViewById(
                AppwallIds.activityIcon);
        TextView nameTextView = activity.findViewById(
                AppwallIds.activityName);
        TextView desTextView = activity.findViewById(
                AppwallIds.activityDescription);
        nameTextView.setText(gift.getName());
        desTextView.setText(GiftEntityFilter.formatText(activity, gift.getDescription()));

        BitmapLoader.loadInto(iconImage, gift.getIconPath());
        iconImage.setOnClickListener(this);
        nameTextView.setOnClickListener(this);
        desTextView.setOnClickListener(this);
        activity.findViewById(
                AppwallIds.giftContent)
                .setOnClickListener(this);
        activity.findViewById(
                AppwallIds.activityClose)
                .setOnClickListener(this);
        activity.findViewById(
                AppwallIds.activityAction)
                .setOnClickListener(this);

    }


    @Override
    public int getLayoutId() {
        // The compact flag given at construction chooses the smaller layout variant.
        return compact ? AppwallLayouts.giftActivityCompact :
                AppwallLayouts.giftActivity;
    }
}
