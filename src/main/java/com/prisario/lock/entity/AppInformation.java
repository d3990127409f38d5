/*
 * Parcelable holder pairing an app's package name and label with the notifications collected for
 * it. The list starts empty for objects built with the no-argument constructor. The parcel
 * constructor replaces it with the list read back.
 */
package com.prisario.lock.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AppInformation implements Parcelable {

    private String packageName;
    private String label;
    private List<NotificationInfo> notifications = new ArrayList<>();

    /**
     * Fields are read in exactly the order writeToParcel writes them: package, label, then the
     * typed list.
     */
    private AppInformation(Parcel parcel) {
        this.packageName = parcel.readString();
        this.label = parcel.readString();
        this.notifications = parcel.createTypedArrayList(NotificationInfo.CREATOR);
    }

    public AppInformation() {
    }

    public List<NotificationInfo> getNotifications() {
        return this.notifications;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.label);
        // The list is written with NotificationInfo's own writeToParcel, and read back through its
        // CREATOR.
        dest.writeTypedList(this.notifications);
    }

    public static final Creator<AppInformation> CREATOR = new Creator<AppInformation>() {

        @Override
        public AppInformation createFromParcel(Parcel source) {
            return new AppInformation(source);
        }

        @Override
        public AppInformation[] newArray(int size) {
            return new AppInformation[size];
        }
    };
}
