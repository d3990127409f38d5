/*
 * Supplies a Uri for an integer index plus one path string.
 */
package app.dialog4;

import android.net.Uri;

public interface FileUriSource {
    Uri getUri(int index);

    String getPath();
}
