package playerevent;

/**
 * Posted when the player starts or stops playing.
 */
public class LockStateEvent {
  private final boolean playing;

  private LockStateEvent(boolean playing) {
    this.playing = playing;
  }

  public static LockStateEvent of(boolean playing) {
    return new LockStateEvent(playing);
  }

  public boolean isPlaying() {
    return playing;
  }
}
