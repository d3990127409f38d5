package event;

/**
 * Posted after a fingerprint unlock on the password view, which resets the lock view.
 */
public class ResetEvent {
}
