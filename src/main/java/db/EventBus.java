package db;

/**
 * The app's event bus: greenrobot's EventBus, plus dispatch(Object), which subclasses override to
 * choose the thread an event is delivered on. Here it simply posts on the calling thread.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {

    public void dispatch(Object event) {
        post(event);
    }
}
