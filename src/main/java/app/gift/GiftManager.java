package app.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;

import app.util.AppActivityTracker;
import app.util.AppUtil;
import observable.DataObservable;

/**
 * The gift wall (promoted apps). Its list and settings come from the gift server, which this build
 * has no access to: the list is empty and the wall is switched off.
 */
public class GiftManager {

    private static final GiftManager instance = new GiftManager();

    private final Gifts gifts = new Gifts(Collections.emptyList());
    private final Config config = new Config();

    public static GiftManager getInstance() {
        return instance;
    }

    /**
     * Picks one gift out of the whole list.
     */
    public interface Selector {
        GiftEntity select(List<GiftEntity> gifts);
    }

    /**
     * The gifts loaded so far.
     */
    public static class Gifts {
        private final List<GiftEntity> list;

        Gifts(List<GiftEntity> list) {
            this.list = list;
        }

        /**
         * The selector's pick, or null.
         */
        public GiftEntity select(Selector selector) {
            return selector.select(Collections.unmodifiableList(list));
        }
    }

    /**
     * The switches the gift server sets; both stay off without it.
     */
    public static class Config {

        public boolean isEnabled() {
            return false;
        }

        public boolean isAppWallEnabled() {
            return false;
        }
    }

    public Gifts getGifts() {
        return gifts;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Hears of a changed gift list. Offline the list never changes, so no listener is kept (and
     * none holds on to its screen).
     */
    public void addListener(DataObservable.DataChangeListener listener) {
    }

    /**
     * An installed gift is started; otherwise its store page opens.
     */
    public void openGift(GiftEntity gift) {
        if (gift == null) {
            return;
        }
        Context context = AppActivityTracker.getInstance().getApplication2();
        Intent launch = gift.isInstalled() ? context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName()) : null;
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else if (gift.getUrl() != null) {
            AppUtil.openUrl(context, gift.getUrl());
        }
    }

    /**
     * The wall lists the gifts, and offline the list is empty, so there is no wall to open.
     */
    public void openGiftWall(Activity activity) {
    }

    /**
     * The settings entry to the wall.
     */
    public void openHotApps(Activity activity) {
        openGiftWall(activity);
    }
}
