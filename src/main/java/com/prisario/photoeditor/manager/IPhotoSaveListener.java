package com.prisario.photoeditor.manager;

import android.os.Parcelable;

/**
 * Passed to the photo editor through its start intent; hears about the saved photo.
 */
public interface IPhotoSaveListener extends Parcelable {
}
