/*
 * Builds the plain gift dialog view and handles its clicks. createView inflates the dialog layout
 * and fills the icon, name and description. It gives the open button a pressed-state background
 * built from the open-button colour and a 3 dp size, and makes this object the listener of every
 * interactive view. A click on any of them dismisses the current dialog; only non-close clicks
 * then record the click and open the gift.
 */
package app.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.loader.BitmapLoader;
import app.helper.GiftEntityFilter;
import app.resource.AppwallColors;
import app.resource.AppwallIds;
import app.resource.AppwallLayouts;
import app.resource.AppwallStrings;
import app.statistics.GiftStatistics;
import appwall.GiftDialog;

import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.ViewUtils;

public class PlainGiftDialogHelper extends GiftDialogHelper implements View.OnClickListener {

    public PlainGiftDialogHelper(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    protected View createView(boolean policyCandyEnabled) {
        View view = LayoutInflater.from(context).inflate(AppwallLayouts.giftDialog,
                null);
        ImageView ivIcon = view.findViewById(AppwallIds.dialogIcon);
        BitmapLoader.loadInto(ivIcon, gift.getIconPath());
        TextView tvName = view.findViewById(AppwallIds.dialogName);
        tvName.setText(gift.getName());
        TextView tvDes = view
                .findViewById(AppwallIds.dialogDescription);
        // Uses the overload that also takes a dialog string resource, unlike the activity helpers.
        tvDes.setText(GiftEntityFilter.formatText(context, gift.getDescription(),
                AppwallStrings.dialogDescription));
        TextView openView = view
                .findViewById(AppwallIds.dialogOpen);
        ViewUtils.setBackground(openView,
                ColorUtils.createPressedSelector(context.getResources().getColor(AppwallColors.openButtonBackground),
                        872415231, DensityUtil.dpToPx(context, 3f)));
        openView.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvDes.setOnClickListener(this);
        view.findViewById(AppwallIds.dialogClose)
                .setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so the close button and every other view all close the
        // dialog.
        GiftDialog.dismissCurrent();
        if (v.getId() != AppwallIds.dialogClose) {
            // Records with 0 as the first number, where the activity helper records 1.
            GiftStatistics.recordClick(v.getContext(),0, 1);
            GiftManager.getInstance().openGift(gift);
        }
    }
}
