/*
 * Base for pages that inflate the layout from getLayoutId and set it up in initView, while
 * tracking whether the view currently exists. activity is taken on attach, or filled from
 * getActivity in onCreate or onCreateView, and getContext returns it. onCreateView is final, so
 * every subclass goes through the same inflate, flag, then initView order.
 */
package appwall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
	protected FragmentActivity activity;
	protected View rootView;
	/**
	 * Starts true, so before the first onCreateView the view counts as destroyed.
	 */
	private boolean isViewDestroyed = true;

	@Override
	public Context getContext() {
		return activity;
	}

	protected abstract int getLayoutId();

	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(getLayoutId(), null);
	}

	protected abstract void initView(View view, LayoutInflater inflater, Bundle bundle);

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			activity = getActivity();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		rootView = createView(inflater);
		// Cleared before initView, so isViewDestroyed checks made from initView or callbacks it
		// registers see a live view.
		isViewDestroyed = false;
		initView(rootView, inflater, savedInstanceState);
		return rootView;
	}

	/**
	 * Loads the page's data again; a page without data of its own does nothing.
	 */
	public void loadData() {
	}

	public boolean isViewDestroyed() {
		return isViewDestroyed;
	}

	@Override
	public void onDestroyView() {
		// Set before super, so checks running during teardown already see the view as gone.
		isViewDestroyed = true;
		super.onDestroyView();
	}
}
