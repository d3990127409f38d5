/*
 * Tracks whether a pooled object has been handed back. Only nested Impl can subclass it because of
 * the private constructor. setReleased is package-private, so only app.pool code, such as
 * FactoryPools.ResetPool, can flip the flag.
 */
package app.pool;

public abstract class ReleaseGuard {
    private ReleaseGuard() {
    }

    public static ReleaseGuard create() {
        return new ReleaseGuard.Impl();
    }

    abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    private static class Impl extends ReleaseGuard {
        /**
         * volatile so a flag set on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean released;

        Impl() {
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void throwIfReleased() {
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
