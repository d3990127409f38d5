package event;

/**
 * Posted when search results are inserted into the shown list.
 */
public class SearchInsertEvent {
}
