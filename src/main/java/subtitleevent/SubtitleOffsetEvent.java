package subtitleevent;

/**
 * Posted after the subtitle time offset changes.
 */
public class SubtitleOffsetEvent {
}
