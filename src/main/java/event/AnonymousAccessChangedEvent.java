package event;

/**
 * Posted after the anonymous access setting changes.
 */
public class AnonymousAccessChangedEvent {
}
