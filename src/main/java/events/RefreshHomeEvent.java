package events;

/**
 * Asks the browser to re-apply the home screen style (secure flag, wallpaper, search bar).
 */
public class RefreshHomeEvent {
}
