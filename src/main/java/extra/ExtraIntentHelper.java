package extra;

import android.content.Intent;

import com.prisario.gallery.entity.GroupEntity;

import app.gallery.AppSettings;
import app.gallery2.AlbumListHelper;
import app.util.AppActivityTracker;

/**
 * Intents that open one album from outside the album list (a home-screen shortcut, for example):
 * the "extra_data" extra holds the album path.
 */
public class ExtraIntentHelper {

    public static boolean isExtraIntent(Intent intent) {
        return intent != null && intent.hasExtra("extra_data");
    }

    /**
     * The album with that path among the special albums (their path is a name such as "Videos")
     * and the folders. Never null: an album that no longer exists comes back empty, without a name.
     */
    public static GroupEntity decodeGroup(String albumPath) {
        if (albumPath != null) {
            for (GroupEntity group : AlbumListHelper.getAllGroups(AppActivityTracker.getInstance().getApplication(), AppSettings.lastViewMode)) {
                if (albumPath.equals(group.getAlbumPath())) {
                    return group;
                }
            }
        }
        return new GroupEntity();
    }
}
