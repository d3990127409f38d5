/*
 * Shows a transparent progress dialog that receives subtitle search and download callbacks for one
 * SubtitleRequest. Built without a SubtitleInfo, it acts for a search: on a matching result it
 * closes and either opens SubtitleListDialog with the results or shows a toast saying why none
 * came back. Built with a chosen SubtitleInfo, it waits for the download: on a matching report it
 * closes, and on success it registers the file with the media store, links it to the video's
 * entity, saves that entity and dispatches update events.
 */
package app.dialog2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.ui2.BaseDialog;
import subtitleevent.SubtitleDownloadEvent;
import app.tips.ActivityTips;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.subtitle3.SubtitleDownloadCallback;
import app.util.CollectionUtil;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.video2.PlayerManager;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public class SubtitleDownloadDialog extends BaseDialog implements SubtitleDownloadCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final boolean hasInfo;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest request, SubtitleInfo subtitleInfo) {
        super(context);
        this.request = request;
        this.info = subtitleInfo;
        this.hasInfo = subtitleInfo != null;
    }

    /**
     * Callbacks carrying another request are ignored, so only the dialog whose request matches
     * closes and hides the loading tip.
     */
    @Override
    public void onSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> infoList) {
        // Only the dialog opened for a search (without a chosen subtitle) handles results
        if (info == null) {
            if (StringUtils.isEqual(this.request, request)) {
                dismiss();
                hideLoading();
                if (CollectionUtil.sizeOf(infoList) > 0) {
                    // The results list gets this dialog as its callback, but a download started
                    // from that list reports to a new download dialog.
                    new SubtitleListDialog(context, request, infoList, this).show();
                } else {
                    // An empty or missing list is reported as not found when the network is up and
                    // as a network problem otherwise; playback resumes only when the player's
                    // controls are locked.
                    int resId = NetworkUtils.isNetworkAvailable(context) ? ResIds.subtitleNotFound : ResIds.networkUnavailable;
                    ToastUtils.showToast(context, resId);
                    if (context instanceof VideoPlayActivity) {
                        if (((VideoPlayActivity) context).isControlsLocked()) {
                            PlayerManager.getInstance().playCurrent();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownloaded(SubtitleRequest request, SubtitleInfo subtitleInfo, String filePath) {
        if (StringUtils.isEqual(this.request, request)) {
            dismiss();
            hideLoading();
            final String message;
            // A null path means the download failed, and only a toast naming the subtitle follows.
            if (filePath != null) {
                // Register the downloaded subtitle file with the media store
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.TITLE, subtitleInfo.getTitle());
                // The media store column holds seconds, so milliseconds are divided by 1000; 5,000
                // ms becomes 5.
                values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
                values.put(MediaStore.Files.FileColumns.DATA, filePath);
                Uri uri = null;
                try {
                    // A failed insert leaves uri null, and the scan broadcast is still sent.
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                } catch (Exception ignored) {
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ImageEntity imageEntity = request.getImage();
                // The tag now carries the subtitle path, and both indexes restart at 0 before the
                // entity is saved and handed to the player.
                imageEntity.setTag(filePath);
                imageEntity.setSortIndex(0);
                imageEntity.setPageIndex(0);
                // Entities with a timestamp are saved through HideAlbumDao, and all others through
                // GalleryDatabase.
                if (imageEntity.hasTimestamp())
                    HideAlbumDao.getInstance().updateSubtitle(imageEntity);
                else
                    GalleryDatabase.getInstance().updateSubtitle(imageEntity);
                PlayerManager.getInstance().updateEntity(imageEntity);

                MainThreadDispatcher.getInstance().dispatch(new SubtitleDownloadEvent(request, subtitleInfo, filePath));
                MainThreadDispatcher.getInstance().dispatch(ImageItem.of(0));
                message = context.getString(ResIds.subtitleDownloadSuccess, subtitleInfo.getTitle());
            } else {
                message = context.getString(ResIds.subtitleDownloadFailed, subtitleInfo.getTitle());
            }
            ToastUtils.showToast(context, message);
        }
    }

    @Override
    protected Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(LayoutRes.dialogSubtitleDownload, null);
    }

    public void hideLoading() {
        ActivityTips.hide();
    }

}
