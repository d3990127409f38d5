/*
 * A Parcelable search-history entry holding an id, keyword, URL, time and use count. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: id, keyword, url,
 * time, count.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistoryItem implements Parcelable {
    private int id;
    private String keyword;
    private String url;
    private long time;
    /**
     * An item built with the no-argument constructor starts with a count of 1; the Parcel
     * constructor overwrites it.
     */
    private int count = 1;

    public SearchHistoryItem() {
    }

    /**
     * The read order must match writeToParcel exactly, because reordering either side shifts every
     * later field onto the wrong value.
     */
    protected SearchHistoryItem(Parcel in) {
        id = in.readInt();
        keyword = in.readString();
        url = in.readString();
        time = in.readLong();
        count = in.readInt();
    }

    public static final Creator<SearchHistoryItem> CREATOR = new Creator<SearchHistoryItem>() {
        @Override
        public SearchHistoryItem createFromParcel(Parcel in) {
            return new SearchHistoryItem(in);
        }

        @Override
        public SearchHistoryItem[] newArray(int size) {
            return new SearchHistoryItem[size];
        }
    };

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(keyword);
        dest.writeString(url);
        dest.writeLong(time);
        dest.writeInt(count);
    }
}
