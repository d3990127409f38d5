/*
 * Parcelable snapshot of one posted notification: source identity (package, tag, key), display
 * texts, category, post time, id and the tap intent. The constructor and writeToParcel define the
 * wire order together. Equality uses only the class and notificationId, so two entries with the
 * same id match even when package, tag or text differ.
 */
package com.prisario.lock.entity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationInfo implements Parcelable {

    private String packageName;
    private String tag;
    private String key;
    private String subText;
    private String category;
    private String title;
    private String text;
    private PendingIntent contentIntent;
    private int notificationId;
    private long postTime;

    /**
     * This order mirrors writeToParcel: six strings, the intent, the long, the int, then category
     * last. Reading any field out of order shifts every field after it.
     */
    private NotificationInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.tag = parcel.readString();
        this.key = parcel.readString();
        this.subText = parcel.readString();
        this.title = parcel.readString();
        this.text = parcel.readString();
        // PendingIntent's class loader is passed so the nested parcelable can be rebuilt.
        this.contentIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
        this.postTime = parcel.readLong();
        this.notificationId = parcel.readInt();
        this.category = parcel.readString();
    }

    public NotificationInfo() {
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public int getNotificationId() {
        return this.notificationId;
    }

    public String getCategory() {
        return this.category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PendingIntent getContentIntent() {
        return this.contentIntent;
    }

    /**
     * Only the id is compared. For example, a list's contains or remove treats two notifications
     * with id 5 from different apps as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotificationInfo that = (NotificationInfo) o;
        return that.getNotificationId() == this.notificationId;
    }

    public long getPostTime() {
        return this.postTime;
    }

    public String getSubText() {
        return this.subText;
    }

    /**
     * This sequence is the parcel format that the private constructor reads back, so changing one
     * side alone breaks the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.tag);
        dest.writeString(this.key);
        dest.writeString(this.subText);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeParcelable(this.contentIntent, flags);
        dest.writeLong(this.postTime);
        dest.writeInt(this.notificationId);
        dest.writeString(this.category);
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {

        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}
