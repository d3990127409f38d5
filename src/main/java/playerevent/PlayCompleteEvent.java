package playerevent;

/**
 * Posted when playback of the current item ends without looping on.
 */
public class PlayCompleteEvent {
}
