/*
 * Holds whether a check found an update worth offering; it defaults to false.
 */
package app.update;

public class UpdateCheckResult {

    private boolean available;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
