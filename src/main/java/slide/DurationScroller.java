/*
 * Scroller that, once fixed duration is switched on, makes both startScroll overloads run for 1000
 * ms, ignoring the default or requested duration; switched off, it behaves as the plain Scroller.
 */
package slide;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration;
    private boolean useFixedDuration;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.duration = 1000;
    }

    public void setUseFixedDuration(boolean useFixedDuration) {
        this.useFixedDuration = useFixedDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (this.useFixedDuration) {
            // The four-argument overload would otherwise use Scroller's default duration.
            super.startScroll(startX, startY, dx, dy, this.duration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        super.startScroll(startX, startY, dx, dy, this.useFixedDuration ? this.duration : requestedDuration);
    }
}
