/*
 * Static entry points for acting on gallery media: restoring from and moving into the vault,
 * trashing, permanent deletion and trash expiry, copying or moving into an album, renaming,
 * rotating, favourites, and handing a file to other apps through intents, printing, wallpaper
 * setup and shortcut creation. Most file operations share one pattern: entities are wrapped in
 * ElementHolder items, a TaskCanceller gets a TaskListener whose onItemStart (where used) sets
 * each entity's new path and whose onItemDone updates GalleryDatabase or HideAlbumDao and
 * FileListProvider, and a CompleteListener reports the batch through the ResultCallback, toasts
 * and ImageItem events before TaskManager.submit starts it. Entities are changed in place, so a
 * path set in onItemStart is read back in onItemDone. Work that touches only the database runs on
 * ThreadPool or directly on the caller's thread.
 */
package app.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.print.PrintHelper;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery2.AlbumListHelper;
import app.gallery2.AppHelper;
import app.thread.ThreadPool;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.database.HideAlbumDao;
import app.dialog2.ActionMenuDialog;
import app.dialog2.ActionPopup;
import app.dialog2.AutoDismissPopup;
import app.dialog2.ConfirmImagesDialog;
import app.dialog2.DeleteConfirmPopup;
import app.dialog2.MessageDialog;
import app.editor.EditorLauncher;
import app.editorconfig.EditorOptions;
import app.model.ImageItem;
import app.model.ImageHolder;
import app.model.MainThreadDispatcher;
import app.gift.GiftManager;
import appwall.GiftDialog;
import app.helper.ImageActionHelper;
import app.helper.ImageEditLauncher;
import app.helper.LoginHelper;
import app.history.EditRecorder;
import app.image.ImageLoader;
import app.listener.TaskListener;
import app.media.DefaultOptions;
import app.media.MediaElement;
import app.message.ErrorMessages;
import app.operation.AlbumCopyItem;
import app.operation.DeleteItem;
import app.operation.ElementHolder;
import app.operation.ImageTaskItem;
import app.operation.MoveItem;
import app.operation.RenameFileItem;
import app.operation.TaskCanceller;
import app.res2.ResIds;
import app.shortcut.ShortcutCreator;
import app.space.SpaceUtil;
import app.storage.FeatureUtils;
import app.storage.FilePathUtils;
import app.storage.HiddenFileNamer;
import app.task.FileListProvider;
import app.task.TaskManager;
import app.util.AppUtil;
import app.util.CollectionUtil;
import app.util.DeviceUtil;
import app.util.ToastUtils;
import app.ui2.BaseDialog;

/**
 * Holds only static methods and no fields; all state lives in the arguments, the entities the
 * methods change and the singletons they call.
 */
public class MediaActions {

    /**
     * Reports the end of an action. For task-based actions success is true when at least one item
     * succeeded (successCount > 0); the paths that only touch HideAlbumDao report true
     * unconditionally through runOnUiThread. Callers may pass null, and every call site here
     * checks for it.
     */
    public interface ResultCallback {
        void onFinished(boolean success);
    }

    /**
     * Passes afterCopy as true, so a successful copy or move finishes the activity with RESULT_OK.
     */
    public static void copyImagesToAlbum(BaseActivity baseActivity, List<ImageEntity> list, GroupEntity groupEntity) {
        confirmAlbumCopy(baseActivity, list, groupEntity, true);
    }

    /**
     * Stops with no message of its own when FileUtils.hasEnoughSpace returns false. The popup gets
     * the item count and the target bucket name, and the boolean its lambda receives picks copy or
     * move; no file work starts until the popup fires that lambda.
     */
    public static void confirmAlbumCopy(BaseActivity baseActivity, List<ImageEntity> list, GroupEntity groupEntity, boolean afterCopy) {
        if (!FileUtils.hasEnoughSpace(baseActivity, list, groupEntity.getAlbumPath())) {
            return;
        }
        DeleteConfirmPopup confirmPopup = new DeleteConfirmPopup(baseActivity, list.size(), groupEntity.getBucketName(), isCopy -> {
            copyOrMoveImages(baseActivity, list, groupEntity, afterCopy, isCopy);
        });
        confirmPopup.show();
    }

    /**
     * Confirming the dialog runs removeImages, which brings the given entities back out of the
     * trash and reports through callback.
     */
    public static void showStorageDialog(BaseActivity baseActivity, List<ImageEntity> list, ResultCallback callback) {
        // Refuses to start when SpaceUtil reports 50 * 1000 * 1000 = 50,000,000 or less, showing
        // lowStorageMessage instead; the callback is not called.
        if (SpaceUtil.getAvailableSpace() <= 50 * 1000 * 1000) {
            ToastUtils.showToast(baseActivity, ErrorMessages.lowStorageMessage);
            return;
        }
        BaseDialog dialog = new MessageDialog(baseActivity, view -> {
            removeImages(list, callback, baseActivity, view);
        });
        // An exception from show() is swallowed, so the action simply does not start and the
        // callback is never called.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    private static void removeImages(List<ImageEntity> list, ResultCallback callback, BaseActivity activity, View v) {
        List<ElementHolder<? extends MediaElement>> itemArrayList = new ArrayList<>();
        List<ImageEntity> imageEntityList = new ArrayList<>();
        // Encrypted entities are restored in the database alone by clearing their trash time;
        // every other entity becomes a file task. With three encrypted and two plain entities, the
        // three are updated at once and a task list of two is submitted.
        for (ImageEntity entity : list) {
            if (entity.isEncrypted()) {
                imageEntityList.add(entity);
            } else {
                itemArrayList.add(new ImageTaskItem(entity));
            }
        }
        if (imageEntityList.size() > 0) {
            HideAlbumDao.getInstance().updateTrashTime(imageEntityList, false);
            // When every entity was encrypted no file work is left, so success is reported,
            // toasted and dispatched here and no task is submitted. In a mixed list this branch is
            // skipped: the encrypted ones are already updated, but the callback and toasts then
            // depend only on the task's successCount.
            if (imageEntityList.size() == list.size()) {
                if (callback != null) {
                    activity.runOnUiThread(() -> callback.onFinished(true));
                }
                ToastUtils.showToast(activity, ResIds.restoreSuccess);
                MainThreadDispatcher.getInstance().dispatch(ImageItem.of(10));
                return;
            }
        }
        TaskCanceller canceller = new TaskCanceller(activity, itemArrayList).withOptions(new DefaultOptions());
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                // The destination is computed from the current hidden path and the stored
                // originalData before the file operation runs; onItemDone reads it back through
                // getNewPath, so it must be set here first.
                entity.setNewPath(HiddenFileNamer.resolveTargetPath(entity.getDataPath(), entity.getOriginalData()));
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    // originPath is captured before setPath overwrites the data path, because
                    // deleteByPath must receive the old hidden path to remove the vault row.
                    String originPath = entity.getDataPath();
                    String newPath = entity.getNewPath();
                    entity.setPath(newPath);
                    // The entity goes into GalleryDatabase with its restored path, and
                    // FileListProvider is told of the change at the new path with the values
                    // ImageCursorReader builds from the entity.
                    GalleryDatabase.getInstance().insertImage(entity);
                    HideAlbumDao.getInstance().deleteByPath(originPath);
                    FileListProvider.getInstance().notifyChanged(newPath, ImageCursorReader.toValues(entity));
                }
            }

        });


        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                // Runs once for the whole batch; one restored item out of five still counts as
                // success and shows restoreSuccess.
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtils.showToast(activity, ResIds.restoreSuccess);
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(10));
                } else {
                    ToastUtils.showToast(activity, ResIds.restoreFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    public static boolean isLoggedIn() {
        // True when either the numeric or the text vault password in AppSettings2 is non-empty;
        // nothing is verified here, only that a password exists.
        return !TextUtils.isEmpty(AppSettings2.getInstance().getSafeNumberPassword()) || !TextUtils.isEmpty(AppSettings2.getInstance().getSafePassword());
    }

    public static boolean moveImagesToPrivacy(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        // Passes a null album name, so setTempPrivacyAlbum is never called for these items.
        return moveImagesToPrivacyNamed(activity, list, null, callback);
    }

    public static boolean moveImagesToPrivacyNamed(BaseActivity activity, List<ImageEntity> list, String name, ResultCallback callback) {
        // Without a stored password no file is touched: the list and callback are parked on the
        // activity with setPendingImages, the login screen is shown and false is returned, leaving
        // the callback uncalled here.
        if (isLoggedIn()) {
            List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
            for (ImageEntity imageEntity : list) {
                taskItems.add(new ImageTaskItem(imageEntity));
            }
            TaskCanceller canceller = new TaskCanceller(activity, taskItems).withOptions(new DefaultOptions());
            // The batch may be cancelled part way; each finished item has already written its
            // database changes in its own onItemDone call.
            canceller.setCancelable(true);
            canceller.setListener(new TaskListener() {

                @Override
                public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    // The hidden name is built from the current path; the third argument is 1 for
                    // images and 3 for everything else.
                    entity.setNewPath(HiddenFileNamer.createHiddenFilePath(context, entity.getDataPath(),
                            entity.isImage() ? 1 : 3));
                }

                @Override
                public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                    if (success) {
                        ImageEntity entity = ((ImageEntity) holder.get());
                        // Order matters: deleteImage runs while the entity still carries its
                        // gallery path, and only then is the old path kept in originalData and the
                        // data path switched to the hidden one. originalData is what
                        // resolveTargetPath later uses to put the file back.
                        String originPath = entity.getDataPath();
                        GalleryDatabase.getInstance().deleteImage(entity);
                        entity.setOriginalData(originPath);
                        entity.setEncryptTime(System.currentTimeMillis());
                        entity.setPath(entity.getNewPath());
                        // A null or empty name leaves the temporary album unset.
                        if (!TextUtils.isEmpty(name)) {
                            entity.setTempPrivacyAlbum(name);
                        }
                        // The vault row is inserted after the path switch, so HideAlbumDao stores
                        // the hidden path; FileListProvider sees an add at the hidden path and a
                        // delete at the old one.
                        HideAlbumDao.getInstance().insert(entity);
                        FileListProvider.getInstance().notifyAdded(entity.getNewPath());
                        FileListProvider.getInstance().notifyDeleted(originPath);
                    }
                }
            });
            canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
                @Override
                public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                    if (callback != null) {
                        callback.onFinished(successCount > 0);
                    }
                    if (successCount > 0) {
                        // A self-dismissing popup is used when the activity reports its system UI
                        // visible and is not a BasePrivacyActivity; any other activity gets a
                        // plain toast.
                        if (activity.isSystemUiVisible() && !(activity instanceof BasePrivacyActivity)) {
                            new AutoDismissPopup(activity).show();
                        } else {
                            ToastUtils.showToast(activity, ResIds.privacySuccess);
                        }
                        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(6));
                    } else {
                        ToastUtils.showToast(activity, ResIds.privacyFailed);
                    }
                }
            });
            TaskManager.getInstance().submit(canceller);
            return true;
        } else {
            activity.setPendingImages(list, callback);
            LoginHelper.showLogin(activity);
            return false;
        }
    }

    /**
     * Same per-item steps as moveImagesToPrivacyNamed, but with no password check, null options,
     * no toasts and no callback.
     */
    public static void moveImagesToPrivacyQuietly(Context context, List<ImageEntity> list, String name) {
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        for (ImageEntity imageEntity : list) {
            taskItems.add(new ImageTaskItem(imageEntity));
        }
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(null);
        canceller.setCancelable(true);
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                entity.setNewPath(HiddenFileNamer.createHiddenFilePath(context, entity.getDataPath(),
                        entity.isImage() ? 1 : 3));
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    String originPath = entity.getDataPath();
                    GalleryDatabase.getInstance().deleteImage(entity);
                    entity.setOriginalData(originPath);
                    entity.setEncryptTime(System.currentTimeMillis());
                    entity.setPath(entity.getNewPath());
                    if (!TextUtils.isEmpty(name)) {
                        entity.setTempPrivacyAlbum(name);
                    }
                    HideAlbumDao.getInstance().insert(entity);
                    FileListProvider.getInstance().notifyAdded(entity.getNewPath());
                    FileListProvider.getInstance().notifyDeleted(originPath);
                }
            }
        });
        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (successCount > 0) {
                    // On success the entity of the first holder in the task list, which is the
                    // first entity passed in, is published through ImageHolder, followed by
                    // ImageItem.of(0).
                    ImageEntity entity = (ImageEntity) list.get(0).get();
                    MainThreadDispatcher.getInstance().dispatch(ImageHolder.of(entity));
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    public static boolean updateFavorites(Context context, List<ImageEntity> list, boolean isFavorites) {
        // Returns true at once; the database update, toast and event happen later on a ThreadPool
        // thread. The toast follows isFavorites alone and shows even when favCount is 0, while the
        // event is sent only when the count is above zero.
        ThreadPool.getInstance().execute(() -> {
            int favCount = GalleryDatabase.getInstance().updateCollectTimes(list, isFavorites);
            ToastUtils.showToast(context, isFavorites ? ResIds.favoriteAdded : ResIds.favoriteRemoved);
            if (favCount > 0) {
                MainThreadDispatcher.getInstance().dispatch(ImageItem.of(1));
            }
        });
        return true;
    }

    public static boolean renameImageFile(Context context, ImageEntity entity, String targetTitle, ResultCallback callback) {
        // The existence check builds parent + separator + title + ext, where ext is what
        // getExtension(path, true) returns. For a file in /storage/DCIM and title b it tests
        // /storage/DCIM/b followed by that ext, and an existing file stops the rename with
        // nameExists and false.
        String ext = app.util.FileUtils.getExtension(entity.getDataPath(), true);
        String newEntityPath = new File(entity.getDataPath()).getParent() + File.separator + targetTitle + ext;
        if (new File(newEntityPath).exists()) {
            ToastUtils.showToast(context, ResIds.nameExists);
            return false;
        }

        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        // The real target comes from createUniqueNamedPath, computed apart from the check above;
        // the entity carries it in newPath into the RenameFileItem, so no onItemStart work is
        // needed.
        entity.setNewPath(FilePathUtils.createUniqueNamedPath(entity.getDataPath(), targetTitle));
        taskItems.add(new RenameFileItem(entity));

        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(new DefaultOptions());
        canceller.setListener(new TaskListener() {


            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {

                    ImageEntity entity = (ImageEntity) holder.get();
                    String originPath = entity.getDataPath();
                    // setPath moves the entity to its new path first, and updateImageByPath gets
                    // the old path to find the row it rewrites.
                    entity.setPath(entity.getNewPath());
                    GalleryDatabase.getInstance().updateImageByPath(entity, originPath);
                    FileListProvider.getInstance().notifyUpdated(originPath, entity.getNewPath());

                    FileUtils.touchFile(entity.getDataPath());

                    // The media scan reports back asynchronously; its callback stores the new
                    // media id only when the scanned path equals the entity's current path.
                    MediaScannerConnection.scanFile(context, new String[]{entity.getDataPath()}, null, ((path, uri) -> {
                        if (path.equals(entity.getDataPath())) {
                            entity.setMediaId(ContentUris.parseId(uri));
                        }
                    }));
                }
            }

        });
        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> items, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                // A true result also shows renameSuccess and sends ImageItem.of(2); no failure
                // toast is shown on this path.
                if (successCount > 0) {
                    ToastUtils.showToast(context, context.getString(ResIds.renameSuccess));
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(2));
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
        return true;
    }

    /**
     * Runs synchronously on the caller's thread, changing the entity first and then writing it to
     * whichever store holds it.
     */
    public static void rotateImage(ImageEntity entity, int angle) {
        // The sum is reduced modulo 360: an orientation of 270 turned by 180 gives 450 % 360 = 90.
        // Java's % keeps the sign, so 0 turned by -90 stays -90.
        int targetOri = (entity.getOrientation() + angle) % 360;
        entity.setOrientation(targetOri);
        int width = entity.getWidth();
        int height = entity.getHeight();
        // Any angle other than 180 swaps the stored size: a 4000 x 3000 entity turned by 90
        // becomes 3000 x 4000.
        if (angle != 180) {
            entity.setWidth(height);
            entity.setHeight(width);
        }
        // Vault entities live in HideAlbumDao, which receives only the orientation; gallery
        // entities get orientation and the swapped size through GalleryDatabase.
        if (entity.isEncrypted()) {
            HideAlbumDao.getInstance().updateOrientation(entity, targetOri);
        } else {
            GalleryDatabase.getInstance().updateOrientationAndSize(entity, targetOri);
        }
        FileUtils.touchFile(entity.getDataPath());
        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(3));
    }

    public static void shareImage(Context context, ImageEntity entity) {
        // A null entity does nothing.
        if (entity != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The stream is a URI from StorageUtils.getFileUri; from Android N the read and write
            // grants are added so the receiving app can open it. A failing start is only logged.
            shareIntent.putExtra(Intent.EXTRA_STREAM, StorageUtils.getFileUri(context, entity.getDataPath()));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                context.startActivity(Intent.createChooser(shareIntent, context.getString(ResIds.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package that is absent or has no
            // launcher entry; the exception that follows, like any other failure, is swallowed, so
            // nothing opens and nothing is reported.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    public static void openSlideshowApp(BaseActivity activity) {
        String name = "photo.video.maker.music.slideshow";
        // The selector passed to getGifts looks in three passes, each taking the first match: a
        // URL containing the first fragment, then a URL containing the second, then a package name
        // containing name. A later pass runs only when every earlier one found nothing.
        GiftEntity entity = GiftManager.getInstance().getDataSource().getGifts(entities -> {
            for (GiftEntity giftEntity : entities) {
                String url = giftEntity.getUrl();
                if (url != null && url.contains("video" + "maker")) {
                    return giftEntity;
                }
            }
            for (GiftEntity giftEntity : entities) {
                String url = giftEntity.getUrl();
                if (url != null && url.contains("v" + "editorMaker")) {
                    return giftEntity;
                }
            }
            for (GiftEntity giftEntity : entities) {
                String plugPackName = giftEntity.getPackageName();
                if (plugPackName != null && plugPackName.contains(name)) {
                    return giftEntity;
                }
            }
            return null;
        });
        // A matching gift that is not installed is offered through GiftDialog and an installed one
        // is launched. Without a match the package in name is launched if installed, otherwise its
        // store URL is opened, and the gift wall is the last fallback when openUrl returns false.
        if (entity != null) {
            if (!entity.isInstalled()) {
                GiftDialog.show(activity, entity, null);
            } else {
                launchApp(activity, entity.getPackageName());
            }
        } else if (AppUtil.isPackageInstalled(activity, name)) {
            launchApp(activity, name);
        } else {
            String url = AppUtil.buildStoreUrl(name);
            if (!AppUtil.openUrl(activity, url)) {
                GiftManager.getInstance().openGiftWall(activity);
            }
        }
    }

    public static void openCamera(BaseActivity activity) {
        // Starts the still-image camera for result with request code 1; a missing camera app or
        // any other start failure is only logged.
        Intent startCamera = new Intent();
        startCamera.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        try {
            activity.startActivityForResult(startCamera, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void editPhotoChecked(BaseActivity activity, ImageEntity imageEntity) {
        // Editing is refused with smallImageMessage when FileUtils.isSmallImage returns false;
        // otherwise editPhoto runs inside AppHelper.runWithActivity.
        if (!FileUtils.isSmallImage(imageEntity)) {
            ToastUtils.showToast(activity, ErrorMessages.smallImageMessage);
            return;
        }
        AppHelper.runWithActivity(activity, () -> {
            editPhoto(imageEntity, activity);
        });
    }

    private static void editPhoto(ImageEntity imageEntity, BaseActivity activity) {
        String originPath = imageEntity.getDataPath();
        File saveBaseFile = null;
        // An output directory is set only when StorageUtils.needsPermission is true for the source
        // path. A vault entity then saves beside its pre-vault location from originalData, any
        // other beside its current file; in all other cases the output dir stays null.
        if (StorageUtils.needsPermission(originPath)) {
            saveBaseFile = imageEntity.isEncrypted() ? new File(imageEntity.getOriginalData()) : new File(imageEntity.getDataPath());
        }
        // The entity is recorded before the editor starts. One PhotoEditSaveDelegate built from
        // the source path serves as both save delegate and result listener, and 3 goes to
        // EditorLauncher.launch with the options.
        EditRecorder.getInstance().record(imageEntity);
        PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(originPath);
        EditorLauncher.launch(activity, 3,
                new EditorOptions()
                        .setOutputDir(saveBaseFile == null ? null : saveBaseFile.getParent())
                        .setSaveDelegate(saveDelegate)
                        .setResultListener(saveDelegate)
                        .setSourcePath(imageEntity.getDataPath()));
    }

    public static void saveImageAsync(BaseActivity activity, ImageEntity image) {
        // Runs on ThreadPool and creates a launcher shortcut with icon type 1, the loaded bitmap
        // as icon and the file name as label, or the package name when getFileName returns null.
        // Any failure, including loading the bitmap, is only logged.
        ThreadPool.getInstance().execute(() -> {
            try {
                ShortcutCreator shortcutCreator = new ShortcutCreator(activity.baseContext);
                shortcutCreator.setIconType(1);
                Bitmap bitmap = ImageLoader.loadBitmap(activity, image);
                String title = FilePathUtils.getFileName(image.getDataPath());
                shortcutCreator.createShortcut(title == null ? activity.getPackageName() : title, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void openInEditorChecked(BaseActivity activity, ImageEntity image) {
        // Opens the image through ImageEditLauncher with 4 as its third argument, wrapped in
        // AppHelper.runWithActivity.
        AppHelper.runWithActivity(activity, () -> {
            openImageEditor(activity, image);
        });
    }

    private static void openImageEditor(BaseActivity activity, ImageEntity imageEntity) {
        ImageEditLauncher.start(activity, imageEntity, 4);
    }

    public static boolean renameAlbumAsync(GroupEntity groupEntity, String newAlbumName) {
        // Returns true before the rename runs on ThreadPool; the outcome shows only as the
        // ImageItem.of(2) event, sent when renameAlbum's count is above zero.
        ThreadPool.getInstance().execute(() -> {
            renameAlbum(groupEntity, newAlbumName);
        });
        return true;
    }

    private static void renameAlbum(GroupEntity groupEntity, String newAlbumName) {
        int count = GalleryDatabase.getInstance().renameAlbum(groupEntity, newAlbumName);
        if (count > 0) {
            MainThreadDispatcher.getInstance().dispatch(ImageItem.of(2));
        }
    }

    public static void viewImageExternally(Context context, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = StorageUtils.getFileUri(context, entity.getDataPath());
        intent.setDataAndType(uri, entity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResIds.openWith)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The viewer's lock button: files go into the vault, and files already in it come back out.
     */
    public static void encrypt(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        // The first entity decides for the whole list: if it reports isPrivacy, every entity goes
        // through resetImageTitles, otherwise every entity goes through moveImagesToPrivacy. An
        // empty list takes the second branch.
        if (!list.isEmpty() && list.get(0).isPrivacy()) {
            resetImageTitles(activity, list, callback);
        } else {
            moveImagesToPrivacy(activity, list, callback);
        }
    }

    /**
     * Hands the video to an editing app of the user's choice.
     */
    public static void editVideo(Context context, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(StorageUtils.getFileUri(context, entity.getDataPath()), "video/*");
        // Unlike the other intent helpers, the read and write grants are added on every SDK level;
        // a failing start is only logged.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResIds.edit)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the picture to the system print service, fitted to the page.
     */
    public static void print(Activity activity, ImageEntity entity) {
        // decodeFile loads the whole file at full resolution and returns null for a file it cannot
        // decode, which ends the method with operationFailed.
        Bitmap bitmap = BitmapFactory.decodeFile(entity.getDataPath());
        if (bitmap == null) {
            ToastUtils.showToast(activity, ResIds.operationFailed);
            return;
        }
        PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // The print job is named after the file name from getFileName.
        printHelper.printBitmap(FilePathUtils.getFileName(entity.getDataPath()), bitmap);
    }

    public static ActionPopup showCollageDialog(BaseActivity activity, List<ImageEntity> list) {
        // isPhoto is true for entities whose isImage is false, so this filter leaves only images.
        // The caller's own list object is filtered, and both actions below read it after
        // filtering.
        CollectionUtil.removeIf(list, entity -> isPhoto(entity));
        ActionPopup dialog = new ActionPopup(activity, new ActionPopup.ActionListener() {
            @Override
            public boolean onFirstAction() {
                // More than 9 images refuses the first action with the selectLimit message and
                // returns false. The second action works the same with a limit of 18, so 12 images
                // can use only the second.
                if (list.size() > 9) {
                    ToastUtils.showToast(activity, activity.getString(ResIds.selectLimit, 9));
                    return false;
                }
                AppHelper.runWithActivity(activity, () -> {
                    openFirst(activity, list);
                });
                return true;
            }

            @Override
            public boolean onSecondAction() {
                if (list.size() > 18) {
                    ToastUtils.showToast(activity, activity.getString(ResIds.selectLimit, 18));
                    return false;
                }
                AppHelper.runWithActivity(activity, () -> {
                    openSecond(activity, list);
                });
                return true;
            }

            private static void openFirst(BaseActivity activity, List<ImageEntity> list) {
                // Both launchers set AppHelper's enabled flag first, but only when started from
                // MainActivity.
                if (activity instanceof MainActivity) {
                    AppHelper.setEnabledFlag(true);
                }
                ImageActionHelper.launchFirst(activity, list);
            }

            private static void openSecond(BaseActivity activity, List<ImageEntity> list) {
                if (activity instanceof MainActivity) {
                    AppHelper.setEnabledFlag(true);
                }
                ImageActionHelper.launchSecond(activity, list);
            }
        });
        dialog.show();
        // The dialog is returned after show() so callers can keep or dismiss it.
        return dialog;
    }

    private static boolean isPhoto(ImageEntity imageEntity) {
        // True for entities that are not images; in this class it serves only as the filter in
        // showCollageDialog.
        return !imageEntity.isImage();
    }

    public static void attachImage(BaseActivity activity, ImageEntity imageEntity) {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
        attach.putExtra("mimeType", "image/*");
        attach.putExtra("image_orientation", imageEntity.getOrientation());
        attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A media-store URI from getImageUri is used only for a non-vault entity on SDK levels
        // below S, or at S and above with all-files access; vault entities and every remaining
        // case get a file URI from getFileUri.
        Uri uri = !imageEntity.isEncrypted() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || FeatureUtils.hasAllFilesAccess()) ? StorageUtils.getImageUri(activity, imageEntity.getDataPath())
                : StorageUtils.getFileUri(activity, imageEntity.getDataPath());
        attach.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // The result comes back with request code 7 and the chooser title is setAs; a failing
            // start is only logged.
            activity.startActivityForResult(Intent.createChooser(attach, activity.getString(ResIds.setAs)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAsWallpaper(BaseActivity activity, ImageEntity imageEntity) {
        // On devices matched by DeviceUtil's check the file goes straight to an explicit wallpaper
        // activity of the system theme manager and the method returns. If that start throws, or on
        // any other device, the four-choice dialog is shown instead.
        if (DeviceUtil.isXiaomi()) {
            try {
                Uri uri = StorageUtils.getFileUri(activity, imageEntity.getDataPath());
                ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        showWallpaperDialog(activity, imageEntity);
    }

    private static void showWallpaperDialog(BaseActivity activity, ImageEntity image) {
        // The options map to: first, the system set-as chooser through attachImage; second, both
        // screens; third, the home screen; fourth, the lock screen, the last three through
        // SetWallpaperActivity.
        new ActionMenuDialog(activity, new ActionMenuDialog.ActionMenuListener() {
            @Override
            public void onSecondOption() {
                SetWallpaperActivity.startForBoth(activity, image);
            }

            @Override
            public void onThirdOption() {
                SetWallpaperActivity.startForHome(activity, image);
            }

            @Override
            public void onFourthOption() {
                SetWallpaperActivity.startForLock(activity, image);
            }

            @Override
            public void onFirstOption() {
                attachImage(activity, image);
            }
        }).show();
    }

    /**
     * Confirming this dialog deletes the files for good; they never go to the trash.
     */
    public static void showActionMenu(Context context, List<ImageEntity> list, ResultCallback callback) {
        // The confirm handler passes the list to deleteImagesPermanently through deleteFromView,
        // which ignores the clicked view. A failing show() is swallowed and nothing is deleted.
        BaseDialog dialog = new ConfirmImagesDialog(context, list, view -> {
            deleteFromView(context, list, callback, view);
        });
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    private static void deleteFromView(Context context, List<ImageEntity> list, ResultCallback callback, View view) {
        deleteImagesPermanently(context, list, callback);
    }

    public static void deleteImagesPermanently(Context context, List<ImageEntity> list, ResultCallback callback) {
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        // Each entity becomes a DeleteItem; the items are added to taskItems after that list is
        // handed to the TaskCanceller constructor, and the batch starts only at submit.
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(new DefaultOptions());
        for (ImageEntity entity : list) {
            taskItems.add(new DeleteItem(entity));
        }
        canceller.setListener(new TaskListener() {
            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {

            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    // Vault and trashed entities have a HideAlbumDao row, removed by their path,
                    // and FileListProvider is not told. Gallery entities lose their
                    // GalleryDatabase row and FileListProvider hears of the delete.
                    if (entity.isEncrypted() || entity.isTrashed()) {
                        HideAlbumDao.getInstance().deleteByPath(entity.getDataPath());
                    } else {
                        GalleryDatabase.getInstance().deleteImage(entity);
                        FileListProvider.getInstance().notifyDeleted(entity.getDataPath());
                    }
                }
            }
        });

        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                // Partial success counts: 1 of 4 deleted still shows deleteSuccess and sends
                // ImageItem.of(8).
                if (successCount > 0) {
                    ToastUtils.showToast(context, ResIds.deleteSuccess);
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(8));
                } else {
                    ToastUtils.showToast(context, ResIds.operationFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    public static void trashImages(BaseActivity baseActivity, List<ImageEntity> list, ResultCallback callback) {
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        boolean hasPrivacy = false;
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isEncrypted()) {
                hasPrivacy = true;
                // After the break, taskItems holds only part of the list. It is used only on the
                // path where no encrypted entity was found, and then it holds every item.
                break;
            }
            taskItems.add(new ImageTaskItem(imageEntity));
        }
        // A list with any vault entity skips the file task entirely: the whole list, plain
        // entities included, is marked trashed in HideAlbumDao on a ThreadPool thread and the
        // method returns.
        if (hasPrivacy) {
            ThreadPool.getInstance().execute(() -> {
                deleteImagesNow(list, callback, baseActivity);
            });
            return;
        }
        TaskCanceller canceller = new TaskCanceller(baseActivity, taskItems).withOptions(new DefaultOptions());
        canceller.setCancelable(true);
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                // A trashed file gets the same kind of hidden path as a vault move, with 1 for
                // images and 3 otherwise.
                entity.setNewPath(HiddenFileNamer.createHiddenFilePath(context, entity.getDataPath(),
                        entity.isImage() ? 1 : 3));
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    // Same order as the vault move: the gallery row is deleted with the old path,
                    // then originalData, the trash time and the hidden path are set before the
                    // HideAlbumDao insert. The trash time, not an encrypt time, is what
                    // cleanExpiredTrash later measures.
                    String originPath = entity.getDataPath();
                    GalleryDatabase.getInstance().deleteImage(entity);
                    entity.setOriginalData(originPath);
                    entity.setTrashTime(System.currentTimeMillis());
                    entity.setPath(entity.getNewPath());
                    HideAlbumDao.getInstance().insert(entity);
                    FileListProvider.getInstance().notifyAdded(entity.getNewPath());
                    FileListProvider.getInstance().notifyDeleted(originPath);
                }
            }
        });

        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtils.showToast(baseActivity, ResIds.deleteSuccess);
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(6));
                } else {
                    ToastUtils.showToast(baseActivity, ResIds.operationFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    private static void deleteImagesNow(List<ImageEntity> list, ResultCallback callback, BaseActivity baseActivity) {
        // Success is reported whatever updateTrashTime did: the callback is posted to the UI
        // thread and the same toast and event as the task path follow.
        HideAlbumDao.getInstance().updateTrashTime(list, true);
        if (callback != null) {
            baseActivity.runOnUiThread(() -> callback.onFinished(true));
        }
        ToastUtils.showToast(baseActivity, ResIds.deleteSuccess);
        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(6));
    }

    public static void cleanExpiredTrash(Context context, List<ImageEntity> list, ResultCallback callback) {
        // A negative autoHideDelay turns expiry off; the method returns without calling the
        // callback.
        if (AppSettings.autoHideDelay < 0) {
            return;
        }
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(null);
        long currentTime = System.currentTimeMillis();
        for (ImageEntity entity : list) {
            // autoHideDelay counts days and is widened to long before multiplying by 86,400,000
            // ms. For 30 days that is 2,592,000,000 ms, more than an int holds. Only items
            // strictly older qualify; with 0 every item trashed before now qualifies.
            if ((currentTime - entity.getTrashTime()) > ((long) AppSettings.autoHideDelay * 24 * 60 * 60 * 1000)) {
                taskItems.add(new DeleteItem(entity));
            }
        }

        // When nothing has expired no task is submitted and the callback is never called.
        if (taskItems.size() > 0) {
            canceller.setListener(new TaskListener() {
                @Override
                public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {

                }

                @Override
                public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                    if (success) {
                        ImageEntity entity = ((ImageEntity) holder.get());
                        // Only the HideAlbumDao row is removed; no FileListProvider notice or
                        // toast follows on this path.
                        HideAlbumDao.getInstance().deleteByPath(entity.getDataPath());
                    }
                }
            });

            canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
                @Override
                public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                    if (callback != null) {
                        callback.onFinished(successCount > 0);
                    }
                    if (successCount > 0) {
                        MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                    }
                }
            });
            TaskManager.getInstance().submit(canceller);
        }
    }

    /**
     * Brings vault entities back out: each goes to the path resolveTargetPath gives from its
     * hidden path and originalData, then follows the same database steps as the task part of
     * removeImages, with unhideSuccess or privacyFailed as the toast and ImageItem.of(7) as the
     * event.
     */
    public static void resetImageTitles(Context context, List<ImageEntity> list, ResultCallback callback) {
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        for (ImageEntity entity : list) {
            taskItems.add(new ImageTaskItem(entity));
        }
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(new DefaultOptions());
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                entity.setNewPath(HiddenFileNamer.resolveTargetPath(entity.getDataPath(), entity.getOriginalData()));

            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    String originPath = entity.getDataPath();
                    String newPath = entity.getNewPath();
                    entity.setPath(newPath);
                    GalleryDatabase.getInstance().insertImage(entity);
                    HideAlbumDao.getInstance().deleteByPath(originPath);
                    FileListProvider.getInstance().notifyChanged(newPath, ImageCursorReader.toValues(entity));
                }
            }
        });

        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtils.showToast(context, ResIds.unhideSuccess);
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(7));
                } else {
                    ToastUtils.showToast(context, ResIds.privacyFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    public static ConfirmImagesDialog showMoreMenu(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        // Confirming runs chooseDeleteMode. The dialog is returned even if show() threw, in which
        // case it is not on screen.
        ConfirmImagesDialog dialog = new ConfirmImagesDialog(activity, list, view -> chooseDeleteMode(activity, list, callback, view));
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    private static boolean needsScopedCopy() {
        // True in any of three cases: SDK R or later without all-files access, an autoHideDelay of
        // exactly 0, or available space at or below 50,000,000. Any one of them makes
        // chooseDeleteMode delete for good instead of trashing.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !FeatureUtils.hasAllFilesAccess())
                || AppSettings.autoHideDelay == 0
                || SpaceUtil.getAvailableSpace() <= 50 * 1000 * 1000;
    }

    private static void chooseDeleteMode(BaseActivity activity, List<ImageEntity> list, ResultCallback callback, View v) {
        // With all-files access, enough space and an autoHideDelay of 30 the items go to the
        // trash; the same items with an autoHideDelay of 0 are deleted at once. The view argument
        // is ignored.
        if (needsScopedCopy()) {
            deleteImagesPermanently(activity, list, callback);
        } else {
            trashImages(activity, list, callback);
        }
    }

    public static void addImagesToAlbum(Context context, List<ImageEntity> list, GroupEntity groupEntity, ResultCallback callback) {
        if (!FileUtils.hasEnoughSpace(context, list, groupEntity.getAlbumPath())) {
            return;
        }
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        for (ImageEntity entity : list) {
            taskItems.add(new AlbumCopyItem(entity));
        }
        // File.isDirectory is false for a path that does not exist, so a new album path gets a
        // trailing separator: /sdcard/Pictures/Trip becomes /sdcard/Pictures/Trip/, while an
        // existing directory is used as given. createUniqueChildPath then builds each item's
        // destination under it.
        String toFilePath = new File(groupEntity.getAlbumPath()).isDirectory() ? groupEntity.getAlbumPath() : groupEntity.getAlbumPath() + File.separator;
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(new DefaultOptions());
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                entity.setNewPath(FilePathUtils.createUniqueChildPath(entity.getDataPath(), toFilePath));
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    // The copy gets a row of its own; the original keeps its file and its row.
                    ImageEntity entity = ((ImageEntity) holder.get()).copy();
                    String newPath = entity.getNewPath();
                    entity.setPath(newPath);
                    FileUtils.touchFile(entity.getDataPath());
                    // The bucket id is the hash of the album path and the bucket name comes from
                    // the group, so the copy is listed under the target album.
                    entity.setBucketId(FilePathUtils.getPathHash(groupEntity.getAlbumPath()));
                    entity.setBucketName(groupEntity.getBucketName());
                    // A copy starts with a collect time of zero, so it does not carry its
                    // favourite state into the target album.
                    entity.setCollectTime(0L);
                    // A group with an empty path has no album row yet. The first successful item
                    // gives it sort positions from getPaddedCount, album type 1 and its own new
                    // path, and writes it with replaceAlbum; later items see a non-empty path and
                    // skip this step.
                    if (TextUtils.isEmpty(groupEntity.getPath())) {
                        groupEntity.setSort(AlbumListHelper.getPaddedCount());
                        groupEntity.setDefaultSort(AlbumListHelper.getPaddedCount());
                        groupEntity.setAlbumType(1);
                        groupEntity.setPath(newPath);
                        GalleryDatabase.getInstance().replaceAlbum(groupEntity);
                    }
                    // The copy takes the exclude time stored for the target album before its row
                    // is inserted.
                    entity.setExcludeTime(GalleryDatabase.getInstance().queryExcludeTime(groupEntity));
                    GalleryDatabase.getInstance().insertImage(entity);
                    FileListProvider.getInstance().notifyAdded(newPath);
                }
            }
        });

        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    // The success toast shows successCount, for example 3 when three of five items
                    // were copied.
                    ToastUtils.showToast(context, context.getString(ResIds.copySuccessCount, successCount + ""));
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(4));
                } else {
                    ToastUtils.showToast(context, ResIds.operationFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    public static void moveImagesToAlbum(Context context, List<ImageEntity> list, GroupEntity groupEntity, ResultCallback callback) {
        if (!FileUtils.hasEnoughSpace(context, list, groupEntity.getAlbumPath())) {
            return;
        }
        List<ElementHolder<? extends MediaElement>> taskItems = new ArrayList<>();
        for (ImageEntity entity : list) {
            taskItems.add(new MoveItem(entity));
        }
        // Same directory rule as addImagesToAlbum: a target that is not an existing directory gets
        // a trailing separator.
        String targetPath = new File(groupEntity.getAlbumPath()).isDirectory() ? groupEntity.getAlbumPath() : groupEntity.getAlbumPath() + File.separator;
        TaskCanceller canceller = new TaskCanceller(context, taskItems).withOptions(new DefaultOptions());
        canceller.setListener(new TaskListener() {

            @Override
            public void onItemStart(Context context, ElementHolder<? extends MediaElement> holder) {
                ImageEntity entity = ((ImageEntity) holder.get());
                entity.setNewPath(FilePathUtils.createUniqueChildPath(entity.getDataPath(), targetPath));
            }

            @Override
            public void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success) {
                if (success) {
                    ImageEntity entity = ((ImageEntity) holder.get());
                    String originPath = entity.getDataPath();
                    String newPath = entity.getNewPath();
                    // The row is rewritten from a copy, so the entity held by the task list
                    // keeps its original path. notifyChanged below is keyed by originPath for that
                    // reason.
                    entity = entity.copy();
                    entity.setPath(newPath);
                    entity.setBucketId(FilePathUtils.getPathHash(groupEntity.getAlbumPath()));
                    entity.setBucketName(groupEntity.getBucketName());
                    // Same one-time album registration as in addImagesToAlbum, keyed on the
                    // group's path still being empty.
                    if (TextUtils.isEmpty(groupEntity.getPath())) {
                        groupEntity.setSort(AlbumListHelper.getPaddedCount());
                        groupEntity.setDefaultSort(AlbumListHelper.getPaddedCount());
                        groupEntity.setAlbumType(1);
                        groupEntity.setPath(newPath);
                        GalleryDatabase.getInstance().replaceAlbum(groupEntity);
                    }
                    // The moved file's row follows it to its new path.
                    GalleryDatabase.getInstance().updateImageByPath(entity, originPath);
                    FileListProvider.getInstance().notifyChanged(originPath, ImageCursorReader.toValues(entity));
                }
            }
        });

        canceller.setCompleteListener(new TaskCanceller.CompleteListener() {
            @Override
            public void onComplete(List<ElementHolder<? extends MediaElement>> list, int successCount) {
                if (callback != null) {
                    callback.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    // The success toast shows successCount, for example 2 when two of four items
                    // were moved.
                    ToastUtils.showToast(context, context.getString(ResIds.moveSuccessCount, successCount + ""));
                    MainThreadDispatcher.getInstance().dispatch(ImageItem.of(5));
                } else {
                    ToastUtils.showToast(context, ResIds.operationFailed);
                }
            }
        });
        TaskManager.getInstance().submit(canceller);
    }

    /**
     * The activity closes only when the caller asked for it and at least one item succeeded.
     */
    private static void finishAfterCopy(boolean afterCopy, BaseActivity baseActivity, boolean success) {
        if (success && afterCopy) {
            baseActivity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(baseActivity);
        }
    }

    private static void finishAfterMove(boolean afterCopy, BaseActivity baseActivity, boolean success) {
        // Same rule as finishAfterCopy for the move path: RESULT_OK and AndroidUtil.end only when
        // the flag is set and at least one item moved.
        if (success && afterCopy) {
            baseActivity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(baseActivity);
        }
    }

    private static void copyOrMoveImages(BaseActivity baseActivity, List<ImageEntity> list, GroupEntity groupEntity, boolean afterCopy, boolean isCopy) {
        // isCopy comes from the popup's choice; each branch wraps the matching finish method as
        // the ResultCallback, so the activity can close only after the batch completes.
        if (isCopy) {
            addImagesToAlbum(baseActivity, list, groupEntity, isSuccess -> finishAfterCopy(afterCopy, baseActivity, isSuccess));
        } else {
            moveImagesToAlbum(baseActivity, list, groupEntity, isSuccess -> finishAfterMove(afterCopy, baseActivity, isSuccess));
        }
    }
}
