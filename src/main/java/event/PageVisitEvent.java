package event;

/**
 * Posted after a page visit is recorded in the most-visited table.
 */
public class PageVisitEvent {
}
