package app.event;

/**
 * Posted after the playback speed changes; carries the new speed.
 */
public class SpeedEvent {
  public final float speed;

  private SpeedEvent(float speed) {
    this.speed = speed;
  }

  public static SpeedEvent of(float speed) {
    return new SpeedEvent(speed);
  }
}
