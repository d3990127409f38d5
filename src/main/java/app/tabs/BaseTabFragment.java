/*
 * Base for tab fragments that follow the app theme. Each fragment registers with ThemeManager as a
 * listener for its whole lifetime, from onCreate to onDestroy. It applies the current theme to its
 * root view when its data is initialised, and sets the action bar margin from a stored full-screen
 * preference.
 */
package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.theme.ThemeManager;
import app.ui.PrefsStore;
import ui.base.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment implements ThemeManager.ThemeListener {

    @Override
    protected void initData() {
        applyThemeColor();
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so a view recreated on the same
        // fragment still gets theme updates.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the listener is gone before the base fragment finishes
        // tearing down.
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void applyActionBarMargin() {
        // The full-screen flag defaults to false when the preference has never been written.
        setActionBarMarginHeight(rootView, PrefsStore.getInstance().getBoolean("prisario_is_full_sceen", false));
    }

    public void applyThemeColor() {
        ThemeManager.getInstance().applyThemeToView(rootView);
    }

}
