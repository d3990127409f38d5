package app.model;

/**
 * Posted after a vault sort order changes (folders by album or by privacy time, or the images of
 * a private album), so the vault lists load again.
 */
public class PrivacySortChangeEvent {

  public static PrivacySortChangeEvent create() {
    return new PrivacySortChangeEvent();
  }
}
