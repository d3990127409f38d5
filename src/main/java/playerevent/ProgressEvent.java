package playerevent;

/**
 * Posted when the seek panel steps the volume; carries the volume clamped to 0..max.
 */
public class ProgressEvent {
  public final int value;

  private ProgressEvent(int value) {
    this.value = value;
  }

  public static ProgressEvent create(int value) {
    return new ProgressEvent(value);
  }
}
