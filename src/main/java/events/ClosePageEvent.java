package events;

/**
 * Asks the browser to close the page view.
 */
public class ClosePageEvent {
}
