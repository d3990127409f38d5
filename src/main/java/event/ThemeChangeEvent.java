package event;

/**
 * Posted after the lock theme catalogue is (re)loaded, so theme lists refresh.
 */
public class ThemeChangeEvent {
}
