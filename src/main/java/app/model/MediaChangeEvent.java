package app.model;

/**
 * Tells the media lists (albums, trash) that media changed, so they reload.
 */
public class MediaChangeEvent {
}
