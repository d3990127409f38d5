/*
 * A FileUriSource that also reports a display name string.
 */
package app.dialog4;

public interface MediaItem extends FileUriSource {
    String getDisplayName();
}
