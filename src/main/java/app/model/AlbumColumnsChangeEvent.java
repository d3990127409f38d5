package app.model;

/**
 * Posted after the album grid column count (AppSettings.columnCountPortrait) changes.
 */
public class AlbumColumnsChangeEvent {
}
