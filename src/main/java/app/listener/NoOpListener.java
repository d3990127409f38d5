/*
 * A listener that ignores every result by returning false, with a factory that hands out one
 * shared instance of it.
 */
package app.listener;

import app.load.Target;

public class NoOpListener<R> implements Listener<R> {

    @SuppressWarnings("rawtypes")
    static final NoOpListener<?> INSTANCE = new NoOpListener();

    private static final ListenerFactory<?> FACTORY = new NoOpListenerFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> ListenerFactory<R> getFactory() {
        // One factory object serves every R; the cast works because neither class ever uses R.
        return (ListenerFactory<R>) FACTORY;
    }

    @Override
    public boolean handleResult(Object current, Result result) {
        return false;
    }

    public static class NoOpListenerFactory<R> implements ListenerFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Listener<R> createListener(Target target, boolean isFirstResource) {
            return (Listener<R>) INSTANCE;
        }
    }
}
