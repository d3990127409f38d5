package app.model;

/**
 * Posted after a private album is renamed, or items move into, out of or between private albums,
 * so the vault's lists and viewers showing them reload.
 */
public class AlbumChangeEvent {
}
