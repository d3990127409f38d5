package events;

/**
 * Posted when a download starts, so the browser shows a toast.
 */
public class DownloadStartEvent {
}
