package app.store;

/**
 * The store AppSettings falls back to when none is set.
 */
public class DefaultStore implements Store {
}
