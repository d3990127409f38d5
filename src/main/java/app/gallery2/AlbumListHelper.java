package app.gallery2;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.DateLabelFormatter;
import app.gallery.FileUtils;
import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.res2.ResIds;
import app.storage.FilePathUtils;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.CursorUtils;
import app.lifecycle.ActivityLifecycleHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AlbumListHelper {
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    public static List<GroupEntity> groupList;

    public static List<ImageEntity> flattenImageGroups(List<ImageGroupEntity> list) {
        ArrayList arrayList = new ArrayList();
        // A null list gives an empty list rather than null.
        if (list == null) {
            return arrayList;
        }
        for (int i = 0; i < list.size(); i++) {
            arrayList.addAll(list.get(i).getImages());
        }
        return arrayList;
    }

    public static boolean isAlbumPathExisting(String str) {
        return containsAlbumPath(GalleryDatabase.getInstance().queryAlbumsWithStats(false), str);
    }

    public static boolean containsAlbumPath(List<GroupEntity> list, String str) {
        for (GroupEntity groupEntity : list) {
            if (groupEntity.getAlbumPath().equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean allImagesVisible(List<ImageEntity> list) {
        // A null or empty list gives false; otherwise the result is true only if no entity is an
        // image.
        if (list != null && !list.isEmpty()) {
            for (ImageEntity imageEntity : list) {
                if (imageEntity.isImage()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean hasVisibleImage(List<ImageEntity> list) {
        for (ImageEntity imageEntity : list) {
            // An entity counts if it is not an image (a video), or if it is a GIF or SVG image;
            // callers offer set-as only when nothing counts.
            if (!imageEntity.isImage() || app.gallery.FileUtils.isGifEntity(imageEntity) || app.gallery.FileUtils.isSvgEntity(imageEntity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one entity is an image; a collage takes images only.
     */
    public static boolean canMakeCollage(List<ImageEntity> list) {
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isImage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any entity is kept in the vault.
     */
    public static boolean hasLockedImage(List<ImageEntity> list) {
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isPrivacy()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSystemAlbum(GroupEntity groupEntity) {
        // Ids and fixed folder paths both mark an album as a system album; paths compare without
        // regard to case.
        return groupEntity.getId() == 3 || groupEntity.getId() == 7 || groupEntity.getId() == 6 || groupEntity.getId() == 2 || groupEntity.getId() == 4 || groupEntity.getId() == 1 || groupEntity.getId() == 9 || groupEntity.getId() == 8 || groupEntity.getAlbumPath().equalsIgnoreCase(cameraPath) || groupEntity.getAlbumPath().equalsIgnoreCase(collagesPath) || groupEntity.getAlbumPath().equalsIgnoreCase(downloadsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath);
    }

    public static boolean containsBucketName(String str, List<GroupEntity> list) {
        boolean z;
        Iterator<GroupEntity> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (it.next().getBucketName().equals(str)) {
                z = true;
                break;
            }
        }
        return z;
    }

    public static boolean isSystemBucket(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        return bucketId == GalleryDatabase.albumHashOne || bucketId == GalleryDatabase.albumHashFour || bucketId == GalleryDatabase.albumHashTwo || bucketId == GalleryDatabase.albumHashThree;
    }

    private static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // A file URI already holds the path, so no query is needed.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // When the provider exposes a file path column, it gives the path directly.
            int columnIndex = cursor.getColumnIndex("_data");
            if (columnIndex != -1) {
                return cursor.getString(columnIndex);
            }
            // Without a path column, look the file up by its display name and size
            int columnIndex2 = cursor.getColumnIndex("_display_name");
            int columnIndex3 = cursor.getColumnIndex("_size");
            if (columnIndex2 != -1 && columnIndex3 != -1) {
                // The fallback needs both name and size; if a file with the same name and size
                // exists, whichever row comes first is returned.
                return queryPathByNameAndSize(context, cursor.getString(columnIndex2), cursor.getLong(columnIndex3));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    private static String queryPathByNameAndSize(Context context, String str, long j) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{str, String.valueOf(j)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    public static List<GroupEntity> loadAlbumGroupsFromImages() {
        List<ImageEntity> queryVisible = HideAlbumDao.getInstance().queryVisible(false);
        ArrayList<ImageEntity> arrayList = new ArrayList<>();
        ArrayList<GroupEntity> arrayList2 = new ArrayList<>();
        for (ImageEntity imageEntity : queryVisible) {
            if (!TextUtils.isEmpty(imageEntity.getTempPrivacyAlbum())) {
                arrayList.add(imageEntity);
            }
        }
        // Only images with a non-empty temporary privacy album name are kept above, so the
        // comparator never meets an empty name here.
        Collections.sort(arrayList, (imageEntity2, imageEntity3) -> {
            return imageEntity2.getTempPrivacyAlbum().compareToIgnoreCase(imageEntity3.getTempPrivacyAlbum());
        });
        GroupEntity groupEntity = null;
        int i = 0;
        for (ImageEntity imageEntity2 : arrayList) {
            // Groups form from runs of equal album names, so this needs the sort above; that sort
            // ignores case but this check does not, so names differing only in case end up in
            // separate groups.
            if (groupEntity == null || !imageEntity2.getTempPrivacyAlbum().equals(groupEntity.getBucketName())) {
                GroupEntity groupEntity2 = new GroupEntity();
                // -1 marks a group with no saved order; applySavedSortOrder replaces it when a
                // saved album has the same name.
                groupEntity2.setSort(-1);
                groupEntity2.setBucketName(imageEntity2.getTempPrivacyAlbum());
                groupEntity2.setPath(imageEntity2.getDataPath());
                groupEntity2.setAlbumPath(groupEntity2.getPath());
                arrayList2.add(groupEntity2);
                i = 0;
                groupEntity = groupEntity2;
            }
            // The counter restarts for each new group, and the running total is written back each
            // time, so the last image of a run leaves the full count, e.g. three images named "A"
            // give count 3.
            i++;
            groupEntity.setCount(i);
        }
        applySavedSortOrder(arrayList2);
        return arrayList2;
    }

    private static void applySavedSortOrder(List<GroupEntity> list) {
        List<GroupEntity> albums = HideAlbumDao.getInstance().getAlbums();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity groupEntity2 : albums) {
                // The loop does not stop at the first match, so when several saved albums share a
                // name, the last one wins.
                if (groupEntity2.getBucketName().equals(groupEntity.getBucketName())) {
                    groupEntity.setDateTaken(groupEntity2.getDateTaken());
                    groupEntity.setSort(groupEntity2.getSort());
                    groupEntity.setCoverPath(groupEntity2.getCoverPath());
                    groupEntity.setImageSortType(groupEntity2.getImageSortType());
                    groupEntity.setImageSortDesc(groupEntity2.isImageSortDesc());
                }
            }
        }
        int privateFolderSortType = AppSettings2.getInstance().getPrivateFolderSortType();
        if (privateFolderSortType == 3) {
            Collections.sort(list, (groupEntity3, groupEntity4) -> {
                if (groupEntity3.getDateTaken() == groupEntity4.getDateTaken()) {
                    return 0;
                }
                return groupEntity3.getDateTaken() > groupEntity4.getDateTaken() ? -1 : 1;
            });
        } else if (privateFolderSortType == 1) {
            Collator instance = Collator.getInstance(AppSettings2.getInstance().getUseEnglish() ? Locale.ENGLISH : ActivityLifecycleHelper.getCurrentLocale());
            Collections.sort(list, (groupEntity5, groupEntity6) -> {
                if (TextUtils.isEmpty(groupEntity5.getBucketName()) || TextUtils.isEmpty(groupEntity6.getBucketName())) {
                    return -1;
                }
                return instance.compare(groupEntity5.getBucketName(), groupEntity6.getBucketName());
            });
        } else if (privateFolderSortType == 2) {
            Collections.sort(list, (groupEntity7, groupEntity8) -> {
                // Subtracting counts gives ascending size; it relies on counts being small enough
                // that the difference cannot overflow an int.
                return groupEntity7.getCount() - groupEntity8.getCount();
            });
        } else if (privateFolderSortType == 4) {
            Collections.sort(list, (groupEntity9, groupEntity10) -> {
                if (groupEntity9.getSort() == groupEntity10.getSort()) {
                    return 0;
                }
                return groupEntity9.getSort() < groupEntity10.getSort() ? -1 : 1;
            });
        }
        // Manual order (type 4) is never reversed, because the user set that order directly.
        if (!AppSettings2.getInstance().getPrivacyFolderSortReverse() || privateFolderSortType == 4) {
            return;
        }
        Collections.reverse(list);
    }

    private static List<GroupEntity> createDefaultGroups(Context context, int i) {
        GroupEntity groupEntity = new GroupEntity(1, context.getString(ResIds.albumCamera), cameraPath);
        GroupEntity groupEntity2 = new GroupEntity(3, context.getString(ResIds.albumVideos), "Videos");
        GroupEntity groupEntity3 = new GroupEntity(2, context.getString(ResIds.albumFavorites), "Favorites");
        GroupEntity groupEntity4 = new GroupEntity(7, context.getString(ResIds.albumScreenshots), screenshotsPath);
        GroupEntity groupEntity5 = new GroupEntity(6, context.getString(ResIds.albumLocations), "Locations");
        GroupEntity groupEntity6 = new GroupEntity(4, context.getString(ResIds.albumCollages), collagesPath);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity, i);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity2, i);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity3, i);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity4, i);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity5, i);
        GalleryDatabase.getInstance().fillGroupStats(groupEntity6, i);
        ArrayList arrayList = new ArrayList();
        // Sort positions are handed out in a fixed order, and only groups that have items take a
        // slot, so the positions stay contiguous from 0, e.g. with no videos the favorites group
        // gets 1.
        int i2 = 0;
        if (groupEntity.getCount() > 0) {
            groupEntity.setAlbumType(2);
            groupEntity.setSort(0);
            arrayList.add(groupEntity);
        }
        if (groupEntity2.getCount() > 0) {
            groupEntity2.setAlbumType(2);
            // The camera group takes slot 0 whether or not it exists, so the videos group always
            // gets 1.
            i2 = 1;
            groupEntity2.setSort(1);
            arrayList.add(groupEntity2);
        }
        if (groupEntity3.getCount() > 0) {
            i2++;
            groupEntity3.setAlbumType(2);
            groupEntity3.setSort(i2);
            arrayList.add(groupEntity3);
        }
        if (groupEntity4.getCount() > 0) {
            // Screenshots gathers DCIM/Screenshots and Pictures/Screenshots; its folder is the one
            // that holds its newest item, so what is copied or moved into it lands beside them.
            groupEntity4.setAlbumPath(FileUtils.getParentPath(groupEntity4.getPath()));
            i2++;
            groupEntity4.setAlbumType(2);
            groupEntity4.setSort(i2);
            arrayList.add(groupEntity4);
        }
        if (groupEntity6.getCount() > 0) {
            // The collage and location groups get a fixed slot only under manual order; otherwise
            // they keep the type and sort that fillGroupStats or saved settings give them.
            if (AppSettings2.getInstance().getAlbumSortType() == 4) {
                i2++;
                groupEntity6.setAlbumType(2);
                groupEntity6.setSort(i2);
            }
            arrayList.add(groupEntity6);
        }
        // The location group is added only when the setting is on and it has items;
        // getGroupsWithoutLocation removes it again by id 6.
        if (AppSettings2.getInstance().getShowLocationAlbum() && groupEntity5.getCount() > 0) {
            if (AppSettings2.getInstance().getAlbumSortType() == 4) {
                int i3 = i2 + 1;
                groupEntity5.setAlbumType(2);
                groupEntity5.setSort(i3);
            }
            arrayList.add(groupEntity5);
        }
        return arrayList;
    }

    public static ArrayList<ImageGroupEntity> groupImages(List<ImageEntity> list) {
        ImageGroupEntity imageGroupEntity;
        int privacySortType = AppSettings2.getInstance().getPrivacySortType();
        ArrayList<ImageGroupEntity> arrayList = new ArrayList<>();
        String str = null;
        if (list != null && !list.isEmpty()) {
            int i = 0;
            imageGroupEntity = null;
            if (privacySortType == 2) {
                Collections.sort(list, (imageEntity, imageEntity2) -> {
                    // The direction of the encryption-time order flips with
                    // AppSettings.showHidden, so the same list can come out newest first or oldest
                    // first.
                    if (imageEntity2.getEncryptTime() > imageEntity.getEncryptTime()) {
                        return !AppSettings.showHidden ? 1 : -1;
                    } else if (imageEntity2.getEncryptTime() == imageEntity.getEncryptTime()) {
                        return 0;
                    } else {
                        return AppSettings.showHidden ? 1 : -1;
                    }
                });
                DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(AppActivityTracker.getInstance().getApplication2());
                for (ImageEntity imageEntity2 : list) {
                    String formatLabel = dateLabelFormatter.formatLabel(imageEntity2.getEncryptTime());
                    // Each run of images with the same date label becomes one group, so the sort
                    // by encryption time must come first for one label to form one group.
                    if (imageGroupEntity == null || !formatLabel.equals(str)) {
                        imageGroupEntity = new ImageGroupEntity();
                        arrayList.add(imageGroupEntity);
                        imageGroupEntity.setName(formatLabel);
                        str = formatLabel;
                    }
                    imageGroupEntity.getImages().add(imageEntity2);
                }
            } else {
                // This pre-sort only sets the tie order for the name sort that follows, and it
                // must run first.
                Collections.sort(list, (imageEntity3, imageEntity4) -> {
                    return Integer.valueOf(imageEntity3.getBucketId()).compareTo(Integer.valueOf(imageEntity4.getBucketId()));
                });
                final Collator instance = Collator.getInstance(AppSettings2.getInstance().getUseEnglish() ? Locale.ENGLISH : ActivityLifecycleHelper.getCurrentLocale());
                // Collections.sort is stable, so images with equal bucket names keep the bucket-id
                // order from the previous sort, and images from one bucket stay next to each
                // other.
                Collections.sort(list, (imageEntity4, imageEntity5) -> {
                    if ("Camera".equals(imageEntity5.getBucketName())) {
                        return 1;
                    }
                    if ("Camera".equals(imageEntity4.getBucketName())) {
                        return -1;
                    }
                    if (TextUtils.isEmpty(imageEntity4.getBucketName()) || TextUtils.isEmpty(imageEntity5.getBucketName())) {
                        return -1;
                    }
                    return instance.compare(imageEntity4.getBucketName(), imageEntity5.getBucketName());
                });
                for (ImageEntity imageEntity3 : list) {
                    int bucketId = imageEntity3.getBucketId();
                    // A new group starts whenever the bucket id changes, so this relies on the
                    // bucket-id sort above having kept equal ids together; a bucket id of 0 starts
                    // a new group for every image.
                    if (imageGroupEntity == null || i == 0 || bucketId != i) {
                        imageGroupEntity = new ImageGroupEntity();
                        arrayList.add(imageGroupEntity);
                        imageGroupEntity.setName(imageEntity3.getBucketName());
                        i = bucketId;
                    }
                    imageGroupEntity.getImages().add(imageEntity3);
                }
            }
        }
        return arrayList;
    }

    public static List<GroupEntity> getSpecialGroups(Context context) {
        List<GroupEntity> allGroups = getAllGroups(context, AppSettings.lastViewMode);
        // Groups with ids 3, 6 and 2 are removed, and the remaining groups keep the order
        // getAllGroups gave them.
        CollectionUtil.removeIf(allGroups, groupEntity -> {
            return isSpecialAlbum(groupEntity);
        });
        return allGroups;
    }

    private static boolean isSpecialAlbum(GroupEntity groupEntity) {
        return groupEntity.getId() == 3 || groupEntity.getId() == 6 || groupEntity.getId() == 2;
    }

    public static List<GroupEntity> getGroupsWithoutLocation(Context context, int i) {
        List<GroupEntity> allGroups = getAllGroups(context, i);
        CollectionUtil.removeIf(allGroups, groupEntity -> {
            return isLocationAlbum(groupEntity);
        });
        return allGroups;
    }

    private static boolean isLocationAlbum(GroupEntity groupEntity) {
        return groupEntity.getId() == 6;
    }

    public static List<GroupEntity> getAllGroups(Context context, int i) {
        List<GroupEntity> createDefaultGroups = createDefaultGroups(context, i);
        // Default groups go in first, then all albums are sorted together, so the default groups
        // do not keep their leading place unless the sort puts them there.
        createDefaultGroups.addAll(GalleryDatabase.getInstance().queryAlbumsByFilter(i));
        sortGroups(createDefaultGroups);
        return createDefaultGroups;
    }

    private static void sortGroups(List<GroupEntity> list) {
        // Saved settings go on before pinning is checked and before sorting, so pin time, sort
        // position and cover from the database count in this order.
        applySavedSettings(list);
        // Pinned albums are sorted separately and always stay on top
        List<GroupEntity> arrayList = new ArrayList<>();
        for (GroupEntity groupEntity : list) {
            if (groupEntity.isPin()) {
                groupEntity.setAlbumType(2);
                arrayList.add(groupEntity);
            }
        }
        if (!arrayList.isEmpty()) {
            // Pinned albums come out of the main list here and go back to the front at the end, so
            // neither the chosen sort nor a reverse ever moves them below other albums.
            list.removeAll(arrayList);
            Collections.sort(arrayList, (groupEntity2, groupEntity3) -> {
                if (groupEntity2.getPinTime() == groupEntity3.getPinTime()) {
                    return 0;
                }
                // A larger pin time sorts first, so the most recently pinned album leads.
                return groupEntity2.getPinTime() > groupEntity3.getPinTime() ? -1 : 1;
            });
        }
        int albumSortType = AppSettings2.getInstance().getAlbumSortType();
        // Every sort type other than manual, path and shuffle sorts by bucket id first, so albums
        // that tie on the main key come out in a stable, repeatable order.
        if (albumSortType == 1) {
            Collections.sort(list, (groupEntity4, groupEntity5) -> {
                return Integer.valueOf(groupEntity4.getBucketId()).compareTo(Integer.valueOf(groupEntity5.getBucketId()));
            });
            Collections.sort(list, (groupEntity6, groupEntity7) -> {
                if (TextUtils.isEmpty(groupEntity6.getBucketName()) || TextUtils.isEmpty(groupEntity7.getBucketName())) {
                    return -1;
                }
                return groupEntity6.getBucketName().compareToIgnoreCase(groupEntity7.getBucketName());
            });
        } else if (albumSortType == 2) {
            Collections.sort(list, (groupEntity8, groupEntity9) -> {
                return Integer.valueOf(groupEntity8.getBucketId()).compareTo(Integer.valueOf(groupEntity9.getBucketId()));
            });
            Collections.sort(list, (groupEntity10, groupEntity11) -> {
                return groupEntity10.getCount() - groupEntity11.getCount();
            });
        } else if (albumSortType == 7) {
            Collections.sort(list, (groupEntity12, groupEntity13) -> {
                return Integer.valueOf(groupEntity12.getBucketId()).compareTo(Integer.valueOf(groupEntity13.getBucketId()));
            });
            Collections.sort(list, (groupEntity14, groupEntity15) -> {
                if (groupEntity14.getLastModify() == groupEntity15.getLastModify()) {
                    return 0;
                }
                return groupEntity14.getLastModify() > groupEntity15.getLastModify() ? -1 : 1;
            });
        } else if (albumSortType == 3) {
            Collections.sort(list, (groupEntity16, groupEntity17) -> {
                return Integer.valueOf(groupEntity16.getBucketId()).compareTo(Integer.valueOf(groupEntity17.getBucketId()));
            });
            Collections.sort(list, (groupEntity18, groupEntity19) -> {
                if (groupEntity18.getDateTaken() == groupEntity19.getDateTaken()) {
                    return 0;
                }
                return groupEntity18.getDateTaken() > groupEntity19.getDateTaken() ? -1 : 1;
            });
        } else if (albumSortType == 4) {
            Collections.sort(list, (groupEntity20, groupEntity21) -> {
                if (groupEntity20.getSort() == groupEntity21.getSort()) {
                    return 0;
                }
                return groupEntity20.getSort() < groupEntity21.getSort() ? -1 : 1;
            });
        } else if (albumSortType == 5) {
            Collections.sort(list, (groupEntity22, groupEntity23) -> {
                return groupEntity22.getAlbumPath().compareToIgnoreCase(groupEntity23.getAlbumPath());
            });
        } else if (albumSortType != 6) {
            // Default order: system albums first, then the rest
            ArrayList arrayList2 = new ArrayList();
            for (GroupEntity groupEntity24 : list) {
                if (isSystemAlbum(groupEntity24) || (groupEntity24.getAlbumPath().equals(picturesPath) && AppSettings2.getInstance().getReplaceCollagePathVersion())) {
                    groupEntity24.setAlbumType(2);
                    arrayList2.add(groupEntity24);
                } else {
                    groupEntity24.setAlbumType(1);
                }
            }
            list.removeAll(arrayList2);
            list.addAll(0, arrayList2);
            // Only this default branch saves the list, after the album types above have been set.
            GalleryDatabase.getInstance().insertAlbums(list);
        } else {
            Collections.shuffle(list);
        }
        // Manual order (4) and the default order (0) are never reversed; shuffle (6) can be, which
        // makes no visible difference.
        if (AppSettings2.getInstance().getMainAlbumSortReverse() && albumSortType != 4 && albumSortType != 0) {
            Collections.reverse(list);
        }
        // Pinned albums are added back last so that they stay on top after any reverse.
        if (arrayList.isEmpty()) {
            return;
        }
        list.addAll(0, arrayList);
    }

    private static void applySavedSettings(List<GroupEntity> list) {
        List<GroupEntity> queryAlbums = GalleryDatabase.getInstance().queryAlbums();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity groupEntity2 : queryAlbums) {
                // Settings match by album path, so a group whose path matches no saved album keeps
                // the values it was built with.
                if (groupEntity2.getAlbumPath().equals(groupEntity.getAlbumPath())) {
                    // A saved cover is used only if its file still exists; otherwise the group
                    // keeps its own thumbnail path.
                    if (!TextUtils.isEmpty(groupEntity2.getCoverPath()) && app.util.FileUtils.exists(groupEntity2.getCoverPath())) {
                        groupEntity.setPath(groupEntity2.getCoverPath());
                        groupEntity.setCoverPath(groupEntity2.getCoverPath());
                        groupEntity.setOrientation(GalleryDatabase.getInstance().queryOrientationByPath(groupEntity2.getPath()));
                    }
                    groupEntity.setSort(groupEntity2.getSort());
                    groupEntity.setPhotoAlbumSort(groupEntity2.getPhotoAlbumSort());
                    groupEntity.setVideoAlbumSort(groupEntity2.getVideoAlbumSort());
                    groupEntity.setDefaultSort(groupEntity2.getDefaultSort());
                    groupEntity.setPinTime(groupEntity2.getPinTime());
                    groupEntity.setAlbumType(groupEntity2.getAlbumType());
                    groupEntity.setImageSortType(groupEntity2.getImageSortType());
                    groupEntity.setImageSortDesc(groupEntity2.isImageSortDesc());
                }
            }
        }
    }

    public static int getPaddedCount() {
        // The result is the bucket count plus a fixed 5.
        return GalleryDatabase.getInstance().countBuckets() + 5;
    }

    public static List<GroupEntity> getSortedGroups() {
        List<GroupEntity> queryAlbumGroups = GalleryDatabase.getInstance().queryAlbumGroups();
        int otherAlbumSortType = AppSettings2.getInstance().getOtherAlbumSortType();
        if (otherAlbumSortType == 2) {
            Collections.sort(queryAlbumGroups, (groupEntity, groupEntity2) -> {
                return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
            });
            Collections.sort(queryAlbumGroups, (groupEntity3, groupEntity4) -> {
                return groupEntity3.getCount() - groupEntity4.getCount();
            });
        } else if (otherAlbumSortType == 7) {
            Collections.sort(queryAlbumGroups, (groupEntity5, groupEntity6) -> {
                return Integer.valueOf(groupEntity5.getBucketId()).compareTo(Integer.valueOf(groupEntity6.getBucketId()));
            });
            Collections.sort(queryAlbumGroups, (groupEntity7, groupEntity8) -> {
                if (groupEntity7.getLastModify() == groupEntity8.getLastModify()) {
                    return 0;
                }
                return groupEntity7.getLastModify() > groupEntity8.getLastModify() ? -1 : 1;
            });
        } else if (otherAlbumSortType == 3) {
            Collections.sort(queryAlbumGroups, (groupEntity9, groupEntity10) -> {
                return Integer.valueOf(groupEntity9.getBucketId()).compareTo(Integer.valueOf(groupEntity10.getBucketId()));
            });
            Collections.sort(queryAlbumGroups, (groupEntity11, groupEntity12) -> {
                if (groupEntity11.getDateTaken() == groupEntity12.getDateTaken()) {
                    return 0;
                }
                return groupEntity11.getDateTaken() > groupEntity12.getDateTaken() ? -1 : 1;
            });
        } else if (otherAlbumSortType == 4) {
            // Only manual order needs the saved sort positions, so the settings are loaded just
            // for that case.
            applySavedSettings(queryAlbumGroups);
            Collections.sort(queryAlbumGroups, (groupEntity13, groupEntity14) -> {
                if (groupEntity13.getSort() == groupEntity14.getSort()) {
                    return 0;
                }
                return groupEntity13.getSort() < groupEntity14.getSort() ? -1 : 1;
            });
        }
        // Manual order is never reversed here either.
        if (AppSettings2.getInstance().getOtherAlbumSortReverse() && otherAlbumSortType != 4) {
            Collections.reverse(queryAlbumGroups);
        }
        return queryAlbumGroups;
    }

    public static void sortImages(List<ImageEntity> list, int i, boolean z) {
        if (i == 6) {
            Collections.shuffle(list);
        } else if (i == 1) {
            Collator instance = Collator.getInstance(Locale.getDefault());
            Collections.sort(list, (imageEntity, imageEntity2) -> {
                if ("Camera".equals(imageEntity2.getBucketName())) {
                    return 1;
                }
                if ("Camera".equals(imageEntity.getBucketName())) {
                    return -1;
                }
                if (TextUtils.isEmpty(imageEntity.getBucketName()) || TextUtils.isEmpty(imageEntity2.getBucketName())) {
                    return -1;
                }
                return instance.compare(imageEntity.getBucketName(), imageEntity2.getBucketName());
            });
        } else {
            Collections.sort(list, (imageEntity3, imageEntity4) -> {
                // Types 3, 4 and 5 sort by size (ascending), last-modified time and date taken
                // (both newest first); any other type, including 2, sorts by encryption time, and
                // its direction flips with AppSettings.showHidden.
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (imageEntity4.getEncryptTime() > imageEntity3.getEncryptTime()) {
                                return !AppSettings.showHidden ? 1 : -1;
                            }
                            if (imageEntity4.getEncryptTime() == imageEntity3.getEncryptTime()) {
                                return 0;
                            }
                            return AppSettings.showHidden ? 1 : -1;
                        }
                        return Long.compare(imageEntity4.getDateTaken(), imageEntity3.getDateTaken());
                    }
                    return Long.compare(imageEntity4.getLastModify(), imageEntity3.getLastModify());
                }
                return Long.compare(imageEntity3.getSize(), imageEntity4.getSize());
            });
        }
        // Shuffled lists are not reversed, because reversing a random order adds nothing.
        if (z && i != 6) {
            Collections.reverse(list);
        }
    }

    public static List<ImageEntity> getImagesOfGroup(GroupEntity groupEntity, int i) {
        List<ImageEntity> queryImagesInGroup = GalleryDatabase.getInstance().queryImagesInGroup(groupEntity, i);
        // A group's own sort settings take precedence over the global ones
        int imageSortType = groupEntity.getImageSortType() > 0 ? groupEntity.getImageSortType() : AppSettings2.getInstance().getAlbumImageSortType();
        boolean imageSortDesc = groupEntity.getImageSortType() > 0 ? groupEntity.isImageSortDesc() : AppSettings2.getInstance().getAlbumImageSortReverse();
        if (imageSortType == 6) {
            Collections.shuffle(queryImagesInGroup);
        } else {
            Collections.sort(queryImagesInGroup, (imageEntity, imageEntity2) -> {
                if (imageSortType != 1) {
                    if (imageSortType != 2) {
                        if (imageSortType != 5) {
                            // Types 1, 2, 5 and 7 sort by file name, size, full path and
                            // last-modified time; any other type sorts by date taken, newest
                            // first.
                            if (imageSortType != 7) {
                                return Long.compare(imageEntity2.getDateTaken(), imageEntity.getDateTaken());
                            }
                            return Long.compare(imageEntity2.getLastModify(), imageEntity.getLastModify());
                        }
                        return imageEntity.getDataPath().compareToIgnoreCase(imageEntity2.getDataPath());
                    }
                    return Long.compare(imageEntity.getSize(), imageEntity2.getSize());
                }
                return FilePathUtils.getFileName(imageEntity.getDataPath()).compareToIgnoreCase(FilePathUtils.getFileName(imageEntity2.getDataPath()));
            });
        }
        if (imageSortDesc && imageSortType != 6) {
            Collections.reverse(queryImagesInGroup);
        }
        return queryImagesInGroup;
    }

    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        String pathFromUri = getPathFromUri(context, uri);
        ImageEntity imageEntity = null;
        if (pathFromUri == null) {
            return null;
        }
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // Only rows with media types 1 and 3 match, so a path to any other kind of file gives
            // null.
            Cursor cursor = context.getContentResolver().query(contentUri, null, "_data=? AND media_type in (1, 3)", new String[]{pathFromUri}, null);
            // The cursor is closed only when it has rows; an empty cursor that is not null stays
            // open.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    imageEntity = new ImageEntity();
                    ImageCursorReader.fillFromCursor(cursor, imageEntity);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageEntity;
    }

    public static String generateUniqueAlbumName(Context context, List<GroupEntity> list) {
        // Numbers 1 to 999 are tried in order, and the first name not yet used is returned, e.g.
        // with "New album 1" taken the result is "New album 2"; if all are taken the result is an
        // empty string.
        for (int i = 1; i < 1000; i++) {
            String str = context.getString(ResIds.newAlbum) + " " + i;
            if (!containsBucketName(str, list)) {
                return str;
            }
        }
        return "";
    }
}
