/*
 * Holds one album or grouping of media: its identity, file counts, cover details, per-view sort
 * keys, pin time and display flags, and passes it between Android components as a Parcelable. The
 * three-argument constructor derives bucketId from the lowercased album path for the camera,
 * collage, screenshot and download ids. Other instances get bucketId from setBucketId or from a
 * Parcel. equals treats two groups as the same album only when both carry a non-empty albumPath.
 * writeToParcel and the Parcel constructor must keep the same field order, because the Parcel
 * holds bare values with no field names.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.gallery.AppSettings;

/**
 * Instances are mutable: every field is set through its setter or restored from a Parcel, and no
 * setter checks its argument.
 */
public class GroupEntity implements Parcelable {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;

    /**
     * Values for id. The three-argument constructor checks id against CAMERA_ID, COLLAGE_ID,
     * SCREENSHOT_ID and DOWNLOAD_ID to decide whether to derive bucketId from the path.
     */
    public static final int CAMERA_ID = 1;
    public static final int FAVORITE_ID = 2;
    public static final int VIDEO_ID = 3;
    public static final int COLLAGE_ID = 4;
    public static final int DOWNLOAD_ID = 5;
    public static final int LOCATION_ID = 6;
    public static final int SCREENSHOT_ID = 7;
    public static final int TIME_ID = 8;
    public static final int SEARCH_ID = 9;
    public static final int DIVIDE_ID = 10;
    public static final int OTHER_ID = 11;
    public static final int PRIVACY_ID = 12;
    public static final int TRASH_ID = 13;
    public static final int ALL_PHOTO_ID = 14;
    public static final int RECENT_ID = 15;
    public static final int STORY_ID = 16;
    public static final int APP_LOCKER_DEFAULT = 100;
    public static final int EXTRA_ID = 99;

    /**
     * Compared with the *_ID constants only in the three-argument constructor; nothing here checks
     * that it holds one of them.
     */
    private int id; //标识
    /**
     * Set directly, restored from a Parcel, or computed in the three-argument constructor as a
     * String hash, so it can be negative.
     */
    private int bucketId;     //相册ID
    private String bucketName;//相册名称
    private int count;      //相册内文件数
    private int imageCount;    //相册内图片数
    private int videoCount;     //相册内视频数
    private String path;      //封面图片路径
    /**
     * Written to and read from the Parcel right after path but kept separate from it; nothing here
     * copies one into the other.
     */
    private String coverPath;

    private int orientation;   //封面图片方向
    private long dateTaken;     //封面图片拍摄时间
    private long lastModify;

    private boolean isSelected; //是否选中
    private long size;
    private String albumPath;  //相册路径

    private long endTime;
    private long startTime;
    private String musicPath;
    private String storyAddress;

    /**
     * Starts at 9999, like the three sort keys below, for instances built by the public
     * constructors. The Parcel constructor overwrites it with the sender's value.
     */
    private int sort = 9999; //相册排序
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    private int imageSortType;
    private boolean imageSortDesc;

    /**
     * A positive value marks the group as pinned (see isPin). Zero or a negative value means not
     * pinned.
     */
    private long pinTime;

    private int albumType = 0;
    /**
     * Copied from AppSettings.lastViewMode each time an instance is created, so a later change to
     * that setting affects only groups built afterwards. The Parcel constructor replaces it with
     * the value that was written.
     */
    private int dataType = AppSettings.lastViewMode;
    private boolean isHide;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals a plain
        // GroupEntity, and the reverse holds too.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupEntity other = (GroupEntity)obj;
        // When both paths are present, the groups are equal only with the same bucketId and a
        // case-sensitive path match. So '/DCIM/Camera' and '/dcim/camera' differ here, even though
        // the three-argument constructor would give them the same bucketId.
        if (!TextUtils.isEmpty(albumPath) && !TextUtils.isEmpty(other.albumPath)) {
            return bucketId == other.bucketId && albumPath.equals(other.albumPath);
        }
        // If either path is null or empty, this falls back to Object.equals, which is identity.
        // Since this == obj was already false, two distinct instances without paths are never
        // equal.
        return super.equals(obj);
    }

    public GroupEntity() {

    }

    /**
     * Leaves bucketId at 0 and albumPath null, so equals on such groups compares identity only.
     */
    public GroupEntity(int id, String bucketName) {
        this.setId(id);
        this.setBucketName(bucketName);
    }

    public GroupEntity(int id, String bucketName, String album) {
        this.setId(id);
        this.setBucketName(bucketName);
        this.setAlbumPath(album);
        // For these four ids the bucket id is the hash of the lowercased path: '/DCIM/Camera' and
        // '/dcim/camera' both hash '/dcim/camera'. The album must be non-null for these ids, or
        // toLowerCase throws NullPointerException, and toLowerCase uses the default locale. For
        // any other id, bucketId stays 0.
        if (id == CAMERA_ID || id == COLLAGE_ID || id == SCREENSHOT_ID || id == DOWNLOAD_ID) {
            this.setBucketId(album.toLowerCase().hashCode());
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }


    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }


    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }


    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }


    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getStoryAddress() {
        return storyAddress;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    /**
     * Derived only from pinTime, so setPinTime(0) unpins the group.
     */
    public boolean isPin() {
        return pinTime > 0;
    }

    public void setStoryAddress(String storyAddress) {
        this.storyAddress = storyAddress;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    @Override
    public String toString() {
        // Lists every field except musicPath and storyAddress.
        return "GroupEntity{" +
                "id=" + id +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", imageCount=" + imageCount +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", isSelected=" + isSelected +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", sort=" + sort +
                ", photoAlbumSort=" + photoAlbumSort +
                ", videoAlbumSort=" + videoAlbumSort +
                ", defaultSort=" + defaultSort +
                ", imageSortType=" + imageSortType +
                ", imageSortDesc=" + imageSortDesc +
                ", pinTime=" + pinTime +
                ", albumType=" + albumType +
                ", dataType=" + dataType +
                ", isHide=" + isHide +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire layout and must match the Parcel constructor read for
        // read. musicPath and storyAddress follow coverPath rather than their declaration order,
        // and each boolean takes one byte, 1 or 0.
        dest.writeInt(this.id);
        dest.writeInt(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeInt(this.count);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeString(this.path);
        dest.writeString(this.coverPath);
        dest.writeString(this.musicPath);
        dest.writeString(this.storyAddress);
        dest.writeInt(this.orientation);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.lastModify);
        dest.writeByte(this.isSelected ? (byte)1 : (byte)0);
        dest.writeLong(this.size);
        dest.writeString(this.albumPath);
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeInt(this.sort);
        dest.writeInt(this.photoAlbumSort);
        dest.writeInt(this.videoAlbumSort);
        dest.writeInt(this.defaultSort);
        dest.writeInt(this.imageSortType);
        dest.writeByte(this.imageSortDesc ? (byte)1 : (byte)0);
        dest.writeLong(this.pinTime);
        dest.writeInt(this.albumType);
        dest.writeInt(this.dataType);
        dest.writeByte(this.isHide ? (byte)1 : (byte)0);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Inserting or moving a field on one side
     * only shifts every later value into the wrong field, and any nonzero byte reads as true.
     */
    protected GroupEntity(Parcel in) {
        this.id = in.readInt();
        this.bucketId = in.readInt();
        this.bucketName = in.readString();
        this.count = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.path = in.readString();
        this.coverPath = in.readString();
        this.musicPath = in.readString();
        this.storyAddress = in.readString();
        this.orientation = in.readInt();
        this.dateTaken = in.readLong();
        this.lastModify = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.size = in.readLong();
        this.albumPath = in.readString();
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.sort = in.readInt();
        this.photoAlbumSort = in.readInt();
        this.videoAlbumSort = in.readInt();
        this.defaultSort = in.readInt();
        this.imageSortType = in.readInt();
        this.imageSortDesc = in.readByte() != 0;
        this.pinTime = in.readLong();
        this.albumType = in.readInt();
        this.dataType = in.readInt();
        this.isHide = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * newArray serves typed array creation.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
