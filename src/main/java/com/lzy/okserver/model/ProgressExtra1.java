/*
 * A serializable holder of extra data attached to a download tag: folder path and content URI,
 * MIME type, an opened-file flag, website and thumbnail URLs, and hide state. Identity rests on
 * the tag alone, so equals and hashCode treat two instances with the same tag as the same entry
 * whatever their other fields hold.
 */
package com.lzy.okserver.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;

public class ProgressExtra1 implements Serializable {

    /**
     * Fixed so that serialized instances remain readable after compatible changes; changing it
     * makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -6672514178206749367L;

    public String tag;
    /**
     * The string fields start as empty strings rather than null, so getters and toString return ""
     * until a setter runs.
     */
    public String mFolderAbsolutePath = "";
    public String mFolderContentUri = "";
    public String mMimeType = "";
    /**
     * Only stored and returned by the shown code; nothing here interprets its values.
     */
    public int isOpenedFile = 0;
    public String websiteUrl = "";
    public String thumbnailUrl = "";
    public boolean isHide = false;
    public String hideFilePath = "";

    /**
     * Private, unlike the other fields, so only setContentUri and getContentUri reach it, yet it
     * is still serialized and printed by toString.
     */
    private String mContentUri = "";

    public ProgressExtra1(String tag) {
        // TextUtils.isEmpty covers both null and "", so either one throws NullPointerException
        // here.
        if (TextUtils.isEmpty(tag)) throw new NullPointerException("ProgressExtra1 tag is null.");
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ProgressExtra1 other = (ProgressExtra1) obj;
        // Only tag is compared: two instances created with "a" are equal even after different
        // setters run. The empty-tag branch is reachable only if the public tag field is
        // reassigned after construction.
        return TextUtils.isEmpty(tag) ? TextUtils.isEmpty(other.tag) : tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        // Hashes only tag, matching equals, so hash-based sets and maps key these objects by tag.
        return tag != null ? tag.hashCode() : 0;
    }

    @TargetApi(Build.VERSION_CODES.R)
    public String getContentUri() {
        return mContentUri;
    }

    public String getFolderAbsolutePath() {
        return mFolderAbsolutePath;
    }

    public String getFolderContentUri() {
        return mFolderContentUri;
    }

    public String getHideFilePath() {
        return hideFilePath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getOpenedFileState() {
        return isOpenedFile;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public boolean isHide() {
        return isHide;
    }

    @TargetApi(Build.VERSION_CODES.R)
    public void setContentUri(String contentUri) {
        this.mContentUri = contentUri;
    }

    public void setFolderAbsolutePath(String folderAbsolutePath) {
        this.mFolderAbsolutePath = folderAbsolutePath;
    }

    public void setFolderContentUri(String folderContentUri) {
        this.mFolderContentUri = folderContentUri;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setHideFilePath(String hideFilePath) {
        this.hideFilePath = hideFilePath;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public void setOpenedFileState(int isOpenedFile) {
        this.isOpenedFile = isOpenedFile;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    @Override
    public String toString() {
        return "ProgressExtra1{" +
                "tag='" + tag + '\'' +
                ", mFolderAbsolutePath='" + mFolderAbsolutePath + '\'' +
                ", mFolderContentUri='" + mFolderContentUri + '\'' +
                ", mMimeType='" + mMimeType + '\'' +
                ", isOpenedFile=" + isOpenedFile +
                ", websiteUrl='" + websiteUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", isHide=" + isHide +
                ", hideFilePath='" + hideFilePath + '\'' +
                ", mContentUri='" + mContentUri + '\'' +
                '}';
    }
}
