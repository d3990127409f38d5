package event;

/**
 * Posted after the browser AppSettings enabled flag is switched.
 */
public class SettingChangedEvent {
}
