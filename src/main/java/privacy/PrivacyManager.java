package privacy;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import app.gallery.MediaActions;
import app.task.TaskManager;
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
     * Hides the files into the private album named album (empty: no album of its own) and waits
     * for the hide job; true when at least one file moved in.
     */
    public boolean moveIn(List<ImageEntity> images, String album) {
        MediaActions.moveImagesToPrivacyQuietly(AppActivityTracker.getInstance().getApplication(), images, album);
        TaskManager.getInstance().awaitSubmitted();
        // A file that moved in stands at the hidden path the job gave it.
        for (ImageEntity entity : images) {
            if (entity.getNewPath() != null && new File(entity.getNewPath()).exists()) {
                return true;
            }
        }
        return false;
    }
}
