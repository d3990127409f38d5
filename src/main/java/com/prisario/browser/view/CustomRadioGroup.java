package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of plain views that act as radio buttons: a click selects that child and unselects the
 * others. The first child starts selected.
 */
public class CustomRadioGroup extends LinearLayout implements View.OnClickListener {
    private int selectIndex = 0;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        select(selectIndex);
    }

    @Override
    public void onClick(View v) {
        select(indexOfChild(v));
    }

    private void select(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
