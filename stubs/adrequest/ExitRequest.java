// Stand-in for the ad SDK wrapper's exit request (outside ad library, not available here).
package adrequest;

import android.app.Activity;

public class ExitRequest extends AdRequest {

    public ExitRequest(Activity activity) {
        super(activity);
    }

    public ExitRequest setShowDialog(boolean showDialog) {
        return this;
    }

    public ExitRequest setShowRating(boolean showRating) {
        return this;
    }

    public ExitRequest setShowNative(boolean showNative) {
        return this;
    }

    public ExitRequest setExitApp(boolean exitApp) {
        return this;
    }

    public ExitRequest setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
        return this;
    }
}
