/*
 * Runs the locker data upgrades that AppLockVersionGate reports as applicable. start calls the
 * base start and then checks isUpgradeTo(111). When that check holds, every anonymous photo file
 * is recorded in the locker database on a background thread.
 */
package app.locker.migration;

import app.lock.AnonymousPhotos;
import app.locker.LockerDatabase;

import app.thread.ThreadPool;

import app.model.AnonymousAccessItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade steps that run when the stored app locker version is older
 * than the version a step targets.
 */
public class AppLockMigrationTask extends AppLockVersionGate {

    /**
     * The superclass constructor reads the stored version and writes 110 in its place, so a second
     * instance sees no pending upgrade.
     */
    public AppLockMigrationTask() {
        super();
    }

    @Override
    public void start() {
        super.start();
        if (isUpgradeTo(111)) {
            // Listing the files and inserting into the database run on the shared executor, off
            // the calling thread.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<AnonymousAccessItem> items = new ArrayList<>();
                    for (String filePath : AnonymousPhotos.listAnonymousFiles()) {
                        AnonymousAccessItem item = new AnonymousAccessItem();
                        item.setPath(filePath);
                        // Every file gets this same fixed package name and a null extra. All items
                        // go to the database in one insert call, and an empty listing passes an
                        // empty list.
                        item.setPackageName("locker.app.safe.applocker");
                        item.setExtra(null);
                        items.add(item);
                    }
                    LockerDatabase.getInstance().insertAnonymousAccesses(items);
                }
            });
        }
    }
}
