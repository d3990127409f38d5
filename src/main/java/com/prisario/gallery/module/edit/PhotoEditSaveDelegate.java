/*
 * Carries the path of an edited photo's file through a Parcel so the photo editor can use it both
 * as its share delegate and as its save listener. writeToParcel writes only filePath and the
 * Parcel constructor reads it back, so any added field must be written and read in the same order.
 */
package com.prisario.gallery.module.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

public class PhotoEditSaveDelegate implements IGoShareDelegate, IPhotoSaveListener {
    public String filePath;

    public PhotoEditSaveDelegate(String filePath) {
        this.filePath = filePath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    protected PhotoEditSaveDelegate(Parcel in) {
        filePath = in.readString();
    }

    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            return new PhotoEditSaveDelegate(in);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };
}
