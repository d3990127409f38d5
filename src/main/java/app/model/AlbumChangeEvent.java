package app.model;

/**
 * Posted after a private album is renamed or items leave it, so album lists reload.
 */
public class AlbumChangeEvent {
}
