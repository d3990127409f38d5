// Stand-in for the ad SDK wrapper's agent base (outside ad library, not available here): one ad unit,
// loaded and shown by its subclass; the listener hears the SDK's events and passes them nowhere,
// as no ad ever loads.
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;

public abstract class AdAgentBase {
    private final Context context;
    protected final AdListener adListener = new AdListener() {
    };

    protected AdAgentBase(Context context, String adUnit, String method, int priority, int order) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getAdType();

    protected abstract void loadAd(String adUnit);

    protected abstract void destroyAd();

    protected abstract boolean showAd(Activity activity);
}
