package com.prisario.photoeditor.manager;

import android.os.Parcelable;

/**
 * Passed to the photo editor through its start intent; tells it where the edited photo belongs.
 */
public interface IGoShareDelegate extends Parcelable {
}
