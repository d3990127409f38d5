package observable;

/**
 * Data that others watch for changes.
 */
public final class DataObservable {

    private DataObservable() {
    }

    public interface DataChangeListener {
        void onDataChanged();
    }
}
