/*
 * Base fragment that inflates a layout chosen by the subclass, hands it to the subclass init
 * hooks, sizes an optional status-bar spacer and can run a background data load. onCreateView
 * clears the viewDestroyed flag before the hooks run. After that, register() queues run() on
 * ThreadPool, which calls loadData off the UI thread and posts onDataLoaded back through the
 * activity. Both steps are skipped once onDestroyView sets the flag again. The hidden state is
 * saved with the instance state and applied again on restore.
 */
package ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.ijoysoftlib.base.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import app.thread.ThreadPool;

import app.util.LogUtils;

public abstract class BaseFragment extends Fragment implements Runnable {
    public View rootView;
    public Activity activity;
    /**
     * Starts true, so run() does nothing until a view exists. It is an AtomicBoolean because the
     * pool thread reads it while the UI thread writes it.
     */
    private AtomicBoolean viewDestroyed = new AtomicBoolean(true);

    /**
     * Only queues run(). Results arrive later through onDataLoaded on the UI thread, and nothing
     * happens at all if no view is currently created.
     */
    public void register() {
        ThreadPool.execute(this);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        // Fallback for when the Activity-taking onAttach overload was not called, so activity is
        // set before subclasses use it.
        if (activity == null) {
            activity = getActivity();
        }
    }

    protected abstract int getLayoutId();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo(getClass().getSimpleName(), "onCreateView");
        if (activity == null) {
            activity = getActivity();
        }
        rootView = inflater.inflate(getLayoutId(), null);
        // Cleared before the init hooks so that a register() made inside initViews or initData is
        // not dropped by run().
        viewDestroyed.set(false);
        initViews(rootView, inflater, savedInstanceState);
        initData();
        applyActionBarMargin();
        return rootView;
    }

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        viewDestroyed.set(true);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.logInfo(getClass().getSimpleName(), "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        LogUtils.logInfo(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under KEY_HIDDEN so that onViewStateRestored can hide the fragment again after it
        // is recreated.
        outState.putBoolean("KEY_HIDDEN", isHidden());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // restore the hidden state saved in onSaveInstanceState
        if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_HIDDEN", false) && getFragmentManager() != null) {
            // commitAllowingStateLoss lets the hide go through even when the manager has already
            // saved its state.
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    protected Object loadData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    public void applyActionBarMargin() {
        setActionBarMarginHeight(rootView, false);
    }

    @Override
    public void run() {
        // Checked on the pool thread before the possibly slow loadData, so no load starts once the
        // view is gone.
        if (viewDestroyed.get()) return;
        final Object data = loadData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the view may be destroyed while loadData
                // ran; onDataLoaded never receives data for a view that was torn down.
                if (viewDestroyed.get()) return;
                onDataLoaded(data);
            }
        });
    }

    public void setActionBarMarginHeight(View view, boolean hideMargin) {
        if (view == null) return;
        // The spacer is looked up by resource name at runtime. For layouts without an
        // action_bar_margin_top view, the early returns leave everything untouched.
        int id = getResources().getIdentifier("action_bar_margin_top", "id", activity.getPackageName());
        if (id <= 0) return;
        View marginTop = view.findViewById(id);
        if (marginTop == null) return;
        ViewGroup.LayoutParams lp = marginTop.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        if (hideMargin) {
            lp.height = 0;
        } else {
            // The spacer takes the status bar height; with hideMargin true it collapses to 0
            // instead.
            lp.height = BaseActivity.getStatusBarHeight(activity);
        }
        marginTop.setLayoutParams(lp);
    }

}
