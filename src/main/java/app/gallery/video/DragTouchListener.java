/*
 * Turns a view's touch stream into press, release, click and drag callbacks, measured in raw
 * screen coordinates so the deltas stay correct while the view itself moves. ACTION_DOWN fires
 * onPress and records the start point. ACTION_MOVE reports a delta only once one axis passes the
 * slop, then moves the reference point to the current position. ACTION_UP fires onRelease, then
 * onClick only if no drag was reported since the down.
 */
package app.gallery.video;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.util.LogUtils;

public class DragTouchListener implements View.OnTouchListener {
    private final DragCallback callback;
    private float lastX;
    private float lastY;
    private boolean moved;
    private float touchSlop;

    public DragTouchListener(DragCallback dragCallback) {
        this.callback = dragCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Other actions are still consumed.
            case MotionEvent.ACTION_DOWN:
                callback.onPress();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The slop is computed on the first down only, from the system's scaled value
                // floored at 5 px, and is then reused for later gestures.
                if (touchSlop == 0.0f) {
                    int scaledTouchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (LogUtils.debugEnabled) {
                        Log.e("VideoFloatingSize", "touchSlop:" + scaledTouchSlop);
                    }
                    touchSlop = (float) Math.max(5, scaledTouchSlop);
                }
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                callback.onRelease();
                if (!moved) {
                    callback.onClick(v);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // Example: with slop 8, dx 5 and dy 3 return without moving the reference point,
                // so slow motion adds up until one axis reaches 8; then both deltas are sent.
                if (Math.abs(x - lastX) < touchSlop && Math.abs(y - lastY) < touchSlop) {
                    return true;
                }
                int moveX = (int) (x - lastX);
                int moveY = (int) (y - lastY);
                lastX = x;
                lastY = y;
                if (!moved) {
                    moved = true;
                }
                callback.onDrag(v, moveX, moveY);
                break;
        }
        return true;
    }

    public interface DragCallback {
        void onClick(View view);

        void onDrag(View view, int moveX, int moveY);

        void onPress();

        void onRelease();
    }
}
