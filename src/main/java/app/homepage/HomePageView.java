/*
 * Shows the browser home page as a grid RecyclerView of home-page items placed into a container,
 * and turns item taps into opening URLs, adding pages or opening the gift wall. Items load from
 * BookmarkManager on a ThreadPool thread and are posted back to the UI handler, where a new-tab
 * entry is inserted before the adapter receives them. A HomeHandler holding the view weakly runs
 * delayed work by message code: 100 loads a URL after an ad, 102 refreshes, and 103 opens a URL.
 * Each sender removes pending messages of its code first, so only the latest runs. Attach/detach,
 * onResume/onPause and configuration changes keep attachment, visibility and column count current.
 */
package app.homepage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import app.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import locker.app.safe.applocker.R;

import app.adapters.HomeAdapter;
import app.homepage2.HomePageItem;
import app.ui.BrowserUiUtils;
import app.ui.actions.DragSwipeCallback;
import app.lock.unlock.AdHelper;
import app.tab.WebViewManager;
import app.util.CollectionUtil;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.UiHandler;

import app.theme.ThemeManager;
import app.thread.ThreadPool;
import app.recycler.BaseViewHolder;
import app.recycler.ItemEventListener;
import app.browser2.BookmarkManager;
import app.gift.GiftManager;

public class HomePageView implements ItemEventListener {

    public HomeAdapter adapter;
    public final WebBrowserActivity activity;
    private final ViewGroup container;
    private final RecyclerView recyclerView;
    private CatchExceptionLayoutManager layoutManager;
    /**
     * Set by onResume, cleared by onPause, and checked by refreshIfVisible.
     */
    private boolean visible;
    private final HomeHandler handler = new HomeHandler(this);

    public HomePageView(WebBrowserActivity webBrowserActivity, ViewGroup viewGroup) {
        this.activity = webBrowserActivity;
        this.container = viewGroup;
        RecyclerView recyclerView = new RecyclerView(webBrowserActivity);
        this.recyclerView = recyclerView;
        // 8 dp on every side, converted to pixels for the current density.
        int padding = DensityUtil.dp2px(webBrowserActivity, 8.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        HomeAdapter homeAdapter = new HomeAdapter(webBrowserActivity);
        this.adapter = homeAdapter;
        homeAdapter.setListener(this);
        homeAdapter.setOffset(0, 0);
        resetData();
        // Must run before setLayoutManager, because the first call is what creates the layout
        // manager.
        updateColumnCount();
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(homeAdapter);
        // Drag and swipe gestures on items are handled by DragSwipeCallback acting on the adapter.
        new ItemTouchHelper(new DragSwipeCallback(homeAdapter)).attachToRecyclerView(recyclerView);
        applyTheme();
    }

    /**
     * Index 1000 marks the new-tab entry, which onItemRemoved looks for. It goes second, so [A, B]
     * becomes [A, new, B], or it becomes the only item in an empty list.
     */
    private void addNewTabItem(List<HomePageItem> list) {
        HomePageItem homePageItem = new HomePageItem();
        homePageItem.setIndex(1000);
        if (CollectionUtil.sizeOf(list) == 0) {
            list.add(homePageItem);
        } else {
            list.add(1, homePageItem);
        }
    }

    /**
     * Tablets use 6 columns in landscape and 5 in portrait, phones 5 and 4. The first call builds
     * the layout manager with every item one span wide; later calls only change the span count.
     */
    private void updateColumnCount() {
        int spanCount;
        if (BrowserUiUtils.isTablet(this.activity)) {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 6 : 5;
        } else {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 5 : 4;
        }
        if (this.layoutManager == null) {
            CatchExceptionLayoutManager catchExceptionLayoutManager = new CatchExceptionLayoutManager(this.activity, spanCount);
            this.layoutManager = catchExceptionLayoutManager;
            catchExceptionLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return;
        }
        this.layoutManager.setSpanCount(spanCount);
    }

    private void refreshItems(List<HomePageItem> list) {
        // Posted to the UI thread because the list is changed and handed to the adapter there,
        // after the background load.
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (HomePageView.this.adapter != null) {
                    addNewTabItem(list);
                    HomePageView.this.adapter.setItems(list);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(BaseViewHolder baseViewHolder, int position) {
        // View type 3 is a page item; only those open the long-press menu and consume the event.
        if (this.adapter.getItemViewType(position) == 3) {
            BrowserUiUtils.showItemMenu(this, (HomeAdapter.PageHolder) baseViewHolder, position);
            return true;
        }
        return false;
    }

    public void attachToContainer() {
        LogUtils.logError("HomePageDiaplay", "attach()");
        // Attaching an already attached view does nothing; a fresh attach reloads the items and
        // schedules a refresh 200 ms later.
        if (this.recyclerView.getParent() == null) {
            this.container.addView(this.recyclerView);
            loadHomeItems();
            scheduleRefresh(200L);
        }
    }

    public void detachFromContainer() {
        LogUtils.logError("HomePageDiaplay", "detach()");
        if (this.recyclerView.getParent() != null) {
            this.container.removeView(this.recyclerView);
            // Cancels any pending refresh so it cannot fire while detached.
            this.handler.removeMessages(102);
            AdHelper.setPaused(true);
        }
    }

    public Bitmap captureBitmap() {
        // The drawing cache is enabled only for this capture; the copy made by createBitmap
        // survives destroyDrawingCache, and null is returned when no usable cache exists.
        this.recyclerView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.recyclerView.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null && !drawingCache.isRecycled()) {
            bitmap = Bitmap.createBitmap(drawingCache);
        }
        this.recyclerView.setDrawingCacheEnabled(false);
        this.recyclerView.destroyDrawingCache();
        return bitmap;
    }

    public void resetData() {
        this.adapter.setMode(0);
    }

    public boolean isAttached() {
        return this.recyclerView.getParent() != null;
    }

    public void loadHomeItems() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Loaded on a pool thread; refreshItems hands the result back to the UI thread.
                HomePageView.this.refreshItems(BookmarkManager.getInstance().getHomePages());
            }
        });
    }

    public void notifyDataChanged() {
        HomeAdapter homeAdapter = this.adapter;
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        updateColumnCount();
    }

    public void onPause() {
        this.visible = false;
    }

    public void onResume() {
        this.visible = true;
        refreshIfVisible();
    }

    public void applyTheme() {
        this.recyclerView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Switches the private-mode setting only when it differs, opens a new tab and loads the URL
     * in it 100 ms later through the handler. A newer call replaces one still pending.
     */
    public void openTab(boolean privateMode, String url) {
        if (AppSettings.getInstance().isPrivateMode() != privateMode) {
            AppSettings.getInstance().setPrivateMode(privateMode);
        }
        WebViewManager.getInstance().addTab(false);
        this.activity.setSelectedTab(-1);
        Message message = this.handler.obtainMessage();
        message.what = 100;
        message.obj = url;
        this.handler.removeMessages(100);
        this.handler.sendMessageDelayed(message, 100L);
    }

    public void onItemRemoved(int position, HomePageItem homePageItem) {
        this.adapter.removeItem(homePageItem);
        // If removal leaves the new-tab entry first with something after it, it is swapped back to
        // second place: removing A from [A, new, B] gives [new, B], then [B, new].
        if (this.adapter.getItemCount() >= 2 && this.adapter.getItem(0).getIndex() == 1000) {
            Collections.swap(this.adapter.getItems(), 0, 1);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void refreshIfVisible() {
        if (this.visible) {
            isAttached();
        }
    }

    public void scheduleRefresh(long delayMillis) {
        // Restarts the delay, so only the most recently scheduled refresh fires.
        this.handler.removeMessages(102);
        this.handler.sendEmptyMessageDelayed(102, delayMillis);
    }

    @Override
    public void onItemClick(BaseViewHolder baseViewHolder, final int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        // Type 3 opens the page's URL and type 4 the add-page dialog, both after
        // AdHelper.showAdThen; type 2 opens the gift wall directly. The item is looked up by
        // position when the runnable runs.
        if (itemViewType == 3) {
            AdHelper.showAdThen(this.activity, new Runnable() {
                @Override
                public void run() {
                    HomePageItem item = HomePageView.this.adapter.getItem(position);
                    if (item != null) {
                        HomePageView.this.activity.onVoiceResult(item.getUrl());
                    }
                }
            });
        } else if (itemViewType == 4) {
            AdHelper.showAdThen(this.activity, new Runnable() {
                @Override
                public void run() {
                    BrowserUiUtils.showAddHomePageDialog(HomePageView.this.activity, HomePageView.this);
                }
            });
        } else if (itemViewType == 2) {
            GiftManager.getInstance().openGiftWall(this.activity);
        }
    }

    public static class HomeHandler extends Handler {
        /**
         * Weak, so delayed messages do not keep the view and its activity alive; a message
         * arriving after the view is collected is dropped.
         */
        final WeakReference<HomePageView> viewRef;

        HomeHandler(HomePageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final HomePageView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // The pattern match drops messages whose payload is not a String URL.
                    if (msg.obj instanceof String url) {
                        AdHelper.showAdThen(view.activity, () -> view.activity.onVoiceResult(url));
                    }
                    break;
                case 102:
                    view.refreshIfVisible();
                    break;
                case 103:
                    if (msg.obj instanceof String url) {
                        // The Thread is passed only as a Runnable, so its body runs on the UI
                        // thread; searchText is cleared after the URL opens so openPendingUrl will
                        // not reopen it.
                        view.activity.runOnUiThread(new Thread(() -> {
                            view.activity.openUrl(url, false);
                            view.searchText = "";
                        }));
                    }
                    break;
            }
        }
    }

    /**
     * Text that openPendingUrl opens in a new tab; cleared once message 103 has opened its URL.
     */
    public String searchText = "";
    public List<String> pendingUrls = new ArrayList();

    /**
     * Shows a toast and switches to a new tab, then opens the URL through message 103 100 ms
     * later; a newer call cancels one still pending.
     */
    public void openUrlInNewTab(boolean privateMode, String url) {
        ToastUtils.show(activity, R.string.new_tab_opened);
        WebViewManager.getInstance().switchToNewTab(false, true);
        activity.setSelectedTab(-1);

        Message message = this.handler.obtainMessage();
        message.what = 103;
        message.obj = url;
        this.handler.removeMessages(103);
        this.handler.sendMessageDelayed(message, 100L);
    }

    public void openUrls(List<String> urls, boolean privateMode) {
        // Each URL loads through WebViewManager in the requested mode, then the caller's list is
        // emptied so the same URLs are not opened again.
        if (CollectionUtil.sizeOf(urls) > 0) {
            if (AppSettings.getInstance().isPrivateMode() != privateMode) {
                AppSettings.getInstance().setPrivateMode(privateMode);
            }
            for (String url : urls) {
                WebViewManager.getInstance().loadUrlWithTraceless(url, true, privateMode);
            }
            urls.clear();
        }
    }

    public void openPendingUrl(boolean privateMode) {
        // Does nothing while searchText is null or empty.
        if (!TextUtils.isEmpty(searchText)) {
            openTab(privateMode, searchText);
        }
    }
}
