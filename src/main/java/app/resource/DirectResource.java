/*
 * Wraps an object that already exists as a Resource. It rejects null at construction, reports size
 * 1, returns the same instance from every get and does nothing on recycle.
 */
package app.resource;

import app.common.Preconditions;
import app.engine.Resource;

/**
 * 直接持有对象的资源
 */
public class DirectResource<T> implements Resource<T> {
    protected final T data;

    public DirectResource(T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class<T> getResourceClass() {
        // The runtime class of the held object, so a subclass instance reports its own class.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public void recycle() {

    }
}
