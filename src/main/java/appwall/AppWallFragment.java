/*
 * Shows the shared data source's gifts in two grids, split by level against a configured start
 * index, and switches among content, loading and empty views. initView builds both grids and
 * adapters, then either shows loading or binds the gifts already held. It then registers the
 * fragment with GiftManager, and onDestroyView unregisters it. onDataChanged and loadData query
 * synchronously and rebind; loadData also shows a toast when the list is empty.
 */
package appwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.gift4.GiftConfig;
import giftdata.GiftDataSource;
import app.gift.GiftManager;
import query.GiftQuery;
import res.AppwallAnimations;
import res.AppwallIds;
import res.AppwallLayouts;
import res.AppwallToasts;
import app.util.ScreenUtils;
import app.util.ToastUtils;

public class AppWallFragment extends BaseFragment implements GiftDataSource.OnDataChangedListener, GiftDataSource.GiftViewListener {

	private GiftListAdapter adapter;
	private GiftListAdapter adapterSecond;
	private GridView gridView;
	private GridView gridViewSecond;
	private View sectionView;
	private View sectionViewSecond;
	private View contentView;
	private View loadingView;
	private View emptyView;

	/**
	 * Sorts gifts into sections by level relative to a start index s. Levels below s are dropped,
	 * levels s through s+5 go to the first grid, and levels s+6 and up go to the second. For
	 * example, with s = 2, level 1 is dropped, levels 2 to 7 fill the first grid and level 8 goes
	 * to the second.
	 */
	private void bindGifts(List<GiftEntity> gifts) {
		List<GiftEntity> firstSection = new ArrayList<>();
		List<GiftEntity> secondSection = new ArrayList<>();
		int sectionFirstLevel = GiftConfig.startIndexFor("wall");
		for (GiftEntity gift : gifts) {
			if (gift.getLevel() < sectionFirstLevel + 6) {
				if (gift.getLevel() >= sectionFirstLevel) {
					firstSection.add(gift);
				}
			} else {
				secondSection.add(gift);
			}
		}
		// Both adapters are filled before showState, because showState reads their emptiness to
		// decide which section headers to show.
		adapter.setGifts(firstSection);
		adapterSecond.setGifts(secondSection);
		// An empty list selects state 3, the empty view.
		showState(gifts.isEmpty() ? 3 : 1);
	}

	/**
	 * 1 shows the content, 2 the loading view and 3 the empty view, matching the ids they were
	 * found by.
	 */
	private void showState(int state) {
		contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		// A section header is visible only in the content state and only when its own grid has
		// items.
		sectionView.setVisibility(state == 1 && !adapter.isEmpty() ? View.VISIBLE : View.GONE);
		sectionViewSecond.setVisibility(state == 1 && !adapterSecond.isEmpty() ? View.VISIBLE : View.GONE);
		// Clearing first stops the spinner whenever the loading view is hidden. It also keeps a
		// new animation from stacking on a running one.
		loadingView.clearAnimation();
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.startAnimation(AnimationUtils.loadAnimation(activity, AppwallAnimations.loading));
		}
	}

	@Override
	public void refreshState() {
		if (!isViewDestroyed()) {
			// Only redraws from what the adapters already hold; nothing is queried.
			showState(adapter.isEmpty() && adapterSecond.isEmpty() ? 2 : 1);
		}
	}

	@Override
	public void loadData() {
		if (!isViewDestroyed()) {
			List<GiftEntity> gifts = GiftManager.getInstance().getDataSource().getGifts(new GiftQuery());
			bindGifts(gifts);
			if (gifts.isEmpty()) {
				ToastUtils.show(activity, AppwallToasts.gift_empty);
			}
		}
	}

	@Override
	protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		contentView = view.findViewById(AppwallIds.content);
		loadingView = view.findViewById(AppwallIds.loading);
		emptyView = view.findViewById(AppwallIds.empty);
		sectionView = view.findViewById(AppwallIds.first_section);
		sectionViewSecond = view.findViewById(AppwallIds.second_section);
		// Both grids use the same column count, 4 on wide screens and 3 otherwise.
		int horizontalNum = ScreenUtils.isWideScreen(activity) ? 4 : 3;
		gridView = contentView.findViewById(AppwallIds.first_grid);
		gridView.setNumColumns(horizontalNum);
		adapter = new GiftListAdapter(activity);
		gridView.setAdapter(adapter);
		gridViewSecond = contentView.findViewById(AppwallIds.second_grid);
		gridViewSecond.setNumColumns(horizontalNum);
		adapterSecond = new GiftListAdapter(activity);
		gridViewSecond.setAdapter(adapterSecond);
		GiftDataSource giftDataSource = GiftManager.getInstance().getDataSource();
		List<GiftEntity> gifts = giftDataSource.getGifts(new GiftQuery());
		// Loading is shown only while the source is loading and nothing is cached. Cached gifts
		// are bound at once, even mid-load.
		if (giftDataSource.isLoading() && gifts.isEmpty()) {
			showState(2);
		} else {
			bindGifts(gifts);
		}
		// Registered only after both adapters exist, because callbacks reach bindGifts, which uses
		// them.
		GiftManager.getInstance().addGiftViewListener(this);
		GiftManager.getInstance().addListener(this);
	}

	@Override
	protected int getLayoutId() {
		return AppwallLayouts.fragment_gift_wall;
	}

	@Override
	public void onDestroyView() {
		// onDataChanged does not check isViewDestroyed, so removing the listeners here keeps it
		// from touching views being torn down.
		GiftManager.getInstance().removeGiftViewListener(this);
		GiftManager.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDataChanged() {
		List<GiftEntity> gifts = GiftManager.getInstance().getDataSource().getGifts(new GiftQuery());
		bindGifts(gifts);
	}
}
