/*
 * Shows the same two-grid gift wall, but queries gifts on a pool thread through QuadeRenManager
 * with the data source's version. It binds the results on the UI thread only if the view still
 * exists. Hidden gifts are skipped and the split is at a fixed level of 6. An empty first result
 * asks the data source to load, once per fragment instance. initView, loadData and onDataChanged
 * each start a new background query.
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

import app.gift3.QuadeRenManager;
import giftdata.GiftDataSource;
import app.gift.GiftManager;
import res.AppwallAnimations;
import res.AppwallIds;
import res.AppwallLayouts;
import app.thread.ThreadPool;
import app.util.ScreenUtils;

public class AppWallLazyFragment extends BaseFragment implements GiftDataSource.OnDataChangedListener, GiftDataSource.GiftViewListener {

	private GiftAdapter adapter;
	private GiftAdapter adapterSecond;
	private GridView gridView;
	private GridView gridViewSecond;
	private View contentView;
	private View sectionView;
	private View sectionViewSecond;
	private View emptyView;
	private View loadingView;

	/**
	 * Never reset in onDestroyView, so the load request below fires at most once per fragment
	 * instance, even across view recreation.
	 */
	private boolean firstLoad = true;

	private void bindGifts(List<GiftEntity> gifts) {
		if (firstLoad) {
			firstLoad = false;
			// Only the first bind may trigger requestLoad; later empty results just show the empty
			// view.
			if (gifts.isEmpty()) {
				GiftManager.getInstance().getDataSource().requestLoad();
			}
		}
		List<GiftEntity> firstSection = new ArrayList<>();
		List<GiftEntity> secondSection = new ArrayList<>();
		for (GiftEntity gift : gifts) {
			if (gift.isHidden()) {
				continue;
			}
			// Levels below 6, including negative ones, go to the first grid and 6 and up to the
			// second. For example, level 5 goes first and level 6 second.
			if (gift.getLevel() < 6) {
				firstSection.add(gift);
			} else {
				secondSection.add(gift);
			}
		}
		adapter.setGifts(firstSection);
		adapterSecond.setGifts(secondSection);
		// Decided from the filtered lists, so a list whose gifts are all hidden shows the empty
		// view.
		showState(firstSection.isEmpty() && secondSection.isEmpty() ? 3 : 1);
	}

	private void loadGifts() {
		ThreadPool.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread, so it must not touch views; the result is handed to the
				// UI thread below.
				final List<GiftEntity> gifts = QuadeRenManager.getInstance().queryByVersion(activity,
						GiftManager.getInstance().getDataSource().getVersion());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The view may be destroyed while the query runs. bindGifts writes to
						// adapters and views, so it is skipped then.
						if (!isViewDestroyed()) {
							bindGifts(gifts);
						}
					}
				});
			}
		});
	}

	private void showState(int state) {
		contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		loadingView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
		sectionView.setVisibility(state == 1 && !adapter.isEmpty() ? View.VISIBLE : View.GONE);
		sectionViewSecond.setVisibility(state == 1 && !adapterSecond.isEmpty() ? View.VISIBLE : View.GONE);
		loadingView.clearAnimation();
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.startAnimation(AnimationUtils.loadAnimation(activity, AppwallAnimations.loading));
		}
	}

	@Override
	public void refreshState() {
		if (!isViewDestroyed()) {
			showState(adapter.isEmpty() && adapterSecond.isEmpty() ? 2 : 1);
		}
	}

	@Override
	public void loadData() {
		if (!isViewDestroyed()) {
			loadGifts();
		}
	}

	@Override
	protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
		contentView = view.findViewById(AppwallIds.content);
		sectionView = view.findViewById(AppwallIds.first_section);
		sectionViewSecond = view.findViewById(AppwallIds.second_section);
		loadingView = view.findViewById(AppwallIds.loading);
		emptyView = view.findViewById(AppwallIds.empty);
		int horizontalNum = ScreenUtils.isWideScreen(activity) ? 4 : 3;
		gridView = contentView.findViewById(AppwallIds.first_grid);
		gridView.setNumColumns(horizontalNum);
		adapter = new GiftAdapter(activity);
		gridView.setAdapter(adapter);
		gridViewSecond = contentView.findViewById(AppwallIds.second_grid);
		gridViewSecond.setNumColumns(horizontalNum);
		adapterSecond = new GiftAdapter(activity);
		gridViewSecond.setAdapter(adapterSecond);
		// Checks GiftManager's own loading flag. Otherwise it starts a query at once.
		if (GiftManager.getInstance().isLoading()) {
			showState(2);
		} else {
			loadGifts();
		}
		GiftManager.getInstance().addGiftViewListener(this);
		GiftManager.getInstance().addListener(this);
	}

	@Override
	protected int getLayoutId() {
		return AppwallLayouts.fragment_gift_wall;
	}

	@Override
	public void onDestroyView() {
		GiftManager.getInstance().removeGiftViewListener(this);
		GiftManager.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDataChanged() {
		// Every change starts another query. Queries may finish in any order, and the last one
		// posted to the UI thread decides what is shown.
		loadGifts();
	}
}
