/*
 * Holds a fixed-size array of ad slots for one group, where a null entry is an empty slot. Callers
 * find a reusable index, store an ad there, and take loaded ads out. Any status above STATE_LOADED
 * counts as reusable. A loaded ad stays fresh for 3600000 ms of elapsedRealtime after its load
 * time. Out-of-range indexes are ignored by setAd and removeAd, and getAd returns null for them.
 */
package app.ralsavio;

import android.os.SystemClock;

import app.ads.Ad;

class AdSlotArray {
    private final Ad[] slots;
    private final int capacity;

    AdSlotArray(int capacity) {
        this.capacity = capacity;
        this.slots = new Ad[capacity];
    }

    // ── Expired Ad Cleanup ──────────────────────────────────────────────

    // Drops loaded ads older than one hour
    public boolean removeExpired() {
        // Age is now minus getLoadTime. An ad loaded at 1,000 ms is dropped once now passes
        // 3,601,000 ms.
        long now = SystemClock.elapsedRealtime();
        boolean anyRemoved = false;
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            if (ad != null) {
                int status = ad.getStatus();
                // Only ads in STATE_LOADED can expire. Ads with any other status are left in place
                // whatever their age.
                if (status == Ad.STATE_LOADED && now - ad.getLoadTime() > 3600000L) {
                    slots[i] = null;
                    anyRemoved = true;
                }
            }
        }
        // True tells the caller that this group lost at least one ad and needs a reload.
        return anyRemoved;
    }

    public void clearFinished() {
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            // Frees slots whose status is above STATE_LOADED. Loaded ads and ads with a lower
            // status keep their slots.
            if (ad != null && ad.getStatus() > Ad.STATE_LOADED) {
                slots[i] = null;
            }
        }
    }

    // ── Slot Queries ────────────────────────────────────────────────────

    public int findFreeIndex() {
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            // A slot is reusable when it is empty or its ad has a status above STATE_LOADED. The
            // result is -1 when every slot holds an ad at or below STATE_LOADED, and setAd ignores
            // -1.
            if (ad == null || ad.getStatus() > Ad.STATE_LOADED) {
                return i;
            }
        }
        return -1;
    }

    public Ad getAd(int index) {
        return (index < 0 || index >= slots.length) ? null : slots[index];
    }

    public int countAds() {
        int count = 0;
        for (Ad ad : slots) {
            if (ad != null) count++;
        }
        return count;
    }

    public boolean hasFreshAd() {
        long now = SystemClock.elapsedRealtime();
        for (Ad ad : slots) {
            // The strict comparison differs from removeExpired. At exactly 3600000 ms an ad is
            // neither fresh nor expired.
            if (ad != null && ad.getStatus() == Ad.STATE_LOADED
                    && now - ad.getLoadTime() < 3600000L) {
                return true;
            }
        }
        return false;
    }

    // ── Slot Mutations ──────────────────────────────────────────────────

    public void setAd(int index, Ad ad) {
        if (index >= 0 && index < slots.length) {
            slots[index] = ad;
        }
    }

    public void removeAd(int index) {
        if (index >= 0 && index < slots.length) {
            slots[index] = null;
        }
    }

    /**
     * Takes the lowest-index loaded ad regardless of age and empties its slot, so each ad is
     * handed out at most once.
     */
    public Ad takeReadyAd() {
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            if (ad != null && ad.getStatus() == Ad.STATE_LOADED) {
                slots[i] = null;
                return ad;
            }
        }
        return null;
    }
}
