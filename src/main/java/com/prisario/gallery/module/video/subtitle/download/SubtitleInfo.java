/*
 * Holds the descriptive fields of one subtitle entry (title, size, language code and name, format,
 * encoding, id, download URL) and passes it between Android components as a Parcelable. Callers
 * fill it through setters and read it through getters. id and language have setters but no getters
 * here. The Parcel constructor and writeToParcel must keep the same field order for a round trip
 * to restore the object.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    private String title;
    private long size;
    private String language;
    private String languageName;
    private String format;
    private String encoding;
    private String id;
    private String downloadUrl;

    public SubtitleInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side without
     * the other shifts every later field into the wrong slot, and can misread the long size as
     * strings.
     */
    protected SubtitleInfo(Parcel in) {
        title = in.readString();
        size = in.readLong();
        language = in.readString();
        languageName = in.readString();
        format = in.readString();
        encoding = in.readString();
        id = in.readString();
        downloadUrl = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel in) {
            return new SubtitleInfo(in);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lists every field, including id and language, which have no getters, so it is the only
     * readable view of them.
     */
    public String toString() {
        return "SubtitleInfo{mTitle='" + title + '\'' + ", mSize=" + size + ", mLanguage='" + language + '\'' + ", mLanguageName='" + languageName + '\'' + ", mFormat='" + format + '\'' + ", mEncoding='" + encoding + '\'' + ", mId='" + id + '\'' + ", mDownloadUrl='" + downloadUrl + '\'' + '}';
    }

    /**
     * Writes all eight fields. The order must match the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeString(language);
        dest.writeString(languageName);
        dest.writeString(format);
        dest.writeString(encoding);
        dest.writeString(id);
        dest.writeString(downloadUrl);
    }
}
