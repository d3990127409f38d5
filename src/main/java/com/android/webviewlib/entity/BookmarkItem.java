package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bookmark record passed between components as a Parcelable; every field crosses the parcel, so
 * the two field lists must stay in step.
 */
public class BookmarkItem implements Parcelable {

    // The bookmark table's columns behind each field: folderId is _id, type is sort, parentPath
    // is image_url, sortOrder is parent_id (-1 for the root), position is type (1 for a folder, 0
    // for a bookmark), createdTime is last_open_time, lastModified is create_time and visitCount
    // is folder_level.
    private int folderId;
    private String title;
    private String url;
    private int type;
    private String parentPath;
    /**
     * Defaults to -1 for items built with the no-arg constructor; a parcelled item carries
     * whatever value was written, including -1.
     */
    private int sortOrder = -1;
    private int position;
    private long createdTime;
    private long lastModified;
    private int visitCount;


    public BookmarkItem() {
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getParentPath() {
        return parentPath;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the item.
     */
    protected BookmarkItem(Parcel in) {
        folderId = in.readInt();
        title = in.readString();
        url = in.readString();
        type = in.readInt();
        parentPath = in.readString();
        sortOrder = in.readInt();
        position = in.readInt();
        createdTime = in.readLong();
        lastModified = in.readLong();
        visitCount = in.readInt();
    }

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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folderId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(parentPath);
        dest.writeInt(sortOrder);
        dest.writeInt(position);
        dest.writeLong(createdTime);
        dest.writeLong(lastModified);
        dest.writeInt(visitCount);
    }
}
