package app.event;

/**
 * Posted from the lock screen when fingerprint unlock is asked for but not available.
 */
public class UnlockEvent {
}
