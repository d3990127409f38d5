package subtitleevent;

/**
 * Posted after a subtitle style setting (colour, size, alignment, background, stroke, shadow,
 * visibility) changes, so subtitle views restyle.
 */
public class SubtitleChangeEvents {

  public static SubtitleChangeEvents create() {
    return new SubtitleChangeEvents();
  }
}
