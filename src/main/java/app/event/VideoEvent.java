package app.event;

/**
 * A video event reported by the playback engine.
 */
public class VideoEvent {
}
