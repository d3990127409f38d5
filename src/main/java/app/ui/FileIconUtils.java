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
    /**
     * Returns a coarse category from a MIME type. The APK type is matched exactly and returned
     * whole; any type containing "pdf" maps to "pdf". Null or empty input gives "other".
     */
    public static String getMimeCategory(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith("audio")) {
                return "audio";
            }
            if (str.startsWith("image")) {
                return "image";
            }
            if (str.startsWith("text")) {
                return "text";
            }
            if (str.startsWith("video")) {
                return "video";
            }
            if (str.equals("application/vnd.android.package-archive")) {
                return "application/vnd.android.package-archive";
            }
            if (str.contains("pdf")) {
                return "pdf";
            }
        }
        return "other";
    }

    public static void loadFileIcon(Activity activity, ImageView imageView, String str, String str2) {
        // Glide must not start a request for a finishing or destroyed activity, so nothing is
        // loaded then.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            RequestBuilder<Drawable> request;
            int i;
            // Only video and image types load a thumbnail from the path in str2; str must be
            // non-null here. Other types get a static icon.
            if (str.startsWith("video")) {
                request = Glide.with(activity).load(str2).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
                i = R.drawable.file_video_new;
            } else {
                if (!str.startsWith("image")) {
                    imageView.setImageResource(DrawableFactory.getFileIconResource(str));
                    return;
                }
                request = Glide.with(activity).load(str2).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
                i = R.drawable.file_image_new;
            }
            // The same type icon serves as placeholder and error image, so a failed decode still
            // shows something.
            request.placeholder(i).error(i).into(imageView);
        }
    }
}
