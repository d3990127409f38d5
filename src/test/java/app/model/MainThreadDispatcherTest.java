package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Events dispatched on the app's bus reach registered subscribers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadDispatcherTest {

    /** Records the looper of every delivery. */
    public static class Subscriber {
        final List<Looper> deliveries = new ArrayList<>();

        @Subscribe
        public void onAlbumChange(AlbumChangeEvent event) {
            deliveries.add(Looper.myLooper());
        }
    }

    @Test
    public void eventFromBackgroundThreadArrivesOnMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        MainThreadDispatcher.getInstance().register(subscriber);
        try {
            MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
            Thread worker = new Thread(() -> MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent()));
            worker.start();
            worker.join();
            assertEquals(1, subscriber.deliveries.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, subscriber.deliveries.size());
            assertSame(Looper.getMainLooper(), subscriber.deliveries.get(0));
            assertSame(Looper.getMainLooper(), subscriber.deliveries.get(1));
        } finally {
            MainThreadDispatcher.getInstance().unregister(subscriber);
        }
    }
}
