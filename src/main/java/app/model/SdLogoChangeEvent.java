package app.model;

/**
 * Tells the album list that the SD card logo setting changed, so its items redraw.
 */
public class SdLogoChangeEvent {
}
