/*
 * Builds the album and image lists a media gallery shows, and answers small questions about
 * selections of images. Ordinary albums come from getAllGroups: createDefaultGroups adds the
 * built-in albums that have items, GalleryDatabase adds the stored albums, and sortGroups merges
 * saved settings, orders the list and puts pinned albums on top. Named vault albums are built from
 * hidden images in loadAlbumGroupsFromImages and ordered by applySavedSortOrder. groupImages,
 * sortImages and getImagesOfGroup order images with the sort type and reverse flags held in
 * AppSettings2. getImageFromUri turns a content or file Uri into an ImageEntity through
 * MediaStore.
 */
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
    /**
     * Fixed folder paths, computed once when the class loads from the external storage root.
     * isSystemAlbum compares them case-insensitively, and the default albums use them as their
     * album paths.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    public static List<GroupEntity> groupList;

    public static List<ImageEntity> flattenImageGroups(List<ImageGroupEntity> list) {
        // A new list is built on each call, so callers may change it without touching the groups.
        ArrayList images = new ArrayList();
        if (list == null) {
            return images;
        }
        // Images are appended group by group, so the result keeps the groups' order and each
        // group's inner order.
        for (int i = 0; i < list.size(); i++) {
            images.addAll(list.get(i).getImages());
        }
        return images;
    }

    public static boolean isAlbumPathExisting(String albumPath) {
        // The lookup runs against a fresh database query on each call, and the match is exact and
        // case-sensitive.
        return containsAlbumPath(GalleryDatabase.getInstance().queryAlbumsWithStats(false), albumPath);
    }

    public static boolean containsAlbumPath(List<GroupEntity> list, String albumPath) {
        // The first album whose path equals albumPath exactly ends the scan; an empty list gives
        // false.
        for (GroupEntity groupEntity : list) {
            if (groupEntity.getAlbumPath().equals(albumPath)) {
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

    public static boolean hasVideoGifOrSvg(List<ImageEntity> list) {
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
        // An empty list gives false, so a collage is offered only when at least one image is
        // present.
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
        // Stops at the first vault item; an empty list gives false.
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isPrivacy()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSystemAlbum(GroupEntity groupEntity) {
        // The ids 1, 2, 3, 4, 6 and 7 are the ones createDefaultGroups gives its built-in albums,
        // and 8 and 9 also count. Any album whose path matches one of the fixed folders counts
        // too, ignoring case, so a stored album for DCIM/Camera is treated the same as the
        // built-in Camera group.
        return groupEntity.getId() == 3 || groupEntity.getId() == 7 || groupEntity.getId() == 6 || groupEntity.getId() == 2 || groupEntity.getId() == 4 || groupEntity.getId() == 1 || groupEntity.getId() == 9 || groupEntity.getId() == 8 || groupEntity.getAlbumPath().equalsIgnoreCase(cameraPath) || groupEntity.getAlbumPath().equalsIgnoreCase(collagesPath) || groupEntity.getAlbumPath().equalsIgnoreCase(downloadsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(screenshotsPath) || groupEntity.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath);
    }

    public static boolean containsBucketName(String bucketName, List<GroupEntity> list) {
        boolean found;
        // Scans until the first album whose bucket name equals bucketName exactly; case matters,
        // and an empty list gives false.
        Iterator<GroupEntity> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = false;
                break;
            } else if (it.next().getBucketName().equals(bucketName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean isSystemBucket(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        // A bucket counts only when its id equals one of the four hash constants kept in
        // GalleryDatabase.
        return bucketId == GalleryDatabase.albumHashOne || bucketId == GalleryDatabase.albumHashFour || bucketId == GalleryDatabase.albumHashTwo || bucketId == GalleryDatabase.albumHashThree;
    }

    private static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // A file Uri already carries its path, so no resolver query is needed.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor or a result with no rows means the Uri can't be resolved, and the
            // caller gets null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read, and a usable path column there is returned as is.
            int columnIndex = cursor.getColumnIndex("_data");
            if (columnIndex != -1) {
                return cursor.getString(columnIndex);
            }
            // Without a path column, look the file up by its display name and size
            int nameIndex = cursor.getColumnIndex("_display_name");
            int sizeIndex = cursor.getColumnIndex("_size");
            if (nameIndex != -1 && sizeIndex != -1) {
                return queryPathByNameAndSize(context, cursor.getString(nameIndex), cursor.getLong(sizeIndex));
            }
            return null;
        } catch (Exception e) {
            // Any failure during the query or read gives null instead of being thrown; the finally
            // block still closes the cursor.
            e.printStackTrace();
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    private static String queryPathByNameAndSize(Context context, String displayName, long size) {
        Cursor cursor = null;
        try {
            // Searches every external MediaStore file for the same display name and byte size;
            // when several files match, the first row the provider returns wins.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{displayName, String.valueOf(size)}, null);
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
        // Only visible images are used, and among them only those carrying a vault album name take
        // part in grouping.
        List<ImageEntity> visibleImages = HideAlbumDao.getInstance().queryVisible(false);
        ArrayList<ImageEntity> namedImages = new ArrayList<>();
        ArrayList<GroupEntity> groups = new ArrayList<>();
        for (ImageEntity imageEntity : visibleImages) {
            if (!TextUtils.isEmpty(imageEntity.getTempPrivacyAlbum())) {
                namedImages.add(imageEntity);
            }
        }
        // Sorting by album name first makes images of one album contiguous, so the loop below can
        // split the list into runs.
        Collections.sort(namedImages, (first, second) -> {
            return first.getTempPrivacyAlbum().compareToIgnoreCase(second.getTempPrivacyAlbum());
        });
        GroupEntity groupEntity = null;
        int count = 0;
        for (ImageEntity imageEntity : namedImages) {
            // A new group starts whenever the album name differs from the current group's name.
            // The group's path and album path are both taken from the first image of the run.
            if (groupEntity == null || !imageEntity.getTempPrivacyAlbum().equals(groupEntity.getBucketName())) {
                GroupEntity newGroup = new GroupEntity();
                // -1 is the sort position kept when no saved album later supplies one.
                newGroup.setSort(-1);
                newGroup.setBucketName(imageEntity.getTempPrivacyAlbum());
                newGroup.setPath(imageEntity.getDataPath());
                newGroup.setAlbumPath(newGroup.getPath());
                groups.add(newGroup);
                // The count restarts for each group and is written after every image, so after the
                // last image it holds the run's length. Example: names A, A, B give A a count of 2
                // and B a count of 1.
                count = 0;
                groupEntity = newGroup;
            }
            count++;
            groupEntity.setCount(count);
        }
        applySavedSortOrder(groups);
        return groups;
    }

    private static void applySavedSortOrder(List<GroupEntity> list) {
        // Saved album records are matched by bucket name; when several match, the last one's
        // values remain.
        List<GroupEntity> albums = HideAlbumDao.getInstance().getAlbums();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity savedAlbum : albums) {
                if (savedAlbum.getBucketName().equals(groupEntity.getBucketName())) {
                    groupEntity.setDateTaken(savedAlbum.getDateTaken());
                    groupEntity.setSort(savedAlbum.getSort());
                    groupEntity.setCoverPath(savedAlbum.getCoverPath());
                    groupEntity.setImageSortType(savedAlbum.getImageSortType());
                    groupEntity.setImageSortDesc(savedAlbum.isImageSortDesc());
                }
            }
        }
        int privateFolderSortType = AppSettings2.getInstance().getPrivateFolderSortType();
        // Type 3 puts the newest date taken first, type 1 orders names with a locale collator,
        // type 2 puts the smallest count first, and type 4 uses the saved sort position in
        // ascending order. Any other value leaves the grouping order unchanged.
        if (privateFolderSortType == 3) {
            Collections.sort(list, (first, second) -> {
                if (first.getDateTaken() == second.getDateTaken()) {
                    return 0;
                }
                return first.getDateTaken() > second.getDateTaken() ? -1 : 1;
            });
        } else if (privateFolderSortType == 1) {
            // The collator follows English when the English setting is on, otherwise the current
            // app locale, so names sort the way that language does.
            Collator instance = Collator.getInstance(AppSettings2.getInstance().getUseEnglish() ? Locale.ENGLISH : ActivityLifecycleHelper.getCurrentLocale());
            Collections.sort(list, (first, second) -> {
                if (TextUtils.isEmpty(first.getBucketName()) || TextUtils.isEmpty(second.getBucketName())) {
                    return -1;
                }
                return instance.compare(first.getBucketName(), second.getBucketName());
            });
        } else if (privateFolderSortType == 2) {
            Collections.sort(list, (first, second) -> {
                return first.getCount() - second.getCount();
            });
        } else if (privateFolderSortType == 4) {
            Collections.sort(list, (first, second) -> {
                if (first.getSort() == second.getSort()) {
                    return 0;
                }
                return first.getSort() < second.getSort() ? -1 : 1;
            });
        }
        // Reversal applies to every sort type except 4, so saved manual positions always read in
        // their stored order.
        if (!AppSettings2.getInstance().getPrivacyFolderSortReverse() || privateFolderSortType == 4) {
            return;
        }
        Collections.reverse(list);
    }

    private static List<GroupEntity> createDefaultGroups(Context context, int viewMode) {
        // Each built-in album gets a fixed id, a localized title and either a real folder or a
        // label as its path. The ids here are the ones isSystemAlbum and isSpecialAlbum test.
        GroupEntity cameraGroup = new GroupEntity(1, context.getString(ResIds.albumCamera), cameraPath);
        GroupEntity videosGroup = new GroupEntity(3, context.getString(ResIds.albumVideos), "Videos");
        GroupEntity favoritesGroup = new GroupEntity(2, context.getString(ResIds.albumFavorites), "Favorites");
        GroupEntity screenshotsGroup = new GroupEntity(7, context.getString(ResIds.albumScreenshots), screenshotsPath);
        GroupEntity locationsGroup = new GroupEntity(6, context.getString(ResIds.albumLocations), "Locations");
        GroupEntity collagesGroup = new GroupEntity(4, context.getString(ResIds.albumCollages), collagesPath);
        // Stats are filled for the given view mode before any count is checked below, so the same
        // album can be shown or hidden depending on the mode.
        GalleryDatabase.getInstance().fillGroupStats(cameraGroup, viewMode);
        GalleryDatabase.getInstance().fillGroupStats(videosGroup, viewMode);
        GalleryDatabase.getInstance().fillGroupStats(favoritesGroup, viewMode);
        GalleryDatabase.getInstance().fillGroupStats(screenshotsGroup, viewMode);
        GalleryDatabase.getInstance().fillGroupStats(locationsGroup, viewMode);
        GalleryDatabase.getInstance().fillGroupStats(collagesGroup, viewMode);
        ArrayList groups = new ArrayList();
        // lastSort is the sort position handed to the last album added, so the albums present get
        // consecutive positions.
        int lastSort = 0;
        if (cameraGroup.getCount() > 0) {
            cameraGroup.setAlbumType(2);
            cameraGroup.setSort(0);
            groups.add(cameraGroup);
        }
        // Videos always gets position 1, even when Camera is empty. Example: Camera empty, Videos
        // and Favorites present gives Videos 1 and Favorites 2; with Camera and Videos both empty,
        // Favorites gets 1.
        if (videosGroup.getCount() > 0) {
            videosGroup.setAlbumType(2);
            lastSort = 1;
            videosGroup.setSort(1);
            groups.add(videosGroup);
        }
        if (favoritesGroup.getCount() > 0) {
            lastSort++;
            favoritesGroup.setAlbumType(2);
            favoritesGroup.setSort(lastSort);
            groups.add(favoritesGroup);
        }
        if (screenshotsGroup.getCount() > 0) {
            // Screenshots gathers DCIM/Screenshots and Pictures/Screenshots; its folder is the one
            // that holds its newest item, so what is copied or moved into it lands beside them.
            screenshotsGroup.setAlbumPath(FileUtils.getParentPath(screenshotsGroup.getPath()));
            lastSort++;
            screenshotsGroup.setAlbumType(2);
            screenshotsGroup.setSort(lastSort);
            groups.add(screenshotsGroup);
        }
        if (collagesGroup.getCount() > 0) {
            // Collages always joins the list when it has items, but it gets album type 2 and a
            // sort position only under album sort type 4, the type that orders by those positions.
            if (AppSettings2.getInstance().getAlbumSortType() == 4) {
                lastSort++;
                collagesGroup.setAlbumType(2);
                collagesGroup.setSort(lastSort);
            }
            groups.add(collagesGroup);
        }
        // Locations is shown only when the location-album setting is on and it has items. Its
        // position is not written back to lastSort because nothing is numbered after it.
        if (AppSettings2.getInstance().getShowLocationAlbum() && locationsGroup.getCount() > 0) {
            if (AppSettings2.getInstance().getAlbumSortType() == 4) {
                int nextSort = lastSort + 1;
                locationsGroup.setAlbumType(2);
                locationsGroup.setSort(nextSort);
            }
            groups.add(locationsGroup);
        }
        return groups;
    }

    public static ArrayList<ImageGroupEntity> groupImages(List<ImageEntity> list) {
        ImageGroupEntity imageGroupEntity;
        // Type 2 groups images by the day label of their encrypt time; every other value groups
        // them by bucket.
        int privacySortType = AppSettings2.getInstance().getPrivacySortType();
        ArrayList<ImageGroupEntity> groups = new ArrayList<>();
        String lastLabel = null;
        if (list != null && !list.isEmpty()) {
            int lastBucketId = 0;
            imageGroupEntity = null;
            if (privacySortType == 2) {
                // The direction depends on AppSettings.showHidden: when it is off, larger encrypt
                // times come first; when it is on, smaller ones come first.
                Collections.sort(list, (first, second) -> {
                    if (second.getEncryptTime() > first.getEncryptTime()) {
                        return !AppSettings.showHidden ? 1 : -1;
                    } else if (second.getEncryptTime() == first.getEncryptTime()) {
                        return 0;
                    } else {
                        return AppSettings.showHidden ? 1 : -1;
                    }
                });
                DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(AppActivityTracker.getInstance().getApplication());
                for (ImageEntity imageEntity : list) {
                    String label = dateLabelFormatter.formatLabel(imageEntity.getEncryptTime());
                    // Images whose date labels match in a row share one group, so the sort above
                    // must run first or the same label would appear more than once.
                    if (imageGroupEntity == null || !label.equals(lastLabel)) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        imageGroupEntity.setName(label);
                        lastLabel = label;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            } else {
                // This first pass orders by bucket id, so the stable name sort below keeps buckets
                // that share a name in id order and keeps each bucket's images together.
                Collections.sort(list, (first, second) -> {
                    return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
                });
                final Collator instance = Collator.getInstance(AppSettings2.getInstance().getUseEnglish() ? Locale.ENGLISH : ActivityLifecycleHelper.getCurrentLocale());
                Collections.sort(list, (first, second) -> {
                    // Items in a bucket named Camera are placed ahead of all others before the
                    // collator decides the rest.
                    if ("Camera".equals(second.getBucketName())) {
                        return 1;
                    }
                    if ("Camera".equals(first.getBucketName())) {
                        return -1;
                    }
                    if (TextUtils.isEmpty(first.getBucketName()) || TextUtils.isEmpty(second.getBucketName())) {
                        return -1;
                    }
                    return instance.compare(first.getBucketName(), second.getBucketName());
                });
                for (ImageEntity imageEntity : list) {
                    int bucketId = imageEntity.getBucketId();
                    // A group ends whenever the bucket id changes. Because lastBucketId starts at
                    // 0 and is set to each id, an image with bucket id 0 always starts a new group
                    // of its own.
                    if (imageGroupEntity == null || lastBucketId == 0 || bucketId != lastBucketId) {
                        imageGroupEntity = new ImageGroupEntity();
                        groups.add(imageGroupEntity);
                        imageGroupEntity.setName(imageEntity.getBucketName());
                        lastBucketId = bucketId;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            }
        }
        return groups;
    }

    public static List<GroupEntity> getSpecialGroups(Context context) {
        // Builds the full list for the last used view mode, then drops the albums whose ids
        // isSpecialAlbum matches.
        List<GroupEntity> allGroups = getAllGroups(context, AppSettings.lastViewMode);
        CollectionUtil.removeIf(allGroups, groupEntity -> {
            return isSpecialAlbum(groupEntity);
        });
        return allGroups;
    }

    private static boolean isSpecialAlbum(GroupEntity groupEntity) {
        // Matches ids 3, 6 and 2, the ids createDefaultGroups gives Videos, Locations and
        // Favorites.
        return groupEntity.getId() == 3 || groupEntity.getId() == 6 || groupEntity.getId() == 2;
    }

    public static List<GroupEntity> getGroupsWithoutLocation(Context context, int viewMode) {
        List<GroupEntity> allGroups = getAllGroups(context, viewMode);
        // Removes only the group with id 6, the Locations album from createDefaultGroups, and
        // keeps the order set by getAllGroups.
        CollectionUtil.removeIf(allGroups, groupEntity -> {
            return isLocationAlbum(groupEntity);
        });
        return allGroups;
    }

    private static boolean isLocationAlbum(GroupEntity groupEntity) {
        // Id 6 is the id createDefaultGroups assigns to the Locations group.
        return groupEntity.getId() == 6;
    }

    public static List<GroupEntity> getAllGroups(Context context, int viewMode) {
        // Built-in albums come first, so under the default order they sit ahead of stored albums
        // before sortGroups reorders the list in place.
        List<GroupEntity> groups = createDefaultGroups(context, viewMode);
        groups.addAll(GalleryDatabase.getInstance().queryAlbumsByFilter(viewMode));
        sortGroups(groups);
        return groups;
    }

    private static void sortGroups(List<GroupEntity> list) {
        // Saved settings must be merged first, because pin times, sort positions and album types
        // used below come from them.
        applySavedSettings(list);
        // Pinned albums are sorted separately and always stay on top
        List<GroupEntity> pinned = new ArrayList<>();
        for (GroupEntity groupEntity : list) {
            if (groupEntity.isPin()) {
                groupEntity.setAlbumType(2);
                pinned.add(groupEntity);
            }
        }
        if (!pinned.isEmpty()) {
            // Pinned albums leave the list before sorting, with the newest pin time first, so no
            // sort type or reversal can move them off the top.
            list.removeAll(pinned);
            Collections.sort(pinned, (first, second) -> {
                if (first.getPinTime() == second.getPinTime()) {
                    return 0;
                }
                return first.getPinTime() > second.getPinTime() ? -1 : 1;
            });
        }
        int albumSortType = AppSettings2.getInstance().getAlbumSortType();
        if (albumSortType == 1) {
            // Each two-pass branch sorts by bucket id first; the stable second sort then breaks
            // ties in its key by bucket id. Type 1 orders by name ignoring case, type 2 by count
            // in ascending order, type 7 by newest last change, and type 3 by newest date taken.
            Collections.sort(list, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(list, (first, second) -> {
                if (TextUtils.isEmpty(first.getBucketName()) || TextUtils.isEmpty(second.getBucketName())) {
                    return -1;
                }
                return first.getBucketName().compareToIgnoreCase(second.getBucketName());
            });
        } else if (albumSortType == 2) {
            Collections.sort(list, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(list, (first, second) -> {
                return first.getCount() - second.getCount();
            });
        } else if (albumSortType == 7) {
            Collections.sort(list, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(list, (first, second) -> {
                if (first.getLastModify() == second.getLastModify()) {
                    return 0;
                }
                return first.getLastModify() > second.getLastModify() ? -1 : 1;
            });
        } else if (albumSortType == 3) {
            Collections.sort(list, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(list, (first, second) -> {
                if (first.getDateTaken() == second.getDateTaken()) {
                    return 0;
                }
                return first.getDateTaken() > second.getDateTaken() ? -1 : 1;
            });
        } else if (albumSortType == 4) {
            // Type 4 orders by the saved sort position in ascending order, and type 5 orders by
            // album path ignoring case.
            Collections.sort(list, (first, second) -> {
                if (first.getSort() == second.getSort()) {
                    return 0;
                }
                return first.getSort() < second.getSort() ? -1 : 1;
            });
        } else if (albumSortType == 5) {
            Collections.sort(list, (first, second) -> {
                return first.getAlbumPath().compareToIgnoreCase(second.getAlbumPath());
            });
        } else if (albumSortType != 6) {
            // Default order: system albums first, then the rest
            ArrayList systemAlbums = new ArrayList();
            for (GroupEntity groupEntity : list) {
                // Under type 0 and any value not handled above, system albums move to the front in
                // their current order. DCIM/Pictures counts as one only when the collage-path
                // setting is on.
                if (isSystemAlbum(groupEntity) || (groupEntity.getAlbumPath().equals(picturesPath) && AppSettings2.getInstance().getReplaceCollagePathVersion())) {
                    groupEntity.setAlbumType(2);
                    systemAlbums.add(groupEntity);
                } else {
                    groupEntity.setAlbumType(1);
                }
            }
            list.removeAll(systemAlbums);
            list.addAll(0, systemAlbums);
            // This branch writes the remaining albums, which exclude the pinned ones, back to the
            // database with their new album types.
            GalleryDatabase.getInstance().insertAlbums(list);
        } else {
            // Type 6 gives a random order on each call.
            Collections.shuffle(list);
        }
        // Reversal is skipped for types 4 and 0, so manual positions and the system-first order
        // are never flipped; shuffled and other lists can be reversed.
        if (AppSettings2.getInstance().getMainAlbumSortReverse() && albumSortType != 4 && albumSortType != 0) {
            Collections.reverse(list);
        }
        if (pinned.isEmpty()) {
            return;
        }
        // Pinned albums go back to the front last, in their pin-time order, unaffected by
        // reversal.
        list.addAll(0, pinned);
    }

    private static void applySavedSettings(List<GroupEntity> list) {
        List<GroupEntity> savedAlbums = GalleryDatabase.getInstance().queryAlbums();
        for (GroupEntity groupEntity : list) {
            for (GroupEntity savedAlbum : savedAlbums) {
                // A saved record applies to an album when the two album paths match exactly; when
                // several match, the last record's values remain.
                if (savedAlbum.getAlbumPath().equals(groupEntity.getAlbumPath())) {
                    // A saved cover is used only when it is set and the file still exists, so a
                    // deleted cover falls back to the album's own thumbnail. The orientation is
                    // looked up from the saved record's path.
                    if (!TextUtils.isEmpty(savedAlbum.getCoverPath()) && app.util.FileUtils.exists(savedAlbum.getCoverPath())) {
                        groupEntity.setPath(savedAlbum.getCoverPath());
                        groupEntity.setCoverPath(savedAlbum.getCoverPath());
                        groupEntity.setOrientation(GalleryDatabase.getInstance().queryOrientationByPath(savedAlbum.getPath()));
                    }
                    // These fields are copied whenever a record matches, even when its cover is
                    // missing or gone.
                    groupEntity.setSort(savedAlbum.getSort());
                    groupEntity.setPhotoAlbumSort(savedAlbum.getPhotoAlbumSort());
                    groupEntity.setVideoAlbumSort(savedAlbum.getVideoAlbumSort());
                    groupEntity.setDefaultSort(savedAlbum.getDefaultSort());
                    groupEntity.setPinTime(savedAlbum.getPinTime());
                    groupEntity.setAlbumType(savedAlbum.getAlbumType());
                    groupEntity.setImageSortType(savedAlbum.getImageSortType());
                    groupEntity.setImageSortDesc(savedAlbum.isImageSortDesc());
                }
            }
        }
    }

    public static int getPaddedCount() {
        // Adds a fixed 5 to the number of buckets the database counts.
        return GalleryDatabase.getInstance().countBuckets() + 5;
    }

    public static List<GroupEntity> getSortedGroups() {
        // Each sort type here works like the matching one in sortGroups. Saved settings are merged
        // only for type 4, the only type that needs the saved sort positions.
        List<GroupEntity> groups = GalleryDatabase.getInstance().queryAlbumGroups();
        int otherAlbumSortType = AppSettings2.getInstance().getOtherAlbumSortType();
        if (otherAlbumSortType == 2) {
            Collections.sort(groups, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(groups, (first, second) -> {
                return first.getCount() - second.getCount();
            });
        } else if (otherAlbumSortType == 7) {
            Collections.sort(groups, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(groups, (first, second) -> {
                if (first.getLastModify() == second.getLastModify()) {
                    return 0;
                }
                return first.getLastModify() > second.getLastModify() ? -1 : 1;
            });
        } else if (otherAlbumSortType == 3) {
            Collections.sort(groups, (first, second) -> {
                return Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId()));
            });
            Collections.sort(groups, (first, second) -> {
                if (first.getDateTaken() == second.getDateTaken()) {
                    return 0;
                }
                return first.getDateTaken() > second.getDateTaken() ? -1 : 1;
            });
        } else if (otherAlbumSortType == 4) {
            applySavedSettings(groups);
            Collections.sort(groups, (first, second) -> {
                if (first.getSort() == second.getSort()) {
                    return 0;
                }
                return first.getSort() < second.getSort() ? -1 : 1;
            });
        }
        // Reversal applies to every type but 4; a value not handled above keeps the database
        // order, which is then reversed if the setting is on.
        if (AppSettings2.getInstance().getOtherAlbumSortReverse() && otherAlbumSortType != 4) {
            Collections.reverse(groups);
        }
        return groups;
    }

    public static void sortImages(List<ImageEntity> list, int sortType, boolean reverse) {
        // Type 6 shuffles, and type 1 orders by bucket name with Camera first, using the device's
        // default locale.
        if (sortType == 6) {
            Collections.shuffle(list);
        } else if (sortType == 1) {
            Collator instance = Collator.getInstance(Locale.getDefault());
            Collections.sort(list, (first, second) -> {
                if ("Camera".equals(second.getBucketName())) {
                    return 1;
                }
                if ("Camera".equals(first.getBucketName())) {
                    return -1;
                }
                if (TextUtils.isEmpty(first.getBucketName()) || TextUtils.isEmpty(second.getBucketName())) {
                    return -1;
                }
                return instance.compare(first.getBucketName(), second.getBucketName());
            });
        } else {
            Collections.sort(list, (first, second) -> {
                // Type 3 puts the smallest size first, type 4 the newest last change, and type 5
                // the newest date taken. Any other type orders by encrypt time, with the direction
                // set by showHidden as in groupImages.
                if (sortType != 3) {
                    if (sortType != 4) {
                        if (sortType != 5) {
                            if (second.getEncryptTime() > first.getEncryptTime()) {
                                return !AppSettings.showHidden ? 1 : -1;
                            }
                            if (second.getEncryptTime() == first.getEncryptTime()) {
                                return 0;
                            }
                            return AppSettings.showHidden ? 1 : -1;
                        }
                        return Long.compare(second.getDateTaken(), first.getDateTaken());
                    }
                    return Long.compare(second.getLastModify(), first.getLastModify());
                }
                return Long.compare(first.getSize(), second.getSize());
            });
        }
        // A shuffled list is never reversed, since its order has no direction.
        if (reverse && sortType != 6) {
            Collections.reverse(list);
        }
    }

    public static List<ImageEntity> getImagesOfGroup(GroupEntity groupEntity, int viewMode) {
        List<ImageEntity> images = GalleryDatabase.getInstance().queryImagesInGroup(groupEntity, viewMode);
        // A group's own sort settings take precedence over the global ones
        int imageSortType = groupEntity.getImageSortType() > 0 ? groupEntity.getImageSortType() : AppSettings2.getInstance().getAlbumImageSortType();
        // The direction comes from the same source as the type. Example: a group whose image sort
        // type is 0 uses both the global type and the global reverse flag, and its own descending
        // flag is ignored.
        boolean imageSortDesc = groupEntity.getImageSortType() > 0 ? groupEntity.isImageSortDesc() : AppSettings2.getInstance().getAlbumImageSortReverse();
        if (imageSortType == 6) {
            Collections.shuffle(images);
        } else {
            Collections.sort(images, (first, second) -> {
                // Type 1 compares file names ignoring case, type 2 puts the smallest size first,
                // type 5 compares full paths ignoring case, and type 7 puts the newest last change
                // first. Every other type, 3 included, puts the newest date taken first.
                if (imageSortType != 1) {
                    if (imageSortType != 2) {
                        if (imageSortType != 5) {
                            if (imageSortType != 7) {
                                return Long.compare(second.getDateTaken(), first.getDateTaken());
                            }
                            return Long.compare(second.getLastModify(), first.getLastModify());
                        }
                        return first.getDataPath().compareToIgnoreCase(second.getDataPath());
                    }
                    return Long.compare(first.getSize(), second.getSize());
                }
                return FilePathUtils.getFileName(first.getDataPath()).compareToIgnoreCase(FilePathUtils.getFileName(second.getDataPath()));
            });
        }
        if (imageSortDesc && imageSortType != 6) {
            Collections.reverse(images);
        }
        return images;
    }

    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        // The result is null when the Uri can't be resolved to a path, when no MediaStore row has
        // that path, or when the query fails.
        String pathFromUri = getPathFromUri(context, uri);
        ImageEntity imageEntity = null;
        if (pathFromUri == null) {
            return null;
        }
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // Media types 1 and 3 are MediaStore's image and video types, so a path that points to
            // any other kind of file gives null.
            Cursor cursor = context.getContentResolver().query(contentUri, null, "_data=? AND media_type in (1, 3)", new String[]{pathFromUri}, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    imageEntity = new ImageEntity();
                    // Only the first matching row is read into the new entity.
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
        // Tries the localized new-album title followed by 1 up to 999 and returns the first name
        // not already used as a bucket name. Example: with the names ending in 1 and 2 taken, the
        // one ending in 3 is returned.
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResIds.newAlbum) + " " + i;
            if (!containsBucketName(name, list)) {
                return name;
            }
        }
        // An empty string is returned when all 999 names are taken.
        return "";
    }
}
