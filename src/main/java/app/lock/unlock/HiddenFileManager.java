package app.lock.unlock;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.locker.LockerDatabase;
import app.model.MainThreadDispatcher;
import app.util.FileUtils;
import app.util.UiHandler;

import app.model.AnonymousAccessItem;
import event.AnonymousAccessChangedEvent;
import app.thread.ThreadPool;

/**
 * Singleton cache of the anonymous-access entries. The database and files on disk are the source,
 * and the list is a copy.
 */
public class HiddenFileManager {

    private static volatile HiddenFileManager instance;
    private final List<AnonymousAccessItem> files = new ArrayList<>();

    private HiddenFileManager() {
    }

    /**
     * Matches by path rather than identity, so items rebuilt from the database still match. The
     * break stops at the first hit per cached item.
     */
    private void removeFiles(List<AnonymousAccessItem> deleteList) {
        synchronized (files) {
            Iterator<AnonymousAccessItem> iterator = files.iterator();
            while (iterator.hasNext()) {
                AnonymousAccessItem item = iterator.next();
                for (AnonymousAccessItem deleteItem : deleteList) {
                    if (item.getPath().equals(deleteItem.getPath())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes every cached entry with that path, including duplicates.
     */
    private void removeFile(AnonymousAccessItem deleteFile) {
        synchronized (files) {
            Iterator<AnonymousAccessItem> iterator = files.iterator();
            while (iterator.hasNext()) {
                AnonymousAccessItem item = iterator.next();
                if (item.getPath().equals(deleteFile.getPath())) {
                    iterator.remove();
                }
            }
        }
    }

    public static HiddenFileManager getInstance() {
        if (instance == null) {
            synchronized (HiddenFileManager.class) {
                if (instance == null) {
                    instance = new HiddenFileManager();
                }
            }
        }
        return instance;
    }


    /**
     * Runs on the pool thread in this order: database rows, then files on disk, then the cache,
     * then a UI notification.
     */
    public void deleteFiles(final List<AnonymousAccessItem> list) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LockerDatabase.getInstance().deleteAnonymousAccesses(list);
                for (AnonymousAccessItem deleteFile : list) {
                    FileUtils.delete(new File(deleteFile.getPath()));
                }
                removeFiles(list);
                notifyChanged();
            }
        });
    }

    public void deleteFile(final AnonymousAccessItem deleteFile) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LockerDatabase.getInstance().deleteAnonymousAccess(deleteFile);
                FileUtils.delete(new File(deleteFile.getPath()));
                removeFile(deleteFile);
                notifyChanged();
            }
        });
    }

    /**
     * Walks the cache on the caller's thread; path must not be null.
     */
    public AnonymousAccessItem findByPath(String path) {
        synchronized (files) {
            for (AnonymousAccessItem item : files) {
                if (path.equals(item.getPath())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns a snapshot of the list, which the pool thread may clear and refill.
     */
    public List<AnonymousAccessItem> getFiles() {
        synchronized (files) {
            return new ArrayList<>(files);
        }
    }

    public void reload() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<AnonymousAccessItem> loaded = LockerDatabase.getInstance().getAnonymousAccesses();
                synchronized (files) {
                    files.clear();
                    files.addAll(loaded);
                }
                notifyChanged();
            }
        });
    }

    /**
     * Listeners always get the event on the UI thread, whichever thread called this.
     */
    public void notifyChanged() {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MainThreadDispatcher.getInstance().dispatch(new AnonymousAccessChangedEvent());
            }
        });
    }
}
