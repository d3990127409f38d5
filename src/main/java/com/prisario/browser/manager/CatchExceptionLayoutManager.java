/*
 * A GridLayoutManager whose layout pass swallows IndexOutOfBoundsException. A throwing pass is
 * abandoned instead of crashing the app.
 */
package com.prisario.browser.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionLayoutManager extends GridLayoutManager {
    public CatchExceptionLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CatchExceptionLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception is caught, the pass stops partway; nothing is retried here, so
            // only a later layout pass lays the children out again.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }


}
