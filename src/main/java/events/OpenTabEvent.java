package events;

/**
 * Asks the browser to open a URL in a new foreground tab.
 */
public class OpenTabEvent {
  public final String url;

  public OpenTabEvent(String url) {
    this.url = url;
  }
}
