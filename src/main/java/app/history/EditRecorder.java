package app.history;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Remembers the image last sent to the editor, so the result that comes back can be matched to
 * its source.
 */
public class EditRecorder {

    private static final EditRecorder instance = new EditRecorder();

    private ImageEntity lastEdited;

    public static EditRecorder getInstance() {
        return instance;
    }

    public void record(ImageEntity entity) {
        lastEdited = entity;
    }
}
