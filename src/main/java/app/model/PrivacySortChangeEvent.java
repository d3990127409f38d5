package app.model;

/**
 * Posted after the private grid sort type (by album or by privacy time) changes.
 */
public class PrivacySortChangeEvent {

  public static PrivacySortChangeEvent create() {
    return new PrivacySortChangeEvent();
  }
}
