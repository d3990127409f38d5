package app.model;

/**
 * Posted after the gallery display mode or sort order changes, so image lists refresh.
 */
public class RefreshEvent {

  public static RefreshEvent create() {
    return new RefreshEvent();
  }
}
