package app.model;

/**
 * Posted after the image grid column count (AppSettings.columnCountLandscape) changes.
 */
public class ColumnsChangeEvent {
}
