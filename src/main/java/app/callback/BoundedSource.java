/*
 * Contract exposing a count, a capacity and a release call.
 */
package app.callback;

public interface BoundedSource {
    int getCount();
    int getCapacity();
    void release();
}
