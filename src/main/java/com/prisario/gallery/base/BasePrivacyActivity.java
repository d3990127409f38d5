/*
 * Shows the privacy prompt when the activity comes back after a stop of more than 500 ms. This
 * happens only if either lock setting is on, the user is logged in, and the top activity is this
 * one or one of three album screens. onStop records the time that onRestart compares against.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import app.gallery.AppSettings2;
import app.gallery.MediaActions;
import app.util.AppActivityTracker;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;

import lock.PrivacyPrompt;

public abstract class BasePrivacyActivity extends BasePreviewActivity {
    /**
     * Zero until an onStop runs with a lock setting on, which keeps onRestart from prompting
     * before then.
     */
    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppSettings2.getInstance().getLockImmediately()
                || AppSettings2.getInstance().getLockWhenLeaveFolder()) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long stopTime = this.lastStopTime;
            // Example: stopped at 10,000 ms and restarted at 10,300 ms gives 300, so there is no
            // prompt; restarted at 10,600 ms gives 600, and the prompt may show.
            if (stopTime > 0 && elapsedRealtime - stopTime > 500) {
                Activity topActivity = AppActivityTracker.getInstance().getTopActivity();
                // Classes are matched by substring of their toString form.
                if (topActivity == this
                        || topActivity.getClass().toString().contains(AlbumImageActivity.class.toString())
                        || topActivity.getClass().toString().contains(AddressAlbumActivity.class.toString())
                        || topActivity.getClass().toString().contains(VideoAlbumActivity.class.toString())) {
                    if (MediaActions.isLoggedIn()) {
                        PrivacyPrompt.show(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppSettings2.getInstance().getLockImmediately()
                || AppSettings2.getInstance().getLockWhenLeaveFolder()) {
            this.lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
