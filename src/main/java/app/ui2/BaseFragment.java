/*
 * Base fragment that inflates its layout from getLayoutId and hands it to initViews. For as long
 * as its view exists, it is registered as a Runnable with MainThreadDispatcher. When run, it calls
 * getData on the calling thread and then delivers the result to onDataLoaded on the UI thread.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import app.model.MainThreadDispatcher;

public abstract class BaseFragment extends Fragment implements Runnable {
	protected BaseActivity activity;
	private View rootView;
	private boolean destroyed;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a BaseActivity; any other activity type throws ClassCastException here.
		this.activity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activity == null) {
			// Fallback for when onAttach(Activity) did not set activity.
			activity = (BaseActivity) getActivity();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		rootView = createView(inflater);
		this.destroyed = false;
		initViews(rootView, inflater, savedInstanceState);
		// Registered only after initViews, so the views exist before any run; onDestroyView
		// unregisters it.
		MainThreadDispatcher.getInstance().register(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		this.destroyed = true;
		MainThreadDispatcher.getInstance().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	protected void onDataLoaded(final Object data) {

	}

	@Override
	public void run() {
		final Object data = getData();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onDataLoaded(data);
			}
		});
	}

	protected Object getData() {
		return null;
	}

	protected View createView(LayoutInflater inflater) {
		// A null parent means the layout root's own layout parameters are not applied.
		return inflater.inflate(getLayoutId(), null);
	}

	protected abstract int getLayoutId();

	protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

}
