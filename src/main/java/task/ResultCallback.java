package task;

/**
 * Gets a background task's result on the main thread; owner is null once it is gone.
 */
public interface ResultCallback<Owner, Result> {
    void onResult(Owner owner, Result result);
}
