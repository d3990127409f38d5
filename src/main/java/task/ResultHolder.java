package task;

/**
 * Handed to a background task for progress reports; the browser's tasks report none.
 */
public class ResultHolder<Progress> {
}
