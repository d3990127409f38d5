package events;

/**
 * Asks the browser to open a URL in a new background tab.
 */
public class OpenBackgroundTabEvent {
  public final String url;

  public OpenBackgroundTabEvent(String url) {
    this.url = url;
  }
}
