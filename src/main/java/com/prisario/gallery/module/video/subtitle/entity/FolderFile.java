/*
 * Carries a file or folder's name, parent path, absolute path and directory flag as a Parcelable
 * value object. The File-based constructor fills these from java.io.File and leaves size and
 * position at 0. Identity is the absolute path alone, through equals.
 */
package com.prisario.gallery.module.video.subtitle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.util.StringUtils;

public class FolderFile implements Parcelable {
    private long size;
    private String name;
    private String absolutePath;
    private String parent;
    private boolean directory;
    private int position;

    public FolderFile() {

    }

    /**
     * size and position are not set here, so they stay 0 unless setSize is called later.
     */
    public FolderFile(File file){
        this.setName(file.getName());
        this.setParent(file.getParent());
        this.setAbsolutePath(file.getAbsolutePath());
        this.setDirectory(file.isDirectory());
    }

    public FolderFile(String path) {
        this(new File(path));
    }

    /**
     * Reads fields in the order writeToParcel writes them, with the boolean stored as a byte:
     * nonzero means directory.
     */
    protected FolderFile(Parcel in) {
        size = in.readLong();
        name = in.readString();
        absolutePath = in.readString();
        parent = in.readString();
        directory = in.readByte() != 0;
        position = in.readInt();
    }

    public static final Creator<FolderFile> CREATOR = new Creator<FolderFile>() {
        @Override
        public FolderFile createFromParcel(Parcel in) {
            return new FolderFile(in);
        }

        @Override
        public FolderFile[] newArray(int size) {
            return new FolderFile[size];
        }
    };

    public String getParent() {
        return this.parent;
    }

    public String getAbsolutePath() {
        return this.absolutePath;
    }

    public String getName() {
        return this.name;
    }

    public void setDirectory(boolean directory){
        this.directory=directory;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Two entries are equal when their absolute paths match. Name, size, position and the
     * directory flag are ignored.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        return StringUtils.isEqual(this.absolutePath, ((FolderFile) object).absolutePath);
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * A constant keeps hashCode consistent with the path-based equals. Any two equal entries share
     * the same code.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor. directory is written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(absolutePath);
        dest.writeString(parent);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeInt(position);
    }
}
