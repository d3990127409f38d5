package task;

/**
 * Work done off the main thread; its return value goes to the runner's ResultCallback.
 */
public interface BackgroundTask<Owner, Param, Progress, Result> {
    Result run(Owner owner, ResultHolder<Progress> progress, Param... params);
}
