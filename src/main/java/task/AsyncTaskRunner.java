package task;

import app.thread.ThreadPool;
import app.util.UiHandler;

import java.lang.ref.WeakReference;

/**
 * Runs a BackgroundTask on the shared pool and hands its result to a ResultCallback on the main
 * thread. The owner is held weakly: once it is collected the task and the callback get null.
 */
public class AsyncTaskRunner {
    private final WeakReference<Object> ownerRef;

    private AsyncTaskRunner(Object owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    public static AsyncTaskRunner with(Object owner) {
        return new AsyncTaskRunner(owner);
    }

    public <Owner, Param, Progress, Result> Execution<Owner, Param, Progress, Result> doInBackground(BackgroundTask<Owner, Param, Progress, Result> task) {
        return new Execution<>(ownerRef, task);
    }

    public static class Execution<Owner, Param, Progress, Result> {
        private final WeakReference<Object> ownerRef;
        private final BackgroundTask<Owner, Param, Progress, Result> task;
        private ResultCallback<Owner, Result> callback;

        Execution(WeakReference<Object> ownerRef, BackgroundTask<Owner, Param, Progress, Result> task) {
            this.ownerRef = ownerRef;
            this.task = task;
        }

        public Execution<Owner, Param, Progress, Result> onPostExecute(ResultCallback<Owner, Result> callback) {
            this.callback = callback;
            return this;
        }

        @SuppressWarnings("unchecked")
        private Owner owner() {
            return (Owner) ownerRef.get();
        }

        @SafeVarargs
        public final void execute(final Param... params) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final Result result = task.run(owner(), new ResultHolder<Progress>(), params);
                    if (callback == null) {
                        return;
                    }
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(owner(), result);
                        }
                    });
                }
            });
        }
    }
}
