package app.ui;

/**
 * Implemented by adapters whose items can be dragged; DragSwipeCallback asks it for every step of
 * a drag.
 */
public interface MoveChecker {
    /**
     * Moves the item at from to to in the data and returns whether the view should follow.
     */
    boolean moveItem(int from, int to);
}
