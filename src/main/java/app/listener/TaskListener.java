package app.listener;

import android.content.Context;

import app.media.MediaElement;
import app.operation.ElementHolder;

/**
 * Hears each item of a batch file task, on the task thread.
 */
public interface TaskListener {

    /**
     * Before the item runs; the place to set the element's new path.
     */
    void onItemStart(Context context, ElementHolder<? extends MediaElement> holder);

    void onItemDone(Context context, ElementHolder<? extends MediaElement> holder, boolean success);
}
