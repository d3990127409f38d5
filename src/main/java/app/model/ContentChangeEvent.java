package app.model;

/**
 * Tells the album pages that their content changed, so they reload.
 */
public class ContentChangeEvent {
}
