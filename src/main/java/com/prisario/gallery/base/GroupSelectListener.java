/*
 * Receives the choice from the album select dialog. An existing album sends the images to
 * processImages under that album's bucket name. A new album opens a rename dialog whose
 * PrivacyInputListener finishes the move, and the fields are package-private so that listener can
 * read them.
 */
package com.prisario.gallery.base;

import app.dialog2.AlbumSelectDialog;
import app.dialog2.RenameDialog;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

class GroupSelectListener implements AlbumSelectDialog.AlbumSelectListener {
    final BaseActivity activity;
    final List list;
    final BaseActivity.Callback callback;

    GroupSelectListener(BaseActivity activity, List list, BaseActivity.Callback callback) {
        this.activity = activity;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onNewAlbum() {
        // Stored on the activity so it shares the inputDialog field with showPrivacyInput;
        // exceptions from show are ignored.
        activity.inputDialog = new RenameDialog(activity, 2, new PrivacyInputListener(this));
        try {
            activity.inputDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAlbumSelected(GroupEntity groupEntity) {
        // A null entity, or one with id 100, moves the images with no album name.
        String name = groupEntity != null && groupEntity.getId() != 100 ? groupEntity.getBucketName() : null;
        activity.processImages(name, list, false, callback);
    }
}
