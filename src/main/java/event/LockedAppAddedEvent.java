package event;

/**
 * Posted after an app is added to the locked list.
 */
public class LockedAppAddedEvent {
}
