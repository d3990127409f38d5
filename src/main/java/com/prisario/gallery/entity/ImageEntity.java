/*
 * Describes one photo or video: its media-store id and file path, size and times, location parts,
 * album bucket, state timestamps, dimensions, duration, copy and vault paths, list positions and
 * image statistics. It moves between components as a Parcelable. State checks such as isEncrypted,
 * isCollected and isTrashed test for a nonzero timestamp instead of a separate flag. equals and
 * hashCode both key on the path ignoring letter case, so collections treat items with the same
 * path as one. copy, copyFrom and isDifferent each work on a fixed set of fields, and the Parcel
 * writer and reader share one field order that leaves out the fingerprint and colour averages.
 */
package com.prisario.gallery.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.media.MediaElement;
import app.storage.FeatureUtils;
import app.util.AppActivityTracker;

public class ImageEntity implements MediaElement,Parcelable {

    /**
     * Leaves every number at 0 and every string null; the item is then filled through setters,
     * copy or copyFrom.
     */
    public ImageEntity() {

    }

    /**
     * 多媒体id
     */
    private long mediaId;
    /**
     * 媒体路径
     */
    private String path;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 拍摄时间
     */
    private long dateTaken;
    /**
     * 最后修改时间
     */
    private long lastModify;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 地址
     */
    private String address;
    /**
     * 完整地址
     */
    private String fullAddress;
    /**
     * 国家
     */
    private String addrCountry;
    /**
     * 行政级别
     */
    private String addrAdminArea;
    /**
     * These four parts feed both address builders, and getLocationText joins them starting from
     * addrThoroughfare.
     */
    private String addrSubAdminArea;
    private String addrLocality;
    private String addrSubLocality;
    private String addrThoroughfare;

    /**
     * 媒体类型 1、图片 3、视频
     */
    private int mediaType;
    /**
     * 相册id
     */
    private int bucketId;
    /**
     * 相册name
     */
    private String bucketName;
    /**
     * 图片方向
     */
    private int orientation;
    /**
     * 收藏时间
     */
    private long collectTime;
    /**
     * 加密时间
     */
    private long encryptTime;
    /**
     * 删除时间
     */
    private long trashTime;

    /**
     * Parceled, but copy does not carry it and no derived check here reads it.
     */
    private long excludeTime;

    /**
     * Like excludeTime, this is written to the Parcel but left at 0 by copy.
     */
    private long deleteTime;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 时长
     */
    private long duration;

    /**
     * 原路径
     */
    private String originalData;

    /**
     * 复制之后的路径
     */
    private String newPath;

    /**
     * 临时私密相册
     */
    private String tempPrivacyAlbum;

    /**
     * Free-form string that copy and the Parcel both carry; equals ignores it.
     */
    private String tag;
    /**
     * 排序下标
     */
    private int sortIndex;
    /**
     * 页面下标
     */
    private int pageIndex;
    /**
     * 分组下标
     */
    private int groupIndex;
    /**
     * 分组下的真实下标
     */
    private int sectionIndex;
    /**
     * 当前显示的时间
     */
    private long displayTime;

    /**
     * 哈希指纹
     */
    private long fingerprint;
    /**
     * 灰度平均值
     */
    private int grayAverage;
    /**
     * 红色通道平均值
     */
    private int redAverage;
    /**
     * 绿色通道平均值
     */
    private int greenAverage;
    /**
     * 蓝色通道平均值
     */
    private int blueAverage;

    public int getOrientation() {
        return orientation;
    }

    public void setTempPrivacyAlbum(String tempPrivacyAlbum) {
        this.tempPrivacyAlbum = tempPrivacyAlbum;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }
    
    /**
     * Builds a short place label from the non-empty parts among thoroughfare, sub-locality,
     * locality and sub-admin area, joined by commas with no spaces. For example, sub-locality 'A'
     * and locality 'B' give 'A,B'. If all four are empty, it falls back to admin area and country,
     * so 'X' and 'Y' give 'X,Y'; if everything is empty, it returns an empty string.
     */
    public String getLocationText() {
        StringBuilder label = new StringBuilder();

        if (!TextUtils.isEmpty(addrThoroughfare)) {
            label.append(addrThoroughfare);
        }
        if (!TextUtils.isEmpty(addrSubLocality)) {
            // TextUtils.isEmpty accepts the builder as a CharSequence, so a comma goes in only
            // after an earlier part and the label never starts with one.
            if (!TextUtils.isEmpty(label)) {
                label.append(",");
            }
            label.append(addrSubLocality);
        }

        if (!TextUtils.isEmpty(addrLocality)) {
            if (!TextUtils.isEmpty(label)) {
                label.append(",");
            }
            label.append(addrLocality);
        }

        if (!TextUtils.isEmpty(addrSubAdminArea)) {
            if (!TextUtils.isEmpty(label)) {
                label.append(",");
            }
            label.append(addrSubAdminArea);
        }
        
        // Admin area and country are used here only as a fallback, unlike getFullAddressText,
        // which always appends them.
        if (TextUtils.isEmpty(label)){
            if (!TextUtils.isEmpty(addrAdminArea)) {
                label.append(addrAdminArea);
            }
            if (!TextUtils.isEmpty(addrCountry)) {
                if (!TextUtils.isEmpty(label)) {
                    label.append(",");
                }
                label.append(addrCountry);
            }
        }

        return label.toString();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getSize() {
        return size;
    }

    /**
     * Refreshes mediaId, size, width, height, lastModify and mediaType from another record while
     * keeping this item's path, addresses, state times and list positions. Duration is not among
     * the copied fields.
     */
    public void copyFrom(ImageEntity imageEntity) {
        setMediaId(imageEntity.getMediaId());
        setSize(imageEntity.getSize());
        setWidth(imageEntity.getWidth());
        setHeight(imageEntity.getHeight());
        setLastModify(imageEntity.getLastModify());
        setMediaType(imageEntity.getMediaType());
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getTempPrivacyAlbum() {
        return tempPrivacyAlbum;
    }

    public long getTrashTime() {
        return trashTime;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns true at the first mismatch among mediaId, size, lastModify, mediaType and duration,
     * and false when all five match. The path is not compared, and a null argument throws
     * NullPointerException.
     */
    public boolean isDifferent(ImageEntity imageEntity) {
        if (getMediaId() != imageEntity.getMediaId()) {
            return true;
        }
        if (getSize() != imageEntity.getSize()) {
            return true;
        }
        if (getLastModify() != imageEntity.getLastModify()) {
            return true;
        }
        if (getMediaType() != imageEntity.getMediaType()) {
            return true;
        }
        return getDuration() != imageEntity.getDuration();
    }

    /**
     * Any nonzero encryptTime counts, negative values included; isPrivacy reports the same result.
     */
    public boolean isEncrypted() {
        return encryptTime != 0;
    }

    public boolean isCollected() {
        return collectTime != 0;
    }

    /**
     * True when the item carries a vault or a trash time; either nonzero value is enough.
     */
    public boolean hasTimestamp() {
        return encryptTime != 0 || trashTime != 0;
    }

    /**
     * Only mediaType 1 counts as an image. Any other value, including an unset 0, makes
     * getContentUri pick the video collection.
     */
    public boolean isImage() {
        return mediaType == 1;
    }

    public boolean isTrashed() {
        return trashTime != 0;
    }

    /**
     * True for an item kept in the vault; the same flag as isEncrypted.
     */
    public boolean isPrivacy() {
        return isEncrypted();
    }

    /**
     * Both dimensions are known, as read from the media store or the vault table.
     */
    public boolean hasSize() {
        return width > 0 && height > 0;
    }




    public void setAddrAdminArea(String addrAdminArea) {
        this.addrAdminArea = addrAdminArea;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    public void setAddrLocality(String addrLocality) {
        this.addrLocality = addrLocality;
    }

    public void setAddrSubAdminArea(String addrSubAdminArea) {
        this.addrSubAdminArea = addrSubAdminArea;
    }

    public void setAddrSubLocality(String addrSubLocality) {
        this.addrSubLocality = addrSubLocality;
    }

    public void setAddrThoroughfare(String addrThoroughfare) {
        this.addrThoroughfare = addrThoroughfare;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public Uri getContentUri(int type) {
        Uri baseUri;
        // For type 1 or 3, the collection follows this item's own mediaType, not the type
        // argument, and mediaId 0 is not rejected. For example, type 1 with mediaType 3 and
        // mediaId 42 gives the video collection URI ending in /42.
        if (type == 1 || type == 3) {
            baseUri = isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            // Any other type value needs a media-store id; with mediaId 0 there is no row to point
            // at, so null is returned.
            if (this.mediaId == 0) {
                return null;
            }
            // Uses the MediaStore Files collection of the volume that FeatureUtils.getVolumeName
            // returns for this path; that collection holds images and videos alike.
            baseUri = MediaStore.Files.getContentUri(FeatureUtils.getVolumeName(AppActivityTracker.getInstance().getApplication(), path));
        }
        return ContentUris.withAppendedId(baseUri, this.mediaId);
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    public String getNewPath() {
        return newPath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns a new instance with most fields set from this one; strings are shared, as Java
     * strings are immutable. fullAddress comes from getFullAddressText, so a null or
     * 'unknow_address' value becomes the assembled address in the copy. excludeTime, deleteTime,
     * the fingerprint and the colour averages are not copied and stay 0.
     */
    public ImageEntity copy() {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.setMediaId(getMediaId());
        imageEntity.setPath(getDataPath());
        imageEntity.setSize(getSize());
        imageEntity.setDateTaken(getDateTaken());
        imageEntity.setLastModify(getLastModify());
        imageEntity.setLongitude(getLongitude());
        imageEntity.setLatitude(getLatitude());
        imageEntity.setAddress(getAddress());
        imageEntity.setFullAddress(getFullAddressText());
        imageEntity.setAddrCountry(getAddrCountry());
        imageEntity.setAddrAdminArea(getAddrAdminArea());
        imageEntity.setAddrSubAdminArea(getAddrSubAdminArea());
        imageEntity.setAddrLocality(getAddrLocality());
        imageEntity.setAddrSubLocality(getAddrSubLocality());
        imageEntity.setAddrThoroughfare(getAddrThoroughfare());
        imageEntity.setMediaType(getMediaType());
        imageEntity.setBucketId(getBucketId());
        imageEntity.setBucketName(getBucketName());
        imageEntity.setOrientation(getOrientation());
        imageEntity.setCollectTime(getCollectTime());
        imageEntity.setEncryptTime(getEncryptTime());
        imageEntity.setTrashTime(getTrashTime());
        imageEntity.setWidth(getWidth());
        imageEntity.setHeight(getHeight());
        imageEntity.setDuration(getDuration());
        imageEntity.setOriginalData(getOriginalData());
        imageEntity.setNewPath(getNewPath());
        imageEntity.setTempPrivacyAlbum(getTempPrivacyAlbum());
        imageEntity.setTag(getTag());
        imageEntity.setSortIndex(getSortIndex());
        imageEntity.setPageIndex(getPageIndex());
        imageEntity.setGroupIndex(getGroupIndex());
        imageEntity.setSectionIndex(getSectionIndex());
        imageEntity.setDisplayTime(getDisplayTime());
        return imageEntity;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getAddrAdminArea() {
        return addrAdminArea;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /**
     * Two items are equal only when this one has a non-null path matching the other's, ignoring
     * case: '/DCIM/a.jpg' equals '/dcim/A.JPG'. Every other field is ignored, and an item with a
     * null path equals no other instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain ImageEntity.
        if (o == null || getClass() != o.getClass()) return false;
        ImageEntity that = (ImageEntity) o;

        return path != null && path.equalsIgnoreCase(that.path);
    }

    public String getAddrLocality() {
        return addrLocality;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getAddrSubAdminArea() {
        return addrSubAdminArea;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getAddrSubLocality() {
        return addrSubLocality;
    }

    public void setEncryptTime(long encryptTime) {
        this.encryptTime = encryptTime;
    }

    @Override
    public int hashCode() {
        // Lowercases before hashing, so paths that differ only in letter case, like the equals
        // example, share a hash in a HashMap or HashSet. A null path hashes to 0.
        return path != null ? path.toLowerCase().hashCode() : 0;
    }

    public String getAddrThoroughfare() {
        return addrThoroughfare;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    public String getAddress() {
        return address;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the same field as getPath; copy reads the path through this method.
     */
    public String getDataPath() {
        return path;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public long getEncryptTime() {
        return encryptTime;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    /**
     * A stored fullAddress wins unless it is null or the 'unknow_address' marker; an empty stored
     * string is returned as it is. Otherwise the method joins every non-empty part from
     * thoroughfare through country with commas. For example, locality 'B', admin area 'X' and
     * country 'Y' give 'B,X,Y', where getLocationText would give just 'B'.
     */
    public String getFullAddressText() {
        if (fullAddress != null && !"unknow_address".equals(fullAddress)) {
            return fullAddress;
        }
        StringBuilder text = new StringBuilder();

        if (!TextUtils.isEmpty(addrThoroughfare)) {
            text.append(addrThoroughfare);
        }
        if (!TextUtils.isEmpty(addrSubLocality)) {
            if (!TextUtils.isEmpty(text)) {
                text.append(",");
            }
            text.append(addrSubLocality);
        }

        if (!TextUtils.isEmpty(addrLocality)) {
            if (!TextUtils.isEmpty(text)) {
                text.append(",");
            }
            text.append(addrLocality);
        }

        if (!TextUtils.isEmpty(addrSubAdminArea)) {
            if (!TextUtils.isEmpty(text)) {
                text.append(",");
            }
            text.append(addrSubAdminArea);
        }

        if (!TextUtils.isEmpty(addrAdminArea)) {
            if (!TextUtils.isEmpty(text)) {
                text.append(",");
            }
            text.append(addrAdminArea);
        }

        if (!TextUtils.isEmpty(addrCountry)) {
            if (!TextUtils.isEmpty(text)) {
                text.append(",");
            }
            text.append(addrCountry);
        }

        return text.toString();
    }

    public void setSize(long size) {
        this.size = size;
    }


    @Override
    public String toString() {
        // Includes the fingerprint and colour averages under short labels, but leaves out tag, the
        // four index fields and displayTime.
        return "ImageEntity{" +
                "mediaId=" + mediaId +
                ", data='" + path + '\'' +
                ", size=" + size +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", addrCountry='" + addrCountry + '\'' +
                ", addrAdminArea='" + addrAdminArea + '\'' +
                ", addrSubAdminArea='" + addrSubAdminArea + '\'' +
                ", addrLocality='" + addrLocality + '\'' +
                ", addrSubLocality='" + addrSubLocality + '\'' +
                ", addrThoroughfare='" + addrThoroughfare + '\'' +
                ", mediaType=" + mediaType +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", orientation=" + orientation +
                ", collectTime=" + collectTime +
                ", encryptTime=" + encryptTime +
                ", trashTime=" + trashTime +
                ", excludeTime=" + excludeTime +
                ", deleteTime=" + deleteTime +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", originalData='" + originalData + '\'' +
                ", newPath='" + newPath + '\'' +
                ", tempPrivacyAlbum='" + tempPrivacyAlbum + '\'' +
                ", finger=" + fingerprint +
                ", grayAvg=" + grayAverage +
                ", redAvg=" + redAverage +
                ", greenAvg=" + greenAverage +
                ", blueAvg=" + blueAverage +
                '}';
    }

    public int getHeight() {
        return height;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor value for value. The fingerprint and
        // the four averages are not written, so an item rebuilt from a Parcel has them at 0.
        dest.writeLong(this.mediaId);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.lastModify);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        dest.writeString(this.fullAddress);
        dest.writeString(this.addrCountry);
        dest.writeString(this.addrAdminArea);
        dest.writeString(this.addrSubAdminArea);
        dest.writeString(this.addrLocality);
        dest.writeString(this.addrSubLocality);
        dest.writeString(this.addrThoroughfare);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeInt(this.orientation);
        dest.writeLong(this.collectTime);
        dest.writeLong(this.encryptTime);
        dest.writeLong(this.trashTime);
        dest.writeLong(this.excludeTime);
        dest.writeLong(this.deleteTime);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeString(this.originalData);
        dest.writeString(this.newPath);
        dest.writeString(this.tempPrivacyAlbum);
        dest.writeString(this.tag);
        dest.writeInt(this.sortIndex);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.groupIndex);
        dest.writeInt(this.sectionIndex);
        dest.writeLong(this.displayTime);
    }

    /**
     * Reads each value in the writer's order; a field added to one side but not the other shifts
     * every later value into the wrong field.
     */
    protected ImageEntity(Parcel in) {
        this.mediaId = in.readLong();
        this.path = in.readString();
        this.size = in.readLong();
        this.dateTaken = in.readLong();
        this.lastModify = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        this.fullAddress = in.readString();
        this.addrCountry = in.readString();
        this.addrAdminArea = in.readString();
        this.addrSubAdminArea = in.readString();
        this.addrLocality = in.readString();
        this.addrSubLocality = in.readString();
        this.addrThoroughfare = in.readString();
        this.mediaType = in.readInt();
        this.bucketId = in.readInt();
        this.bucketName = in.readString();
        this.orientation = in.readInt();
        this.collectTime = in.readLong();
        this.encryptTime = in.readLong();
        this.trashTime = in.readLong();
        this.excludeTime = in.readLong();
        this.deleteTime = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.originalData = in.readString();
        this.newPath = in.readString();
        this.tempPrivacyAlbum = in.readString();
        this.tag = in.readString();
        this.sortIndex = in.readInt();
        this.pageIndex = in.readInt();
        this.groupIndex = in.readInt();
        this.sectionIndex = in.readInt();
        this.displayTime = in.readLong();
    }

    /**
     * Android finds this public static field by name when rebuilding ImageEntity values and arrays
     * from a Parcel.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
