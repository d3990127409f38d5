package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.StorageUtils;
import app.util.LogUtils;

/**
 * Hands the selected photos to a collage app of the user's choice. The caller limits the count:
 * at most 9 photos for the first layout and 18 for the second.
 */
public class ImageActionHelper {

    public static void launchFirst(Activity activity, List<ImageEntity> list) {
        sendImages(activity, list);
    }

    public static void launchSecond(Activity activity, List<ImageEntity> list) {
        sendImages(activity, list);
    }

    /**
     * Nothing happens when no installed app takes several photos.
     */
    private static void sendImages(Activity activity, List<ImageEntity> list) {
        ArrayList<Uri> uris = StorageUtils.toFileUris(activity, list);
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            LogUtils.logException("ImageActionHelper", e);
        }
    }
}
