/*
 * Runs a page's data query on a shared thread pool and hands the result back to the UI thread for
 * rendering. Once the page is detached, either step is skipped. attachTo builds the root view once
 * through createRootView, adds it to the container if it has no parent, and queues a load; detach
 * sets the flag and removes the view. Subclasses supply queryData, which runs off the main thread,
 * and onDataLoaded, which runs on it. The menu-item getters all default to null.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.menu2.BaseMenuPopup;
import app.thread.ThreadPool;

/** 异步相册页：在后台线程加载数据，回到主线程后渲染界面。 */
public abstract class AsyncAlbumPage implements Runnable, BaseMenuPopup.ItemClickListener {
    // attachTo()/detach() 时更新；后台加载前和回到主线程后都会检查，已脱附则放弃
    private final AtomicBoolean detached = new AtomicBoolean(true);
    protected BaseActivity activity;
    protected View rootView;

    public AsyncAlbumPage(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is cleared before loadData because the pooled run checks it first and returns
     * without querying while it is still set.
     */
    public void attachTo(ViewGroup viewGroup) {
        detached.set(false);
        if (rootView == null) {
            rootView = createRootView();
        }
        if (rootView.getParent() == null) {
            viewGroup.addView(rootView);
        }
        loadData();
    }

    public void detach() {
        detached.set(true);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Returns the existing rootView, so a subclass must assign rootView or override this before
     * attachTo, which calls getParent on the result.
     */
    public View createRootView() {
        return rootView;
    }

    public java.util.List<app.menu2.MenuItemData> getPrimaryItems() { return null; }
    public java.util.List<app.menu2.MenuItemData> getSecondaryItems() { return null; }
    public java.util.List<app.menu2.MenuItemData> getTertiaryItems() { return null; }
    @Override public void onItemSelected(app.menu2.MenuItemData menuItemData, View view) {}

    public List<app.menu2.MenuItemData> getExtraItems() {
        return null;
    }

    public List<app.menu2.MenuItemData> getSelectedItems() {
        return null;
    }

    public List<app.menu2.MenuItemData> getHiddenItems() {
        return null;
    }

    public void loadData() {
        ThreadPool.getInstance().execute(this);
    }

    protected abstract Object queryData();

    public abstract boolean handleBackPress();

    protected abstract void onDataLoaded(Object data);

    /**
     * Default of -1 means the image is not found on this page.
     */
    public int findPosition(ImageEntity image) {
        return -1;
    }

    @Override
    public void run() {
        if (detached.get()) {
            return;
        }
        // queryData runs on the pool thread, so it must not touch views; its result is captured
        // for the UI-thread callback.
        Object data = queryData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because detach can happen while the query is still running.
                if (!detached.get()) {
                    onDataLoaded(data);
                }
            }
        });
    }
}
