/*
 * Gives tab fragments a static history stack that is shared by all subclasses and is recreated,
 * seeded with -1, each time any instance initialises its views.
 */
package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Stack;

public abstract class TabHistoryBase extends BaseTabFragment {

    public static Stack<Integer> tabHistory;

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        tabHistory = new Stack<>();
        TabHistoryBase.tabHistory.push(-1);
    }

}
