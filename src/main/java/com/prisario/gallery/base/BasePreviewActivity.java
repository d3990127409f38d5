/*
 * Stacks a PreviewLayout over each screen's own layout and offers methods to open it on a list of
 * images, with a selector, or for a private album. While the preview is visible, its images,
 * position and album are saved in onSaveInstanceState and reopened in initViews after recreation.
 * Activity results are also passed on to it.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import java.util.List;

import app.gallery2.ImageSelector;

public abstract class BasePreviewActivity extends BaseGalleryActivity {
    public PreviewLayout previewLayout;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Keys must match those written in onSaveInstanceState; with no saved list the preview
        // starts hidden, and a missing position reads as 0.
        List<ImageEntity> savedImages = savedInstanceState != null ? savedInstanceState.getParcelableArrayList("out_state_preview_images") : null;
        if (savedImages != null && !savedImages.isEmpty()) {
            previewLayout.showWithGroup(
                    this,
                    savedImages, savedInstanceState.getInt("out_state_preview_position"), (GroupEntity) savedInstanceState.getParcelable("out_state_preview_album"));
        } else previewLayout.setVisibility(View.GONE);
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected View createContentView() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(getLayoutInflater().inflate(getLayoutId(), null));
        previewLayout = new PreviewLayout(this);
        // Added after the inflated layout, so the preview sits on top of it in the FrameLayout.
        frameLayout.addView(previewLayout);
        return frameLayout;
    }

    /**
     * Hook that subclasses override to block all three show methods at once.
     */
    public boolean canShowPreview() {
        return true;
    }

    public void showPreview(List<ImageEntity> list, int position, GroupEntity group) {
        if (canShowPreview() && previewLayout != null) {
            previewLayout.showWithGroup(this, list, position, group);
        }
    }

    public void showPreviewWithListener(List<ImageEntity> list, int position, ImageSelector listener) {
        if (canShowPreview() && previewLayout != null) {
            previewLayout.showWithSelector(this, list, position, listener);
        }
    }

    public void showPreviewAlbum(List<ImageEntity> list, GroupEntity group) {
        if (canShowPreview() && previewLayout != null) {
            previewLayout.showPrivate(this, list, group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            previewLayout.onHostActivityResult(requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            // Lists above 1000 images are not saved at all, so after recreation the preview starts
            // hidden.
            if (previewLayout.getImageList().size() <= 1000) {
                outState.putParcelableArrayList("out_state_preview_images", previewLayout.getImageList());
                outState.putParcelable("out_state_preview_album", previewLayout.getGroupEntity());
                outState.putInt("out_state_preview_position", previewLayout.getCurrentPosition());
            }
        }
        super.onSaveInstanceState(outState);
    }
}
