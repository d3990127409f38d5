/*
 * Creates a Listener for a target, given whether it is for the first resource.
 */
package app.listener;

import app.load.Target;

public interface ListenerFactory<R> {

    Listener<R> createListener(Target target, boolean isFirstResource);

}
