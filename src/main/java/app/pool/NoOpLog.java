/*
 * Every method here does nothing: getCounter always answers -1, and the rest discard their
 * arguments.
 */
package app.pool;

public final class NoOpLog {
    public static void dumpStats() {}

    public static void setLevel(String tag, int newLevel) {}

    public static int getCounter(String name) {
        return -1;
    }

    public static void beginSection(String name) {}

    public static void traceWithArgs(String format, Object first, Object second) {}

    public static void traceWithThreeArgs(String format, Object first, Object second, Object third) {}
}
