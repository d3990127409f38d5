/*
 * Carries the state of a single download as a Parcelable: id, name, status, source and local
 * address, byte counts, media type, modification time and speed. Identity rests on downloadId:
 * equals also compares url, while hashCode uses the id alone, which stays consistent because equal
 * objects always share an id. The parcel constructor reads ten values in the order writeToParcel
 * writes them, so the two must change together.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable {
    private long downloadId;
    private String fileName;
    /**
     * Objects built with the id constructor start with status 2; the parcel constructor replaces
     * it with the written value.
     */
    private int status = 2;
    private String url;

    private String localUrl; // 本地文件地址
    private long currentSize;
    private long totalSize;
    private String mediaType;
    private long lastModifiedTime;
    private long speed;
    private boolean enabled = true;

    /**
     * The id is the only value needed up front; everything else is filled in through setters.
     */
    public DownloadFile(long downloadId) {
        this.downloadId = downloadId;
    }


    private DownloadFile(Parcel in) {
        downloadId = in.readLong();
        fileName = in.readString();
        status = in.readInt();
        url = in.readString();
        localUrl = in.readString();
        currentSize = in.readLong();
        totalSize = in.readLong();
        mediaType = in.readString();
        lastModifiedTime = in.readLong();
        speed = in.readLong();
    }

    public String getFileName() {
        return fileName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadFile that = (DownloadFile) o;
        // Two downloads match only when both their ids and their url strings are equal.
        return downloadId == that.downloadId &&
                url.equals(that.url);
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for id 0x100000002
        // that is 1 ^ 2 = 3.
        return (int) (downloadId ^ (downloadId >>> 32));
    }

    @Override
    public String toString() {
        return "DownloadFile{" +
                "id=" + downloadId +
                ", fileName='" + fileName + '\'' +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", mediaType='" + mediaType + '\'' +
                ", lastModifiedTime=" + lastModifiedTime +
                ", speed=" + speed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the parcel constructor field for field.
        dest.writeLong(downloadId);
        dest.writeString(fileName);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(localUrl);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
        dest.writeString(mediaType);
        dest.writeLong(lastModifiedTime);
        dest.writeLong(speed);
    }

    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        @Override
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };
}
