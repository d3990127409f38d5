package playerevent;

/**
 * Posted when the player has prepared a video; tells whether it stays paused.
 */
public class PreparedEvent {
  private final boolean paused;

  private PreparedEvent(boolean paused) {
    this.paused = paused;
  }

  public static PreparedEvent of(boolean paused) {
    return new PreparedEvent(paused);
  }

  public boolean isPaused() {
    return paused;
  }
}
