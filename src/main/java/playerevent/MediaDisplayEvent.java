package playerevent;

import app.player.PlayState;

/**
 * Posted when the player's display state changes; screens whose display type no longer matches
 * close.
 */
public class MediaDisplayEvent {
  private final PlayState display;

  private MediaDisplayEvent(PlayState display) {
    this.display = display;
  }

  public static MediaDisplayEvent of(PlayState display) {
    return new MediaDisplayEvent(display);
  }

  public PlayState getDisplay() {
    return display;
  }
}
