/*
 * Shows details of one album passed in the intent: name, last-modified time, size, item count and,
 * optionally, the folder that holds it. As on the file detail screen, a downward fling of at least
 * a fifth of the screen height closes it, and the same animations run on entry and exit.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import res2.AnimRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.DateFormats;
import app.util.ScreenUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;

import app.theme.ThemeManager;

public class DetailAlbumActivity extends BaseActivity {

    public GestureDetector gestureDetector;

    private void showAlbumDetails(GroupEntity entity, boolean hasFullPath) {
        // With no album in the intent, the rows are left unfilled.
        if (entity == null) return;
        String albumSize = Formatter.formatFileSize(this, entity.getSize());
        TextView nameView = findViewById(ViewResourceIds.detailName);
        nameView.setText(entity.getBucketName());
        TextView modifiedView = findViewById(ViewResourceIds.detailModified);
        modifiedView.setText(DateFormats.format(entity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        TextView sizeTextView = findViewById(ViewResourceIds.detailSize);
        sizeTextView.setText(albumSize);
        TextView countTextView = findViewById(ViewResourceIds.detailCount);
        countTextView.setText(getString(ResIds.countFormat, entity.getCount()));
        if (hasFullPath) {
            // The shown path is the parent folder of the album path, e.g.
            // "/storage/Pictures/a.jpg" gives "/storage/Pictures".
            File file = new File(entity.getPath());
            TextView filePathTextView = findViewById(ViewResourceIds.detailPath);
            filePathTextView.setText(file.getParentFile().getAbsolutePath());
        } else {
            // Both the row and the path view are hidden when the path is not wanted.
            findViewById(ViewResourceIds.detailPathRow).setVisibility(View.GONE);
            findViewById(ViewResourceIds.detailPath).setVisibility(View.GONE);
        }
    }

    public static void launch(BaseActivity activity,
                              GroupEntity entity, boolean hasFullPath) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", entity);
        intent.putExtra("hasPath_detail", hasFullPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityDetailAlbum;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ViewResourceIds.toolbarLayout)).setBackTitleRes(this, ResIds.details);
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        GroupEntity entity = getIntent().getParcelableExtra("preview_detail");
        // With no hasPath extra the path is shown, since the default is true.
        showAlbumDetails(entity, getIntent().getBooleanExtra("hasPath_detail", true));
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int offsetY = Math.round(e2.getRawY() - e1.getRawY());
                double distance = ScreenUtils.getScreenHeight(DetailAlbumActivity.this) * 0.2;
                if (offsetY >= distance) finish();
                return false;
            }
        });
        // Applies the current theme palette once the views are set up.
        onThemeChanged(ThemeManager.getInstance().getPalette());

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
}
