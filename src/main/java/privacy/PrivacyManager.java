package privacy;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.MediaActions;
import app.util.AppActivityTracker;

/**
 * Moves files into the vault for screens that hide without the album chooser (the viewer's Hide
 * item). The files go through the vault's own hide job; the caller tells the user.
 */
public class PrivacyManager {

    private static volatile PrivacyManager instance;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hides the files into the private album named album (empty: no album of its own). The files
     * move on the task pool; true once the job is submitted.
     */
    public boolean moveIn(List<ImageEntity> list, String album) {
        MediaActions.moveImagesToPrivacyQuietly(AppActivityTracker.getInstance().getApplication2(), list, album);
        return true;
    }
}
