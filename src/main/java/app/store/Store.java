package app.store;

/**
 * The store AppSettings hands out; callers ask for none of its members yet.
 */
public interface Store {
}
