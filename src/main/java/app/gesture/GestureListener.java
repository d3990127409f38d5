/*
 * Callbacks a touch handler uses to report drag deltas, flings and pinch scaling, plus a
 * touch-down hook.
 */
package app.gesture;

interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY, float scaleChangeX, float scaleChangeY);

    void onTouchDown(float x, float y, float eventTime);
}
