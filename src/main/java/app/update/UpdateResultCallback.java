package app.update;

/**
 * Gets the outcome of the silent check started from the settings screen.
 */
public interface UpdateResultCallback {
    void onUpdateResult(UpdateCheckResult result);
}
