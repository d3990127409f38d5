package app.model;

/**
 * Posted once the security question is set, so the reminder tip hides.
 */
public class SecuritySetFinishEvent {
}
