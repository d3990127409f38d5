package events;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the browser to open the collected URLs in new private tabs.
 */
public class IncognitoUrlsEvent {
  private final List<String> urls = new ArrayList<>();

  public void addUrl(String url) {
    urls.add(url);
  }

  public List<String> getUrls() {
    return urls;
  }
}
