package app.model;

/**
 * Asks the open album screen to close, when nothing is left to return to.
 */
public class ExitAlbumEvent {
}
