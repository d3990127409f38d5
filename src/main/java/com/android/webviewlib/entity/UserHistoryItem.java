/*
 * Represents one visited page (title, url, visit time and count, and a note) and passes it between
 * components as a Parcelable. New items get the current time and a count of zero; createItem is
 * the shorthand for a titled entry with no note. The parcel constructor reads six values in the
 * order writeToParcel writes them.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserHistoryItem implements Parcelable {

    private int sourceId;
    private String title;
    private String url;
    private long visitTime;
    private int visitCount;
    private String note;

    public UserHistoryItem() {
        // Stamping the time here means even an item built with the bare constructor has a visit
        // time.
        setVisitTime(System.currentTimeMillis());
        setVisitCount(0);
    }

    private UserHistoryItem(Parcel in) {
        sourceId = in.readInt();
        title = in.readString();
        url = in.readString();
        visitTime = in.readLong();
        visitCount = in.readInt();
        note = in.readString();
    }

    public static UserHistoryItem createItem(String title, String url) {
        UserHistoryItem item = new UserHistoryItem();
        item.setTitle(title);
        item.setUrl(url);
        // The time is read again here, so it marks this call; count and note are set explicitly to
        // zero and null.
        item.setVisitTime(System.currentTimeMillis());
        item.setVisitCount(0);
        item.setNote(null);
        return item;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the parcel constructor's read order.
        dest.writeInt(sourceId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(visitTime);
        dest.writeInt(visitCount);
        dest.writeString(note);
    }

    public static final Creator<UserHistoryItem> CREATOR = new Creator<UserHistoryItem>() {
        @Override
        public UserHistoryItem createFromParcel(Parcel in) {
            return new UserHistoryItem(in);
        }

        @Override
        public UserHistoryItem[] newArray(int size) {
            return new UserHistoryItem[size];
        }
    };

}
