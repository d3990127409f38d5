package app.media;

import android.net.Uri;

/**
 * A media file that the batch file tasks work on: where it is, where the running task puts it,
 * and its media-store URI.
 */
public interface MediaElement {

    String getPath();

    /**
     * The target path, set by the task listener before the item runs.
     */
    String getNewPath();

    /**
     * type 1 asks for the images collection and 3 for the videos collection.
     */
    Uri getContentUri(int type);
}
