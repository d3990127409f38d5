/*
 * Holds one bookmark or folder record and lets it travel between Android components as a
 * Parcelable. Fields are set through plain setters after the no-arg constructor, or all at once by
 * the parcel constructor through CREATOR. writeToParcel and the parcel constructor must handle the
 * ten fields in the same order (id, title, url, sort, imageUrl, parentId, type, lastOpenTime,
 * createTime, folderLevel), so a field added to one and not the other shifts every later value.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarkItem implements Parcelable {

    // Each field carries the bookmark table column of the same name: parentId is -1 for the root,
    // type is 1 for a folder and 0 for a bookmark.
    private int id;
    private String title;
    private String url;
    private int sort;
    private String imageUrl;
    /**
     * The -1 default holds only for objects made with the no-arg constructor; the parcel
     * constructor overwrites it with the written value.
     */
    private int parentId = -1;
    private int type;
    private long lastOpenTime;
    private long createTime;
    private int folderLevel;


    public BookmarkItem() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }


    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads back in the exact order writeToParcel wrote; reading a string where an int was written
     * would misalign every field after it.
     */
    protected BookmarkItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        url = in.readString();
        sort = in.readInt();
        imageUrl = in.readString();
        parentId = in.readInt();
        type = in.readInt();
        lastOpenTime = in.readLong();
        createTime = in.readLong();
        folderLevel = in.readInt();
    }

    /**
     * Android calls this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<BookmarkItem> CREATOR = new Creator<BookmarkItem>() {
        @Override
        public BookmarkItem createFromParcel(Parcel in) {
            return new BookmarkItem(in);
        }

        @Override
        public BookmarkItem[] newArray(int size) {
            return new BookmarkItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(sort);
        dest.writeString(imageUrl);
        dest.writeInt(parentId);
        dest.writeInt(type);
        dest.writeLong(lastOpenTime);
        dest.writeLong(createTime);
        dest.writeInt(folderLevel);
    }
}
