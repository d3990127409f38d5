package app.model;

/**
 * Posted after the private album "view as" setting (by date or by name) changes.
 */
public class PrivacyViewAsChangeEvent {
}
