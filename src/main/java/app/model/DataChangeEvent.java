package app.model;

/**
 * Tells the album pages that their data changed, so they reload.
 */
public class DataChangeEvent {
}
