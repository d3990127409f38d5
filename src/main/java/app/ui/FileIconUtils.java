/*
 * Maps MIME types to coarse categories and shows a file's icon in an ImageView: video and image
 * thumbnails are loaded with Glide, and other types get a static icon from DrawableFactory.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import locker.app.safe.applocker.R;

public class FileIconUtils {
    public static String getMimeCategory(String mimeType) {
        // Checks run in order and stop at the first match. image/png gives image, application/pdf
        // reaches the pdf substring test, and null or empty input gives other. The APK type is
        // returned as its full MIME string.
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("audio")) {
                return "audio";
            }
            if (mimeType.startsWith("image")) {
                return "image";
            }
            if (mimeType.startsWith("text")) {
                return "text";
            }
            if (mimeType.startsWith("video")) {
                return "video";
            }
            if (mimeType.equals("application/vnd.android.package-archive")) {
                return "application/vnd.android.package-archive";
            }
            if (mimeType.contains("pdf")) {
                return "pdf";
            }
        }
        return "other";
    }

    public static void loadFileIcon(Activity activity, ImageView imageView, String mimeType, String filePath) {
        // Nothing is loaded for a null, finishing or destroyed activity, since Glide refuses to
        // start a request for a destroyed activity.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            RequestBuilder<Drawable> request;
            int iconRes;
            // Only video and image types load a thumbnail from filePath; mimeType must be non-null
            // here. Other types get a static icon.
            if (mimeType.startsWith("video")) {
                request = Glide.with(activity).load(filePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
                iconRes = R.drawable.file_video_new;
            } else {
                if (!mimeType.startsWith("image")) {
                    imageView.setImageResource(DrawableFactory.getFileIconResource(mimeType));
                    return;
                }
                request = Glide.with(activity).load(filePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
                iconRes = R.drawable.file_image_new;
            }
            // The type icon serves as both placeholder and error image, so it shows while loading
            // and when the thumbnail cannot be decoded.
            request.placeholder(iconRes).error(iconRes).into(imageView);
        }
    }
}
