/*
 * Shows one gift entity in an existing app-wall layout, filling an icon, name, description and
 * badge view looked up once at construction. setGift redraws all four views when the gift changes.
 * A null gift shows the default icon, name and description from AnimParams and hides the badge.
 * Any view missing from the layout is skipped. onClick opens the gift activity and records the
 * gift when one is set.
 */
package app.wall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.loader.BitmapLoader;
import app.helper.GiftEntityFilter;
import app.res.AppwallIds;
import app.res.AppwallDrawables;
import app.gift.GiftManager;

public class AppWallItemHolder{

	private GiftEntity gift;
	private AnimParams animParams;
	private AppWallLayout root;
	private ImageView iconView;
	private TextView nameText;
	private TextView descText;
	private ImageView badgeView;

	public AppWallItemHolder(AppWallLayout root, AnimParams animParams) {
		this.root = root;
		this.animParams = animParams;

		bindViews();
		// Null makes setGift redraw, so the views start with the defaults.
		setGift(null);
	}

	private void bindViews() {
		iconView = root.findViewById(AppwallIds.gift_icon);
		nameText = root.findViewById(AppwallIds.gift_name);
		descText = root.findViewById(AppwallIds.gift_desc);
		badgeView = root.findViewById(AppwallIds.gift_badge);
	}

	private void refreshIcon() {
		if (iconView != null)
			BitmapLoader.loadImage(iconView, gift == null ? null : gift.getIconUrl(), animParams.getDefaultIcon());
	}

	private void refreshDesc() {
		if (descText != null)
			descText.setText(gift == null ? animParams.getDefaultDesc() : gift.getDescription());
	}

	private void refreshName() {
		if (nameText != null)
			nameText.setText(gift == null ? animParams.getDefaultName() : gift.getName());
	}

	private void refreshBadge() {
		if (badgeView != null) {
			if (gift != null) {
				// Flag 0 takes precedence over flag 1; with neither flag set, or with no gift, the
				// badge is hidden.
				boolean state[] = GiftEntityFilter.getBadgeFlags(gift);
				if (state[0]) {
					badgeView.setImageResource(AppwallDrawables.badge_primary);
					badgeView.setVisibility(View.VISIBLE);
					return;
				} else if (state[1]) {
					badgeView.setImageResource(AppwallDrawables.badge_secondary);
					badgeView.setVisibility(View.VISIBLE);
					return;
				}
			}
			badgeView.setVisibility(View.GONE);
		}
	}

	public GiftEntity getGift() {
		return gift;
	}

	public void onClick() {
		Context context = root.getContext();
		GiftEntity gift = this.gift;
		// The activity opens even without a gift; only recording needs one.
		GiftActivity.open(context, 0);
		if (gift == null)
			return;
		GiftManager.getInstance().recordGift(gift);
	}

	public void setGift(GiftEntity gift) {
		// Gifts are compared by identity, so setting the same object again skips the redraw. An
		// equal but different object still redraws, and null always redraws.
		if (gift == null || this.gift != gift) {
			this.gift = gift;
			refreshIcon();
			refreshName();
			refreshDesc();
			refreshBadge();
		}
	}

}
