/*
 * Shows a captured video frame full-screen with close, share and save buttons while playback is
 * paused. setBitmap shows the panel and fills the image. show stops the player and remembers
 * whether it was playing, and hide clears the image and resumes playback only in that case.
 * Sharing and saving run on the shared ThreadPool. The root view swallows touches so gestures do
 * not reach the player underneath. The button bar's bottom margin is recomputed when it is created
 * and after configuration changes.
 */
package app.video.overlay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.util.DateFormats;
import app.util.DensityUtil;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.ToastUtils;
import app.util.UiHandler;

import app.video2.DisplaySizeUtils;
import app.video2.PlayerManager;

import app.thread.ThreadPool;

public class ScreenshotOverlay extends VideoOverlay implements View.OnClickListener {
    /**
     * Frame currently displayed; set by setBitmap and cleared by hide, and passed to the share and
     * save actions.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private LinearLayout buttonLayout;
    /**
     * Written in show() and read in hide() to decide whether playback should resume.
     */
    private boolean wasPlaying;

    public ScreenshotOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Runs on a pool thread: the bitmap is inserted into MediaStore, the returned URI string is
     * parsed, and a share chooser is started for it. Any exception is caught and ignored with no
     * message to the user.
     */
    private void shareBitmap(final Bitmap bitmap) {
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    Uri path = Uri.parse(MediaStore.Images.Media.insertImage(ScreenshotOverlay.this.activity.getContentResolver(), bitmap, (String) null, (String) null));
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                    Intent chooser = Intent.createChooser(shareIntent, ScreenshotOverlay.this.activity.getString(ResIds.shareChooserTitle));
                    ScreenshotOverlay.this.activity.startActivity(chooser);
                } catch (Exception e) {
                }
            }
        });
    }

    private void saveScreenshot(final Bitmap bitmap) {
        // The message prefix is resolved on the calling thread before the work is handed to the
        // pool.
        final String successMessage = this.activity.getString(ResIds.screenshotSavedPrefix);
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    try {
                        // The file name is the current time in yyyy-MM-dd_HH-mm-ss form with a
                        // .png extension, placed under DCIM/Screenshots on external storage.
                        String name = DateFormats.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/DCIM/Screenshots/" + name;
                        FileUtils.createFile(path, true);
                        outputStream = new FileOutputStream(path);
                        // Quality 100 is passed, but PNG is lossless, so the image is not
                        // degraded.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        // The media-scanner broadcast makes the new file visible to gallery apps.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(new File(path)));
                        ScreenshotOverlay.this.activity.sendBroadcast(scanIntent);
                        ToastUtils.showToast(ScreenshotOverlay.this.activity, successMessage + path);
                        // Removing the overlay touches the view hierarchy, so hide is posted to
                        // the UI thread instead of being called from the pool thread.
                        UiHandler.getInstance().post(new Runnable() {
                            public void run() {
                                ScreenshotOverlay.this.hide();
                            }
                        });
                    } catch (Exception e) {
                        ToastUtils.showToast(ScreenshotOverlay.this.activity, ResIds.screenshotSaveFailed);
                    }
                } finally {
                    // Runs after both success and failure; the stream is still null if opening the
                    // file threw.
                    IoUtils.closeQuietly(outputStream);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The assignment records the playing state before stopping, so hide() can restore it.
        if (this.wasPlaying = PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stopPlayback();
        }
    }

    @Override
    protected View createView() {
        View view = this.activity.getLayoutInflater().inflate(LayoutRes.screenshotOverlay, null);
        this.imageView = view.findViewById(ViewResourceIds.screenshotImage);
        this.buttonLayout = view.findViewById(ViewResourceIds.buttonLayout);
        view.findViewById(ViewResourceIds.closeButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.shareButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.saveButton).setOnClickListener(this);
        // Margins are applied once at creation and then again in onConfigurationChanged.
        updateButtonMargins(this.buttonLayout);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        this.bitmap = null;
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
        }
        // Playback resumes only if show() found the player running.
        if (this.wasPlaying) {
            PlayerManager.getInstance().playCurrent();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.closeButton) {
            hide();
        } else if (id == ViewResourceIds.shareButton) {
            shareBitmap(this.bitmap);
        } else if (id == ViewResourceIds.saveButton) {
            saveScreenshot(this.bitmap);
        }
    }

    @Override
    protected boolean consumesTouches() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.buttonLayout != null) {
            updateButtonMargins(this.buttonLayout);
        }
    }

    /**
     * A null bitmap only shows a toast and leaves the overlay hidden. show() runs before the image
     * is set because imageView is created on the first show.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(this.activity, ResIds.screenshotUnavailable);
            return;
        }
        show();
        this.bitmap = bitmap;
        this.imageView.setImageBitmap(bitmap);
    }

    public void updateButtonMargins(LinearLayout layout) {
        // In portrait the buttons also clear the status bar height on top of the 24dp margin.
        boolean isPortrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // In portrait, the status-bar height is added to 24dp; for example, a 63px bar plus 24dp
        // at density 3 (72px) gives 135px. In landscape only the 72px is used. The cast requires
        // the layout's parent to be a FrameLayout.
        layoutParams.bottomMargin = isPortrait
                ? DisplaySizeUtils.getStatusBarHeight(this.activity) + DensityUtil.dpToPx(this.activity, 24.0f)
                : DensityUtil.dpToPx(this.activity, 24.0f);
        layout.setLayoutParams(layoutParams);
    }
}
