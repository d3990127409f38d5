/*
 * Shows file details for the images that launch stores in ObjectCache under "preview_detail".
 * initViews reads that list back and finishes at once if it is missing or empty. Otherwise
 * showDetails fills either a summary of count and total size for several items, or the single-item
 * rows, hiding each row whose value is absent. Every touch also feeds a gesture detector, so a
 * downward fling of at least a fifth of the screen height closes the screen.
 */
package com.prisario.gallery.activity;

import app.gallery.ObjectCache;
import app.gallery.TimeFormat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import res2.AnimRes;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.FileUtils;
import app.util.ScreenUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {


    public GestureDetector gestureDetector;
    public TextView titleView;

    /**
     * Any exception is caught and printed, so rows filled before the failure stay as they are.
     */
    private void showDetails(List<ImageEntity> list) {
        try {
            String size;

            // With more than one item only the count and summed size are shown. For example, items
            // of 1 MB and 2 MB give a 3 MB total, formatted and uppercased.
            if (list.size() > 1) {
                findViewById(ViewResourceIds.multiDetailLayout).setVisibility(View.VISIBLE);
                long sizeCount = 0;
                for (ImageEntity photo : list) sizeCount += photo.getSize();
                size = Formatter.formatFileSize(this, sizeCount).toUpperCase();
                TextView numberTextView = findViewById(ViewResourceIds.multiDetailCount);
                numberTextView.setText(getString(ResIds.fileCountFormat, list.size()));
                TextView sizeTextView = findViewById(ViewResourceIds.multiDetailSize);
                sizeTextView.setText(size);
            } else {
                findViewById(ViewResourceIds.singleDetailLayout).setVisibility(View.VISIBLE);
                // initViews has already ruled out an empty list, so index 0 exists here.
                ImageEntity imagePhoto = list.get(0);
                size = Formatter.formatFileSize(this, imagePhoto.getSize()).toUpperCase();
                String filePath = imagePhoto.getDataPath();

                TextView nameView = findViewById(ViewResourceIds.detailName);
                nameView.setText(FileUtils.getFileName(imagePhoto.getDataPath()));
                TextView modifiedView = findViewById(ViewResourceIds.detailModified);
                modifiedView.setText(TimeFormat.formatDateWithPattern(new File(imagePhoto.getDataPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                TextView dateTakenView = findViewById(ViewResourceIds.detailDateTaken);
                dateTakenView.setText(TimeFormat.formatDateWithPattern(imagePhoto.getDateTaken(), "yyyy-MM-dd HH:mm"));
                TextView fullAddressText = findViewById(ViewResourceIds.detailAddress);
                // The address row is hidden when the text is empty or equals the literal
                // "unknow_address".
                if (!TextUtils.isEmpty(imagePhoto.getFullAddressText()) && !imagePhoto.getFullAddressText().equals("unknow_address")) {
                    fullAddressText.setText(imagePhoto.getFullAddressText());
                } else {
                    findViewById(ViewResourceIds.detailAddressRow).setVisibility(View.GONE);
                }
                TextView sizeTextView = findViewById(ViewResourceIds.detailSize);
                sizeTextView.setText(size);
                int width = imagePhoto.getWidth();
                int height = imagePhoto.getHeight();
                // Megapixels are width times height divided by one million. For example, 4000 by
                // 3000 gives 12.0, shown as "12.0".
                float mega = width * height / 1000F / 1000F;
                String resolution = new DecimalFormat("0.0").format(mega);
                TextView resolutionTextView = findViewById(ViewResourceIds.detailResolution);
                resolutionTextView.setText(getString(ResIds.resolutionFormat, resolution, width, height));
                // The text is set first, and the whole row is then hidden if either dimension is
                // zero.
                if (width == 0 || height == 0) {
                    findViewById(ViewResourceIds.detailResolutionRow).setVisibility(View.GONE);
                }
                TextView fileTextView = findViewById(ViewResourceIds.detailPath);
                fileTextView.setText(imagePhoto.getDataPath());
                // A zero duration hides the duration row; otherwise the value is formatted by
                // TimeFormat.
                if (imagePhoto.getDuration() == 0) {
                    findViewById(ViewResourceIds.detailDurationRow).setVisibility(View.GONE);
                } else {
                    TextView durationTextView = findViewById(ViewResourceIds.detailDuration);
                    durationTextView.setText(TimeFormat.formatDuration(imagePhoto.getDuration()));
                }

                // exif
                ExifInfo exif = ExifInfo.read(filePath);

                TextView modelView = findViewById(ViewResourceIds.detailModel);
                if (!TextUtils.isEmpty(exif.getModel())) {
                    modelView.setText(exif.getModel());
                } else {
                    findViewById(ViewResourceIds.detailModelRow).setVisibility(View.GONE);
                }
                TextView softwareView = findViewById(ViewResourceIds.detailSoftware);
                // This row is filled from getFocalLengthText and hidden when that is null.
                if (exif.getFocalLengthText() != null) {
                    softwareView.setText(exif.getFocalLengthText());
                } else {
                    findViewById(ViewResourceIds.detailSoftwareRow).setVisibility(View.GONE);
                }
                TextView aperture = findViewById(ViewResourceIds.detailAperture);
                if (exif.getAperture() != null) {
                    aperture.setText(exif.getAperture());
                } else {
                    findViewById(ViewResourceIds.detailApertureRow).setVisibility(View.GONE);
                }

                TextView iso = findViewById(ViewResourceIds.detailIso);
                if (exif.getIso() != null) {
                    iso.setText(exif.getIso());
                } else {
                    findViewById(ViewResourceIds.detailIsoRow).setVisibility(View.GONE);
                }

                TextView wbView = findViewById(ViewResourceIds.detailWhiteBalance);
                if (exif.getWhiteBalance(this) != null) {
                    wbView.setText(exif.getWhiteBalance(this));
                } else {
                    findViewById(ViewResourceIds.detailWhiteBalanceRow).setVisibility(View.GONE);

                }

                TextView lightView = findViewById(ViewResourceIds.detailLight);
                if (exif.getLight(this) != null) {
                    lightView.setText(exif.getLight(this));
                } else {
                    findViewById(ViewResourceIds.detailLightRow).setVisibility(View.GONE);
                }
                TextView exposureView = findViewById(ViewResourceIds.detailExposure);
                if (exif.getExposure() != null) {
                    exposureView.setText(exif.getExposure());
                } else {
                    findViewById(ViewResourceIds.detailExposureRow).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void launch(final BaseActivity activity,
                              List<ImageEntity> list) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list goes through ObjectCache rather than an intent extra; initViews reads it back
        // with the same key.
        ObjectCache.put("preview_detail", list);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        findViewById(ViewResourceIds.backButton).setOnClickListener(this);
        this.titleView = findViewById(ViewResourceIds.detailTitle);
        titleView.setText(ResIds.details);

        // Finishing on a missing or empty list ensures showDetails always gets at least one item.
        List<ImageEntity> list = (List<ImageEntity>) ObjectCache.get("preview_detail", false);
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        showDetails(list);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // offsetY is positive for a downward fling. The threshold is 20 percent of screen
                // height, e.g. 400 px on a 2000 px screen. Returning false leaves the fling
                // unconsumed.
                int offsetY = Math.round(e2.getRawY() - e1.getRawY());
                double distance = ScreenUtils.getScreenHeight(DetailActivity.this) * 0.2;
                if (offsetY >= distance) finish();
                return false;
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return LayoutRes.activityDetail;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before normal dispatch, and its result is ignored, so views
        // still receive every touch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so leaving the screen uses the same animation pair as entering.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewResourceIds.backButton) {
            AndroidUtil.end(this);
        }
    }

}
