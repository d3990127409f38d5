/*
 * A LinearLayoutManager whose layout pass swallows IndexOutOfBoundsException instead of letting it
 * propagate.
 */
package com.prisario.browser.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {
    public CatchExceptionLinearLayoutManager(
        Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A caught exception ends this pass partway, and no retry happens here.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
