/*
 * Drives the new-album rename dialog opened by GroupSelectListener. It prefills a unique name and
 * rejects empty or existing names with a toast, leaving the dialog open. Otherwise it moves the
 * pending images into the new album with insertAlbum true, so the album is recorded after a
 * successful move.
 */
package com.prisario.gallery.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import app.dialog2.RenameDialog;

import app.util.ToastUtils;

import app.gallery2.AlbumListHelper;

import app.res2.ResIds;

import app.util.KeyboardUtils;

class PrivacyInputListener implements RenameDialog.RenameCallback {
    final GroupSelectListener groupListener;

    PrivacyInputListener(GroupSelectListener groupListener) {
        this.groupListener = groupListener;
    }

    @Override
    public void onBind(EditText editText) {
        editText.setText(AlbumListHelper.generateUniqueAlbumName(groupListener.activity, AlbumListHelper.groupList));
        editText.setSelectAllOnFocus(true);
        editText.setHint(ResIds.albumNameHint);
        KeyboardUtils.showKeyboard(editText, groupListener.activity);
    }

    @Override
    public void onConfirm(Dialog dialog, String name) {
        // Checks use the trimmed text, but the name passed on to processImages is as typed.
        String trimmed = name.trim();
        if (!TextUtils.isEmpty(trimmed)) {
            if (AlbumListHelper.containsBucketName(trimmed, AlbumListHelper.groupList)) {
                ToastUtils.showToast(groupListener.activity, ResIds.albumNameExists);
            } else {
                dialog.dismiss();
                groupListener.activity.processImages(name, groupListener.list, true, groupListener.callback);
            }
        } else {
            ToastUtils.showToast(groupListener.activity, ResIds.albumNameHint);
        }
    }
}
