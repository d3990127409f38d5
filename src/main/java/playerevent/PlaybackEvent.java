package playerevent;

/**
 * Reported by the playback engine as playback advances; carries the position, in the units of the video duration.
 */
public class PlaybackEvent {
  private final int position;

  public PlaybackEvent(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
