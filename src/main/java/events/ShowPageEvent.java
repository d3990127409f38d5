package events;

/**
 * Asks the browser to show the page view.
 */
public class ShowPageEvent {
}
