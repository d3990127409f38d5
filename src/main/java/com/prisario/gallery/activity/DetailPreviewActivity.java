/*
 * Opens the file detail screen for a single image, adding notch support after the base setup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gallery.ObjectCache;

import app.util.NotchUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {

    /**
     * Wraps the image in a one-item list under the cache key that DetailActivity reads.
     */
    public static void launch(final BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> list = new ArrayList<>();
        list.add(image);
        ObjectCache.put("preview_detail", list);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Runs after the base initViews, which may already have finished the screen.
        NotchUtils.enableNotchSupport(this);
    }
}
