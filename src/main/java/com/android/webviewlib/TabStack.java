package com.android.webviewlib;

import java.util.Stack;

/**
 * The open tabs, last used on top; the top is the tab on screen.
 */
public class TabStack<T> extends Stack<T> {

    /**
     * Puts the item on top and returns its position.
     */
    public int addItem(T item) {
        push(item);
        return size() - 1;
    }

    // Position of the top (visible) item; -1 when empty.
    public int currentIndex() {
        return size() - 1;
    }

    public void moveToTop(int index) {
        push(remove(index));
    }
}
