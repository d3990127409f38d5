package app.model;

/**
 * Tells the private screens that the privacy lock was cancelled, so they close.
 */
public class CancelLockEvent {
}
