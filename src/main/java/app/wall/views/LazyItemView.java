/*
 * Creates an item's view on the first getView call and returns that same view afterwards.
 * Subclasses build it in createView.
 */
package app.wall.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LazyItemView {
    protected View view;
    protected Context context;

    public LazyItemView(Context context) {
        this.context = context;
    }

    public View getView(boolean isLazy) {
        // Only the first call's isLazy reaches createView. A null result is not kept, so creation
        // is tried again on the next call.
        if (view == null) {
            view = createView(LayoutInflater.from(context), isLazy);
        }
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, boolean isLazy);
}
