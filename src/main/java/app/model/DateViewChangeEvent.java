package app.model;

/**
 * Posted after the date layout mode (short or long) changes.
 */
public class DateViewChangeEvent {
}
