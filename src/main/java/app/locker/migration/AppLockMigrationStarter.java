package app.locker.migration;

/**
 * Entry point that runs the app locker upgrade steps.
 */
public class AppLockMigrationStarter {

    /**
     * Start the migration check and required upgrade tasks.
     */
    public static void start() {
        // Constructing the task reads and rewrites the stored version. A second start in the same
        // run therefore finds no upgrade.
        AppLockMigrationTask task = new AppLockMigrationTask();
        task.start();
    }
}
