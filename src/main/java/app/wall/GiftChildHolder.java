/*
 * Adds one child view, inflated from the layout id in AnimParams, to the end of a parent group. It
 * fills the child's icon, name, description and badge from a gift entity, or from the AnimParams
 * defaults when the gift is null. performActions turns a bit set of events into marking the gift
 * and showing it in a dialog, opening the gift activity, or recording the gift. When none of these
 * runs, it opens the activity.
 */
package app.wall;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.loader.BitmapLoader;
import app.util.LogUtils;
import app.helper.GiftEntityFilter;
import app.res.AppwallIds;
import app.res.AppwallDrawables;
import app.gift.GiftManager;

import appwall.GiftDialog;

public class GiftChildHolder {
	private int childIndex;
	private GiftEntity gift;
	private AnimParams animParams;
	private ViewGroup parent;
	private ImageView iconView;
	private TextView nameText;
	private TextView descText;
	private ImageView badgeView;
	private View childView;

	public GiftChildHolder(ViewGroup parent, AnimParams animParams) {
		this.parent = parent;
		this.animParams = animParams;

		inflateChild();
		setGift(null);
	}

	private void inflateChild() {
		// Passing the parent as root attaches the new view as the parent's last child, which is
		// why the next line takes the child count minus one.
		View.inflate(parent.getContext(), animParams.getLayoutId(), parent);
		// A parent with 2 children has 3 afterwards, so the new child is at index 2. The index is
		// stored once and does not follow later changes to the parent's children.
		childIndex = parent.getChildCount() - 1;
		childView = parent.getChildAt(childIndex);
		iconView = childView.findViewById(AppwallIds.gift_icon);
		nameText = childView.findViewById(AppwallIds.gift_name);
		descText = childView.findViewById(AppwallIds.gift_desc);
		badgeView = childView.findViewById(AppwallIds.gift_badge);

		// In debug builds, logs the parent's child count after each child is added.
		if (LogUtils.debugEnabled)
			Log.e("AnimChildHolder", "createChildView:" + parent.getChildCount());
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

	public void clearAnimation() {
		// Stops any animation running on this child's view.
		childView.clearAnimation();
	}

	public GiftEntity getGift() {
		return gift;
	}

	public int getChildIndex() {
		return childIndex;
	}

	// events is a bit set: 1, 2 and 4 each trigger their own action; without any, the gift activity opens
	public void performActions(int events) {
		boolean handle = false;
		Context context = parent.getContext();
		GiftEntity gift = this.gift;
		// Bits combine: events 5 marks the gift, shows the dialog and then records the gift. Bits
		// 1 and 4 do nothing without a gift.
		if ((events & 1) == 1 && gift != null) {
			handle = true;
			GiftManager.getInstance().getDataSource().markGift(gift, true);
			GiftDialog.show(context, gift, null);
		}

		// Bit 2 opens the activity even when no gift is set.
		if ((events & 2) == 2) {
			handle = true;
			GiftActivity.open(context, 0);
		}

		if ((events & 4) == 4 && gift != null) {
			handle = true;
			GiftManager.getInstance().recordGift(gift);
		}

		// Events 0, or only bits 1 or 4 with no gift, fall back to opening the activity.
		if (!handle) {
			GiftActivity.open(context, 0);
		}
	}

	public void setGift(GiftEntity gift) {
		// In debug builds, logs the child index and gift name on every call, including calls that
		// skip the redraw.
		if (LogUtils.debugEnabled)
			Log.e("AnimChildHolder", "setGiftEntity:" + getChildIndex() + " title:" + (gift == null ? "null" : gift.getName()));

		// Redraws unless the same gift object is set again; null always redraws so the defaults
		// are reapplied.
		if (gift == null || this.gift != gift) {
			this.gift = gift;
			refreshIcon();
			refreshName();
			refreshDesc();
			refreshBadge();
		}
	}

}
