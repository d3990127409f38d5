/*
 * Adapts a list of gifts to a grid, reusing item views through a holder kept in each view's tag. A
 * click hides the item's badge, raises the gift's click count in memory and reports the click to
 * statistics. It then writes the change through QuadeRenManager on a pool thread and opens the
 * gift's URL, showing a toast if that fails.
 */
package appwall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.statistics.GiftStatistics;
import app.helper.GiftEntityFilter;
import app.loader.BitmapLoader;
import res.AppwallDrawables;
import res.AppwallIds;
import res.AppwallLayouts;
import res.AppwallToasts;
import app.thread.ThreadPool;
import app.gift3.GiftClickUpdate;
import app.gift3.QuadeRenManager;
import app.util.AppUtil;

public class GiftAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Null until setGifts is called; getCount treats null as zero items.
	 */
	private List<GiftEntity> gifts;

	public GiftAdapter(Activity activity) {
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
		return gifts == null ? 0 : gifts.size();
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
		// rebound to the new gift below.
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
			// Levels up to 2 get the first badge and higher levels the second. GiftEntityFilter
			// separately decides whether the badge shows at all.
			badgeView.setImageResource(
					gift.getLevel() <= 2 ? AppwallDrawables.badge_first : AppwallDrawables.badge_second);
			badgeView.setVisibility(GiftEntityFilter.shouldShowBadge(gift) ? View.VISIBLE : View.GONE);

			BitmapLoader.loadInto(iconView, gift.getIconPath());
		}

		@Override
		public void onClick(View v) {
			badgeView.setVisibility(View.GONE);
			// Raised on the UI thread before the background update, so the entity handed to
			// updateEntity already has the new count.
			gift.setClickCount(gift.getClickCount() + 1);
			GiftStatistics.onGiftClicked(activity, gift.getTitle(), gift.getLevel());
			ThreadPool.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread with the same entity object the holder keeps.
					QuadeRenManager.getInstance().updateEntity(gift, new GiftClickUpdate());
				}
			});
			String url = gift.getUrl();
			// A false return from openUrl means the URL could not be opened; the toast reports it.
			if (!AppUtil.openUrl(activity, url)) {
				Toast.makeText(activity, AppwallToasts.open_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
