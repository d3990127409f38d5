/*
 * Adapts a list of gifts to a grid, reusing item views through a holder kept in each view's tag.
 * The badge image and visibility come from two flags given by GiftEntityFilter. A click hides the
 * badge and hands the gift to GiftManager.openGift.
 */
package appwall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.gift.GiftManager;
import app.helper.GiftEntityFilter;
import app.loader.BitmapLoader;
import res.AppwallDrawables;
import res.AppwallIds;
import res.AppwallLayouts;
import app.util.CollectionUtil;

public class GiftListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Null until setGifts is called.
	 */
	private List<GiftEntity> gifts;

	public GiftListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public GiftEntity getItem(int position) {
		// No bounds check; positions are expected to come from getCount.
		return gifts.get(position);
	}

	public void setGifts(List<GiftEntity> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return CollectionUtil.sizeOf(gifts);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setGifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		// A new view gets a holder stored in its tag. A recycled view's holder is read back and
		// rebound below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(AppwallLayouts.item_gift, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		itemHolder.bind(getItem(position), position);
		return itemHolder.itemView;
	}

	public class ItemHolder implements View.OnClickListener {

		public View itemView;
		public ImageView iconView;
		public TextView titleView;
		public ImageView badgeView;

		public GiftEntity gift;
		public int position;

		public ItemHolder(View view) {
			itemView = view;
			iconView = view.findViewById(AppwallIds.item_icon);
			titleView = view.findViewById(AppwallIds.item_title);
			badgeView = view.findViewById(AppwallIds.item_badge);
			view.setOnClickListener(this);
		}

		public void bind(GiftEntity gift, int position) {
			this.gift = gift;
			this.position = position;
			titleView.setText(gift.getTitle());
			boolean[] badgeFlags = GiftEntityFilter.getBadgeFlags(gift);
			// Flag 0 wins over flag 1. For example, both true shows the first badge, and both
			// false hides it.
			if (badgeFlags[0]) {
				badgeView.setImageResource(AppwallDrawables.badge_first);
				badgeView.setVisibility(View.VISIBLE);
			} else if (badgeFlags[1]) {
				badgeView.setImageResource(AppwallDrawables.badge_second);
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}
			BitmapLoader.loadInto(iconView, gift.getIconPath());
		}

		@Override
		public void onClick(View v) {
			// Hidden only on this view; the next bind sets it again from the flags.
			badgeView.setVisibility(View.GONE);
			GiftManager.getInstance().openGift(gift);
		}
	}
}
