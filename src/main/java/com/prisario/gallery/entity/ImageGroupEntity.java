/*
 * Holds a named group of images and moves it between components as a Parcelable. writeToParcel
 * writes the name and then the image list, and the Parcel constructor must read them back in that
 * same order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupEntity implements Parcelable {

    private String name;
    /**
     * Starts empty so a new group can be filled through getImages, which returns this live list
     * and not a copy.
     */
    private List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity() {
    }

    protected ImageGroupEntity(Parcel in) {
        name = in.readString();
        images = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public static final Creator<ImageGroupEntity> CREATOR = new Creator<ImageGroupEntity>() {
        @Override
        public ImageGroupEntity createFromParcel(Parcel in) {
            return new ImageGroupEntity(in);
        }

        @Override
        public ImageGroupEntity[] newArray(int size) {
            return new ImageGroupEntity[size];
        }
    };

    public List<ImageEntity> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(images);
    }
}
