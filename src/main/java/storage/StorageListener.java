package storage;

/**
 * Told by StorageHelper when a volume is mounted, unmounted or shared, after its cached volume
 * list is cleared.
 */
public interface StorageListener {
    void onStorageChanged();
}
