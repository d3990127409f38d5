package giftdata;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gift2.GiftQuery;
import app.gift3.QuadeRenManager;
import app.gift4.GiftRepository;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.UiHandler;
import gift.GiftServer;

/**
 * The gift list that the wall and its entries show. A load takes the list from the cross-promotion
 * server into the gift store (QuadeRenManager) and reads it back from there, with what the user
 * did with each gift; the list changes on the main thread only.
 */
public class GiftDataSource {

    /**
     * Told when a load has finished.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Told when a load starts, so a view can show that it waits.
     */
    public interface GiftViewListener {
        void refreshState();
    }

    private final GiftRepository repository = new GiftRepository();
    private final List<OnDataChangedListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<GiftViewListener> viewListeners = new CopyOnWriteArrayList<>();
    private boolean loading;
    private String version;

    /**
     * The query's answer over the current list, in list order.
     */
    public <T> T getGifts(GiftQuery<T> query) {
        return query.find(new ArrayList<>(repository.getEntities()));
    }

    /**
     * The first gift the query finds, or null.
     */
    public GiftEntity getGift(GiftQuery<List<GiftEntity>> query) {
        List<GiftEntity> gifts = getGifts(query);
        return gifts.isEmpty() ? null : gifts.get(0);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The version of the list held, under which the gift store keeps it; null before a list came.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Loads the list again, unless a load is already on its way.
     */
    public void requestLoad() {
        if (loading) {
            return;
        }
        loading = true;
        for (GiftViewListener listener : viewListeners) {
            listener.refreshState();
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String servedVersion = GiftServer.getVersion();
                final List<GiftEntity> gifts = new ArrayList<>();
                if (servedVersion != null) {
                    Context context = AppActivityTracker.getInstance().getApplication();
                    List<GiftEntity> served = GiftServer.getGifts();
                    for (GiftEntity gift : served) {
                        gift.setVersion(servedVersion);
                    }
                    // The user's clicks stay as the store has them.
                    QuadeRenManager.getInstance().saveGifts(served, false, false);
                    gifts.addAll(QuadeRenManager.getInstance().queryByVersion(context, servedVersion));
                }
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        version = servedVersion;
                        repository.getEntities().clear();
                        repository.getEntities().addAll(gifts);
                        repository.releaseEntities();
                        loading = false;
                        for (OnDataChangedListener listener : dataListeners) {
                            listener.onDataChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks the gift as shown to the user; the gift store keeps the mark from then on.
     */
    public void markGift(final GiftEntity gift, boolean submitted) {
        gift.setSubmitted(submitted);
        if (submitted) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    QuadeRenManager.getInstance().updateClickedAndSubmitted(new ArrayList<String>(),
                            Collections.singletonList(gift.getPackageName()));
                }
            });
        }
    }

    public void addListener(OnDataChangedListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeListener(OnDataChangedListener listener) {
        dataListeners.remove(listener);
    }

    public void addGiftViewListener(GiftViewListener listener) {
        if (!viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    public void removeGiftViewListener(GiftViewListener listener) {
        viewListeners.remove(listener);
    }
}
