package playerevent;

/**
 * Posted after another subtitle file is chosen for the current video.
 */
public class SubtitleChangeEvent {
}
