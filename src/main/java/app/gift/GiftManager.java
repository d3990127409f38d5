package app.gift;

import android.content.Context;
import android.content.Intent;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;

import app.gift3.GiftClickUpdate;
import app.gift3.QuadeRenManager;
import app.thread.ThreadPool;
import app.util.AppActivityTracker;
import app.util.AppUtil;
import gift.GiftConfig;
import gift.GiftServer;
import giftdata.GiftDataSource;
import query.GiftQuery;

/**
 * The gift wall (promoted apps): its list, the server's switches, and opening a gift or the wall.
 * The list and the switches come from the cross-promotion server (see GiftServer).
 */
public class GiftManager {

    private static GiftManager instance;

    private final GiftDataSource dataSource = new GiftDataSource();
    private final Config config = new Config();

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * The switches the gift server sets; both stay off while it serves nothing.
     */
    public static class Config {

        public boolean isEnabled() {
            return GiftServer.isWallEnabled();
        }

        public boolean isAppWallEnabled() {
            return GiftServer.isWallEnabled();
        }
    }

    /**
     * At start: the list loads when the start settings ask for it.
     */
    public void init(Context context, GiftConfig giftConfig) {
        if (giftConfig.isAutoLoad()) {
            dataSource.requestLoad();
        }
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public Config getConfig() {
        return config;
    }

    public boolean isLoading() {
        return dataSource.isLoading();
    }

    /**
     * The number of gifts in the list, shown on the wall's entries.
     */
    public int getCount() {
        return dataSource.getGifts(new GiftQuery()).size();
    }

    public void addListener(GiftDataSource.OnDataChangedListener listener) {
        dataSource.addListener(listener);
    }

    public void removeListener(GiftDataSource.OnDataChangedListener listener) {
        dataSource.removeListener(listener);
    }

    public void addGiftViewListener(GiftDataSource.GiftViewListener listener) {
        dataSource.addGiftViewListener(listener);
    }

    public void removeGiftViewListener(GiftDataSource.GiftViewListener listener) {
        dataSource.removeGiftViewListener(listener);
    }

    /**
     * Counts the user's click on the gift, in the gift store too.
     */
    public void recordGift(final GiftEntity gift) {
        gift.setClickCount(gift.getClickCount() + 1);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                QuadeRenManager.getInstance().updateEntity(gift, new GiftClickUpdate());
            }
        });
    }

    /**
     * An installed gift is started; otherwise its store page opens. Either way the click counts.
     */
    public void openGift(GiftEntity gift) {
        if (gift == null) {
            return;
        }
        recordGift(gift);
        Context context = AppActivityTracker.getInstance().getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else if (gift.getUrl() != null) {
            AppUtil.openUrl(context, gift.getUrl());
        }
    }

    /**
     * The wall of the gifts in the list.
     */
    public void openGiftWall(Context context) {
        GiftActivity.open(context, GiftActivity.TYPE_LIST);
    }

    /**
     * The settings entry to the wall, which reads the gifts from the gift store.
     */
    public void openHotApps(Context context) {
        GiftActivity.open(context, GiftActivity.TYPE_STORE);
    }
}
