/*
 * Turns a LinearLayout into a single-choice group. After inflation it walks its whole hierarchy
 * and registers every TextView or ImageView leaf as an item, in tree order, with itself as their
 * click listener. A click lets the listener veto it, then selects only the clicked item and
 * reports the change. setSelectIndex changes the selection without reporting it.
 */
package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {
    private int selectedIndex = -1;
    private OnSingleSelectListener listener;
    private final List<View> childViews = new ArrayList<>();

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // collects all text and image views of the hierarchy as selectable items
    private void collectChildren(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectChildren((ViewGroup) child);
            } else if (child instanceof TextView || child instanceof ImageView) {
                child.setOnClickListener(this);
                childViews.add(child);
            }
        }
    }

    /**
     * Compares by identity and returns -1 for a view that is not in the list.
     */
    private int indexOfItem(View view) {
        for (int i = 0; i < childViews.size(); i++) {
            if (childViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        int index = indexOfItem(view);
        // A true result from onInterceptSelect stops the click before any selection change.
        if (listener != null && listener.onInterceptSelect(this, view, index)) {
            return;
        }
        // Clicking the item that is already selected changes nothing and reports nothing.
        if (!view.isSelected()) {
            for (int i = 0; i < childViews.size(); i++) {
                childViews.get(i).setSelected(i == index);
            }
            selectedIndex = index;
            if (listener != null) {
                listener.onSelectChanged(this, view, index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps earlier items from staying in the list if this runs again.
        childViews.clear();
        collectChildren(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < childViews.size(); i++) {
            childViews.get(i).setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener; -1 or an out-of-range index deselects every item.
     */
    public void setSelectIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            for (int i = 0; i < childViews.size(); i++) {
                childViews.get(i).setSelected(index == i);
            }
        }
    }

    public interface OnSingleSelectListener {
        boolean onInterceptSelect(ViewGroup parent, View v, int position);

        void onSelectChanged(ViewGroup parent, View v, int position);
    }

}
