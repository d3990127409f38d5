package events;

/**
 * Asks the browser to show the action popup for a URL.
 */
public class OpenUrlEvent {
  public final String url;

  public OpenUrlEvent(String url) {
    this.url = url;
  }
}
