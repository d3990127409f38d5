/*
 * Opens the file detail screen for a single image behind the privacy lock. It closes on a
 * CancelLockEvent and re-checks the privacy prompt on a LockPrivateEvent.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import app.gallery.ObjectCache;

import app.model.CancelLockEvent;
import model.LockPrivateEvent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DetailPrivacyActivity extends DetailActivity {

    /**
     * Wraps the image in a one-item list under the cache key that DetailActivity reads.
     */
    public static void launch(final BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> list = new ArrayList<>();
        list.add(image);
        ObjectCache.put("preview_detail", list);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }


    @Subscribe
    public void onCancelLock(CancelLockEvent lockEvent) {
        finish();
    }


    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        checkPrivacyPrompt();
    }
}
