package com.prisario.stackview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A scrolling stack of cards, one per item of the callback, each card overlapping the one before
 * it. A tap on a card selects its item; its close button dismisses it.
 */
public class DeckView<T> extends FrameLayout {

    /**
     * Supplies the items and binds them to cards; the deck reports selection, dismissal and an
     * empty deck back.
     */
    public interface Callback<T> {
        ArrayList<T> getItems();

        void onEmpty();

        void bindItem(WeakReference<DeckChildView<T>> view, T item);

        void unbindItem(DeckChildView<T> view, T item);

        void onItemSelected(T item);

        void onItemDismissed(T item, int position);
    }

    /**
     * Colour behind the cards.
     */
    public int foregroundColor;
    private final ScrollView scrollView;
    private final LinearLayout stack;
    private final HashMap<T, DeckChildView<T>> taskViewMap = new HashMap<>();
    private Callback<T> callback;

    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        stack.setPadding(padding, padding, padding, padding);
        scrollView.addView(stack, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
        refreshViews();
    }

    /**
     * Builds the cards again from the callback's items.
     */
    public void refreshViews() {
        if (callback == null) {
            return;
        }
        setBackgroundColor(foregroundColor);
        for (int i = 0; i < stack.getChildCount(); i++) {
            @SuppressWarnings("unchecked")
            DeckChildView<T> old = (DeckChildView<T>) stack.getChildAt(i);
            callback.unbindItem(old, old.item);
        }
        stack.removeAllViews();
        taskViewMap.clear();
        ArrayList<T> items = callback.getItems();
        if (items == null || items.isEmpty()) {
            callback.onEmpty();
            return;
        }
        int cardHeight = dp(240);
        for (int i = 0; i < items.size(); i++) {
            DeckChildView<T> card = new DeckChildView<>(getContext(), this);
            card.item = items.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
            // Each card covers the lower half of the one before it.
            params.topMargin = i == 0 ? 0 : -cardHeight / 2;
            card.setElevation(dp(2) * (i + 1));
            stack.addView(card, params);
            taskViewMap.put(items.get(i), card);
            callback.bindItem(new WeakReference<>(card), items.get(i));
        }
    }

    /**
     * Scrolls so the card at the position is at the top.
     */
    public void scrollToPage(final int position) {
        if (position < 0 || position >= stack.getChildCount()) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (position < stack.getChildCount()) {
                    scrollView.smoothScrollTo(0, stack.getChildAt(position).getTop());
                }
            }
        });
    }

    /**
     * The card of each item that has one.
     */
    public HashMap<T, DeckChildView<T>> getTaskViewMap() {
        return taskViewMap;
    }

    void select(DeckChildView<T> card) {
        if (callback != null && card.item != null) {
            callback.onItemSelected(card.item);
        }
    }

    /**
     * Takes the card out of the deck and tells the callback the item's position in it.
     */
    void dismiss(DeckChildView<T> card) {
        int position = stack.indexOfChild(card);
        if (position < 0 || callback == null) {
            return;
        }
        stack.removeView(card);
        if (position == 0 && stack.getChildCount() > 0) {
            LinearLayout.LayoutParams first = (LinearLayout.LayoutParams) stack.getChildAt(0).getLayoutParams();
            first.topMargin = 0;
            stack.getChildAt(0).setLayoutParams(first);
        }
        taskViewMap.remove(card.item);
        callback.unbindItem(card, card.item);
        callback.onItemDismissed(card.item, position);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
