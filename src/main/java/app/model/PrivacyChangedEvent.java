package app.model;

/**
 * Posted after items move into or between private albums, so screens showing them can refresh.
 */
public class PrivacyChangedEvent {
}
