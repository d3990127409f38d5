package model;

/**
 * Tells the private screens that the privacy lock engaged, so they ask for it again.
 */
public class LockPrivateEvent {
}
