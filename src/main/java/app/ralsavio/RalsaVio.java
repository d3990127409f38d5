/*
 * Manages ad loading per group name. Each group gets an AdSlotArray sized by
 * RequestBuilder.getAdIdCount. loadAd creates an ad, stores it in a slot and appends it to
 * pendingLoads. A main-looper Handler then calls load() on one queued ad per message 0, spacing
 * the calls by loadIntervalMs. On success the newest waiting callback for the group receives the
 * ad and a refill load starts; on failure the next free slot index from the ad's idIndexes may be
 * loaded instead. getAdWithOptions, getAdAsync and pollAd each take a ready ad if there is one and
 * then request another load.
 */
package app.ralsavio;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.ads.Ad;
import app.ads.AdListener;

import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.adconfig.AdConfig;

public class RalsaVio {
    private final Map<String, List<AdCallback>> callbacksByName = new HashMap<>();
    private final Map<String, AdSlotArray> slotsByName = new HashMap<>();
    /**
     * Ads waiting for their load() call, kept in the order loadAd queued them. The handler takes
     * from the front.
     */
    private final List<Ad> pendingLoads = new LinkedList<>();
    /**
     * Minimum gap between two load() calls, 500 ms unless setLoadInterval changes it.
     */
    private int loadIntervalMs = 500;
    /**
     * Set just before each load(). scheduleLoad measures the gap from it, and it starts at 0.
     */
    private long lastLoadTime;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A message 0 is posted only while pendingLoads is non-empty, and at most one is
                // pending at a time. So the queue holds an ad whenever this runs.
                Ad ad = pendingLoads.remove(0);
                // A new listener per load ties the result to this ad. onLoadResult detaches it
                // again.
                ad.setAdListener(new AdLoadListener(ad));
                try {
                    // The time is stored before load(), so a load that throws still counts toward
                    // the spacing.
                    lastLoadTime = SystemClock.elapsedRealtime();
                    ad.load();
                } catch (Exception e) {
                    LogUtils.logException("AdmobLoadQueue", e);
                }
                // After a load, the next queued ad waits the full interval. Without this repost,
                // the rest of the queue would sit until the next scheduleLoad call.
                if (!pendingLoads.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, loadIntervalMs);
                }
            }
        }
    };

    // ── Load Scheduling ─────────────────────────────────────────────────

    private void scheduleLoad() {
        if (pendingLoads.isEmpty() || handler.hasMessages(0)) {
            return;
        }
        // The delay is the interval minus the time since the last load, clamped to 0..interval.
        // With 500 ms and a last load 200 ms ago it is 300 ms. With a last load 800 ms ago it is
        // -300, which becomes 0.
        long elapsed = SystemClock.elapsedRealtime() - lastLoadTime;
        long delay = loadIntervalMs - elapsed;
        if (delay < 0L) {
            delay = 0L;
        } else if (delay > loadIntervalMs) {
            delay = loadIntervalMs;
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    // ── Internal Helpers ────────────────────────────────────────────────

    private AdSlotArray getSlot(String name) {
        AdSlotArray slot = slotsByName.get(name);
        if (slot == null) {
            // The slot array is created lazily and cached. Its size is fixed by getAdIdCount at
            // the group's first use.
            slot = new AdSlotArray(RequestBuilder.getAdIdCount(name));
            slotsByName.put(name, slot);
        }
        return slot;
    }

    private int countAllAds() {
        int total = 0;
        for (AdSlotArray slot : slotsByName.values()) {
            total += slot == null ? 0 : slot.countAds();
        }
        return total;
    }

    private List<AdCallback> getCallbacks(String name) {
        List<AdCallback> list = callbacksByName.get(name);
        if (list == null) {
            // Stores the new empty list in the map, so callbacks added to the returned list are
            // kept for the group.
            list = new LinkedList<>();
            callbacksByName.put(name, list);
        }
        return list;
    }

    /**
     * forceLoad bypasses only the AdConfig.isHidden check; isAdEnabled still applies. A slotIndex
     * of -1 means pick a free slot. idIndexes is the retry order that onLoadResult walks on
     * failure.
     */
    private void loadAd(String name, boolean forceLoad, int slotIndex, int[] idIndexes) {
        if (!forceLoad && AdConfig.isHidden()) {
            if (LogUtils.isInCompany) {
                Application app = AppActivityTracker.getInstance().getApplication();
                // The toast is shown only when LogUtils.isInCompany is set; otherwise a hidden
                // config returns silently.
                ToastUtils.showToast(app, "Admob\u5e7f\u544a\u5df2\u88ab\u9690\u85cf(\u7b2c\u4e09\u65b9\u8c03\u7528)");
            }
            return;
        }
        if (!RequestBuilder.isAdEnabled(name)) {
            return;
        }
        Application application = AppActivityTracker.getInstance().getApplication();
        if (application == null) {
            if (LogUtils.debugEnabled) {
                Log.e("AdmobRalsaVio", "loadAdmobAd context is null");
            }
            return;
        }
        AdSlotArray slot = getSlot(name);
        if (-1 == slotIndex) {
            // If no slot is free this stays -1. Ad.create is still called with it, and setAd then
            // ignores the out-of-range index.
            slotIndex = slot.findFreeIndex();
        }
        Ad ad = Ad.create(application, name, slotIndex);
        if (ad == null) {
            return;
        }
        ad.setIdIndexes(idIndexes);
        // The ad is queued and stored in its slot before scheduleLoad runs. So the handler and
        // takeReadyAd both see it.
        pendingLoads.add(ad);
        slot.setAd(slotIndex, ad);
        scheduleLoad();
        if (LogUtils.debugEnabled) {
            // The slot index is logged one-based, so slot 0 prints as 1.
            Log.i("AdmobRalsaVio", "loadAdmobAd \u7ec4\u540d:" + ad.getGroupName()
                    + " id\u4f4d\u7f6e:" + (ad.getSlotIndex() + 1)
                    + " \u603b\u6570:" + countAllAds());
        }
    }

    // ── Public API ──────────────────────────────────────────────────────

    public void removeCallback(String name, AdCallback callback) {
        List<AdCallback> list = callbacksByName.get(name);
        if (list != null) {
            list.remove(callback);
        }
    }

    public boolean hasCallback(String name, AdCallback callback) {
        List<AdCallback> list = callbacksByName.get(name);
        return list != null && list.contains(callback);
    }

    public void getAdAsync(String name, boolean forceLoad, AdCallback callback) {
        // Passes io as false, so a callback that finds no ready ad is queued until a load
        // succeeds.
        getAdWithOptions(name, false, forceLoad, callback);
    }

    /**
     * For a disabled group the callback gets null at once and no load starts. With io true and no
     * ready ad, the callback is neither called nor queued here.
     */
    public void getAdWithOptions(String name, boolean io, boolean forceLoad, AdCallback callback) {
        if (!RequestBuilder.isAdEnabled(name)) {
            callback.onAdReady(null);
            return;
        }
        Ad ad = getSlot(name).takeReadyAd();
        if (ad != null) {
            callback.onAdReady(ad);
        } else if (!io) {
            List<AdCallback> callbacks = getCallbacks(name);
            // Each callback waits at most once per group, however often it asks.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        // A load is requested even after an ad was handed out, so the group refills.
        loadAd(name, forceLoad, -1, null);
    }

    public Ad pollAd(String name) {
        if (!RequestBuilder.isAdEnabled(name)) {
            return null;
        }
        AdSlotArray slot = getSlot(name);
        Ad ad = slot.takeReadyAd();
        // Refills after taking. The result is null when no slot held a loaded ad.
        loadAd(name, false, -1, null);
        return ad;
    }

    public boolean hasFreshAdFor(String name) {
        // Uses get rather than getSlot, so asking about an unseen group creates no slot array.
        AdSlotArray slot = slotsByName.get(name);
        return slot != null && slot.hasFreshAd();
    }

    public void reloadAd(String name) {
        AdSlotArray slot = getSlot(name);
        // Only slot 0 is checked. A load into slot 0 starts only when it is empty or its ad's
        // status is above STATE_LOADED.
        Ad ad = slot.getAd(0);
        if (ad == null || ad.getStatus() > Ad.STATE_LOADED) {
            loadAd(name, false, 0, null);
        }
    }

    public void reloadExpiredAds() {
        // Names are gathered first, so no load runs while the map is being iterated.
        List<String> groupsToReload = new ArrayList<>();
        for (Map.Entry<String, AdSlotArray> entry : slotsByName.entrySet()) {
            if (entry.getValue().removeExpired()) {
                groupsToReload.add(entry.getKey());
            }
        }
        if (LogUtils.debugEnabled) {
            Log.e("AdmobRalsaVio", "reloadExpiredAds :" + groupsToReload);
        }
        for (String groupName : groupsToReload) {
            reloadAd(groupName);
        }
    }

    public void setLoadInterval(int intervalMs) {
        loadIntervalMs = intervalMs;
    }

    // ── Inner Types ─────────────────────────────────────────────────────

    private final class AdLoadListener implements AdListener {
        private final Ad ad;

        private AdLoadListener(Ad ad) {
            this.ad = ad;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadResult(boolean success) {
            // Detaches itself, so each listener handles a single result.
            ad.removeListener(this);
            if (LogUtils.debugEnabled) {
                String resultText = success ? " \u6210\u529f" : " \u5931\u8d25";
                Log.i("AdmobRalsaVio", "loadAdmobAd \u7ec4\u540d:" + ad.getGroupName()
                        + " \u4f4d\u7f6e:" + (ad.getSlotIndex() + 1) + resultText);
            }
            if (success) {
                List<AdCallback> callbacks = getCallbacks(ad.getGroupName());
                // With nobody waiting, the loaded ad stays in its slot for a later takeReadyAd or
                // pollAd.
                if (callbacks.isEmpty()) {
                    return;
                }
                // The most recently added callback is served first.
                AdCallback callback = callbacks.remove(callbacks.size() - 1);
                if (callback != null) {
                    // The slot is emptied before the hand-off, so takeReadyAd cannot return the
                    // same ad again.
                    getSlot(ad.getGroupName()).removeAd(ad.getSlotIndex());
                    callback.onAdReady(ad);
                    loadAd(ad.getGroupName(), false, -1, null);
                }
                return;
            }
            AdSlotArray slot = getSlot(ad.getGroupName());
            // Frees every slot in the group whose ad has a status above STATE_LOADED before a
            // retry slot is chosen.
            slot.clearFinished();
            int[] idIndexes = ad.getIdIndexes();
            if (idIndexes == null) {
                return;
            }
            int currentIndex = ad.getSlotIndex();
            // Try the next free slot listed after the one that just failed
            for (int adIndex : idIndexes) {
                // Scans only the indexes listed after the failed one. If the failed index is last,
                // or not listed, nothing is retried. A null idIndexes retries nothing.
                if (adIndex == currentIndex) {
                    currentIndex = -1;
                } else if (-1 == currentIndex) {
                    // Example: idIndexes {0, 2, 1} with slot 2 failed. Index 0 is skipped, index 2
                    // sets the marker, and index 1 is loaded if it is empty or finished.
                    Ad nextAd = slot.getAd(adIndex);
                    if (nextAd == null || nextAd.getStatus() > Ad.STATE_LOADED) {
                        // Passes the same idIndexes on, so a further failure continues down the
                        // same list.
                        loadAd(ad.getGroupName(), false, adIndex, idIndexes);
                        return;
                    }
                }
            }
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }
    }

    /**
     * onAdReady can receive null when the group is disabled in getAdWithOptions.
     */
    public interface AdCallback {
        void onAdReady(Ad ad);
    }
}
