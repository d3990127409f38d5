package playerevent;

/**
 * Posted when the player moves to another video.
 */
public class VideoChangedEvent {
}
