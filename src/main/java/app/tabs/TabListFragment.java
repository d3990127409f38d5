/*
 * Shows the browser's open tabs either as a stacked deck or as a RecyclerView list and keeps both
 * views bound to the shared tabs list. initViews gets the tab controller and snapshot store from
 * WebViewManager, finds both views and then calls loadViewMode to pick the visible one. In deck
 * mode, prepareDeck binds thumbnail sessions, and refreshTabs later sets snapshotsReady so that
 * deckCallback and the deck views show thumbnails. Removing a tab, by swiping it off the deck or
 * by the list's remove button, goes through removeTab, which may move the current tab to a
 * neighbour. Selecting a tab calls onBeforeTabChange and notifyTabChanged, which subclasses
 * implement.
 */
package app.tabs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.WebViewTabManager;
import com.prisario.stackview.views.DeckChildView;
import com.prisario.stackview.views.DeckView;

import app.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import locker.app.safe.applocker.R;

import app.adapters.TabListAdapter;
import app.ui.PrefsStore;
import app.ui.actions.ItemClickListener;
import app.util.CollectionUtil;
import app.util.DensityUtil;
import app.util.UiHandler;
import app.tab.BrowserPageController;
import app.tab.WebViewManager;
import app.bribeza.ThumbnailManager;
import app.theme.ThemeManager;

/**
 * 包含标签信息等细节
 */
public abstract class TabListFragment extends BaseTabFragment implements ItemClickListener {

    // WebView 管理 标签页管理 - 大网页页面管理
    protected WebViewTabManager tabController;
    /**
     * Passed to ThumbnailManager when fetching a tab's thumbnail.
     */
    protected BrowserPageController snapshotStore;

    // 视图 标签集合 标签适配器
    protected DeckView<CustomWebView> deckView;
    protected RecyclerView tabsRecycler;
    /**
     * The deck (through getItems) and the list adapter both read this same list, so removing an
     * entry affects both.
     */
    protected final ArrayList<CustomWebView> tabs = new ArrayList<>();
    protected TabListAdapter tabAdapter;

    // 完成网络快照
    protected boolean snapshotsReady = false;
    // 自动关闭
    public boolean autoClose = true;

    // 展示模式
    protected int viewMode = 0;
    // 圆角度
    protected float cornerRadius;

    // 视图回调 提供数据列表,以及视图进行单独处理
    protected final DeckView.Callback<CustomWebView> deckCallback = new DeckView.Callback<CustomWebView>() {

        @Override
        public ArrayList<CustomWebView> getItems() {
            return tabs;
        }

        @Override
        public void onEmpty() {
        }

        // Binding always sets the header. The thumbnail is attached only once snapshotsReady is
        // true, so views bound during prepareDeck show no image until refreshTabs runs.
        @Override
        public void bindItem(WeakReference<DeckChildView<CustomWebView>> tabView, CustomWebView data) {
            bindTabView(data, tabView.get());
            // 完成网络快照时，需要获取当前
            if (snapshotsReady) {
                Bitmap screenshot = ThumbnailManager.getInstance().getThumbnail(snapshotStore, data);
                tabView.get().setThumbnail(data, screenshot);
            }
        }

        @Override
        public void unbindItem(DeckChildView<CustomWebView> tabView, CustomWebView data) {

        }

        @Override
        // 选中标签
        public void onItemSelected(CustomWebView data) {
            // 在更改标签之前的处理
            onBeforeTabChange();
            // The chosen tab is handed to closeWebView before subclasses are told of the change.
            tabController.closeWebView(data);
            notifyTabChanged(true);
        }

        @Override
        // 标签被移除
        public void onItemDismissed(CustomWebView data, int position) {
            // save current tab
            final CustomWebView currentTab = tabController.getCurrentView();
            // remove the tab from list
            removeTab(data);

            // check no tabs
            if (CollectionUtil.sizeOf(tabs) == 0) {
                // Stops once the last tab is gone, because removeTab has already notified or
                // called checkEmpty and there is no neighbour to select.
                return;
            }

            // save last focus tab
            if (data.equals(currentTab)) {
                // 如果关闭的标签是最后一个标签，则无法获取下一个标签，因此显示上一个标签。
                if (position == tabs.size()) {
                    // The tab at the removed position now holds the old next tab. When the removed
                    // tab was the last one, position equals the new size and the previous tab is
                    // used instead. Example: with 3 tabs the current tab at position 2 is
                    // dismissed, the size becomes 2, and tabs.get(1) is chosen.
                    tabController.closeWebView(tabs.get(position - 1));
                } else {
                    tabController.closeWebView(tabs.get(position));
                }
            }


            // 删除该页面时再次预处理
            deckView.refreshViews();

            // 刷新时当前选中的标签
            DeckChildView<CustomWebView> currentView = getCurrentTabView();
            if (currentView != null) {
                // The header is rebound because the current tab may have changed, which changes
                // its header colour.
                bindTabView(tabController.getCurrentView(), currentView);
            }
        }
    };

    // 标签发生改变,从标签中移除
    private void removeTab(CustomWebView data) {
        tabs.remove(data);
        // 当前标签数目为0且自动关闭
        if (CollectionUtil.sizeOf(tabs) == 0 && autoClose) {
            // Only the final removal with autoClose set passes true when the tab's traceless flag
            // matches the app's traceless mode. Subclasses then get notifyTabChanged(false).
            tabController.removeWebView(data, data.isTraceless() == AppSettings.getInstance().isTracelessMode());
            notifyTabChanged(false);
        } else {
            // 移除网页
            tabController.removeWebView(data, false);
            // Reached only when autoClose is false, so an emptied list falls through to onNoTabs
            // via checkEmpty.
            if (CollectionUtil.sizeOf(tabs) == 0) {
                // 这边是用来检查是否为空
                checkEmpty();
            }
        }
    }

    // 准备 deck
    public void prepareDeck() {
        // Thumbnails stay hidden until refreshTabs sets this flag again.
        snapshotsReady = false;
        // 绑定回调
        deckView.setCallback(deckCallback);

        // With no tabs there is nothing to bind, so the flag is set straight away.
        if (CollectionUtil.sizeOf(tabs) == 0) {
            snapshotsReady = true;
            return;
        }
        // 将快照绑定到标签
        for (int index = 0; index < tabs.size(); index++) {
            // Each tab gets a session with this fragment, and only the last index passes true.
            ThumbnailManager.getInstance().bindSession(this, tabs.get(index), index == tabs.size() - 1);
        }
    }

    // index 对应 tab view
    public void bindTabView(CustomWebView tab, DeckChildView<CustomWebView> taskView) {
        if (tab == null || taskView == null) {
            return;
        }
        // 获取标题
        String title = tab.getTitle();
        // Tabs with an empty or null title are labelled with the new-tab string.
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.new_tab);
        }
        int themeColor = ThemeManager.getInstance().getThemeColor();
        // The current tab's header uses the default theme colour resource, and every other tab
        // uses ThemeManager's current theme colour.
        taskView.bindHeader(tab, null, title, tab.equals(tabController.getCurrentView()) ? activity.getResources().getColor(R.color.theme_color_default) : themeColor);
        // 设置圆角
        taskView.getChildAt(0).setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        // Clipping to the rounded outline set just above trims the first child's corners by
        // cornerRadius, which is 5 dp from initViews.
        taskView.getChildAt(0).setClipToOutline(true);
    }

    // 刷新标签视图
    public void refreshTabs() {
        snapshotsReady = true;
        // Modes 0 and 2 are lists, so the adapter rebinds every row. Mode 1 pushes fresh
        // thumbnails into the deck views that exist, and tabs without a view are skipped.
        switch (viewMode) {
            case 1: // 堆叠视图
                HashMap<CustomWebView, DeckChildView<CustomWebView>> viewMap = deckView.getTaskViewMap();
                if (viewMap == null || viewMap.size() == 0) {
                    break;
                }
                for (CustomWebView tab : tabs) {
                    DeckChildView<CustomWebView> view = viewMap.get(tab);
                    if (view != null) {
                        Bitmap screenshot = ThumbnailManager.getInstance().getThumbnail(snapshotStore, tab);
                        view.setThumbnail(tab, screenshot);
                    }

                }
                break;
            case 0:
                tabAdapter.notifyDataSetChanged();
                break;
            case 2:
                tabAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // 定位当前
        UiHandler.getInstance().postDelayed(new Runnable() {
            // Posted 100 ms after refreshTabs rather than run inline, so the scroll happens after
            // the refresh calls above have returned.
            @Override
            public void run() {
                scrollToCurrent();
            }
        }, 100);
    }

    // 滚动到当前
    public void scrollToCurrent() {
        switch (viewMode) {
            case 1:
                // getCurrentIndex falls back to the last tab when the current one is not in the
                // list.
                deckView.scrollToPage(getCurrentIndex());
                break;
            case 0:
            case 2:
                tabsRecycler.scrollToPosition(getCurrentIndex());
                break;
            default:
                break;
        }
    }

    // 标签改变检测
    public abstract void onBeforeTabChange();

    // 标签列表为空处理
    public abstract void onNoTabs();

    // 加载展示模式
    public void loadViewMode() {
        if (deckView != null && tabsRecycler != null) {
            // The mode is read from preferences with 1, the deck, as the default. Both views must
            // already be found, which initViews ensures before calling this.
            viewMode = PrefsStore.getInstance().getInt("key_tab_view_as", 1);
            switch (viewMode) {
                case 1: // 堆叠视图
                    tabsRecycler.setVisibility(View.GONE);
                    deckView.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 2:
                    // 列表视图
                    tabsRecycler.setVisibility(View.VISIBLE);
                    deckView.setVisibility(View.GONE);
                    // A new adapter is built with the mode, replacing the one from initViews, so
                    // the row layout follows viewMode.
                    tabsRecycler.removeAllViews();
                    tabAdapter = new TabListAdapter(tabs, activity, tabController);
                    tabAdapter.setLayoutMode(viewMode);
                    tabAdapter.setListener(this);
                    tabsRecycler.setAdapter(tabAdapter);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
        // Clicks are ignored while the list is still animating, such as during the 100 ms removal,
        // so positions are not read from a list that is changing.
        if (tabsRecycler.getItemAnimator() != null && tabsRecycler.getItemAnimator().isRunning()) {
            return;
        }

        if (v.getId() == R.id.item_remove) {
            // save current tab
            final CustomWebView currentTab = tabController.getCurrentView();
            // save remove tab
            final CustomWebView removeTab = tabs.get(position);
            // remove the tab from list
            removeTab(removeTab);

            // check no tabs
            if (CollectionUtil.sizeOf(tabs) == 0) {
                // Returns before notifyItemRemoved when the list is now empty, because removeTab
                // has already notified or called checkEmpty.
                return;
            }

            // 移除项目和动画
            tabAdapter.notifyItemRemoved(position);

            // save last focus tab
            if (removeTab.equals(currentTab) && tabAdapter.getItemCount() > 0) {
                // 如果关闭的标签是最后一个标签，则无法获取下一个标签，因此显示上一个标签。
                if (position == tabAdapter.getItemCount()) {
                    // The pre-decrement makes notifyItemChanged below refresh the row that was
                    // chosen. Example: with 3 tabs the current tab at position 2 is removed, the
                    // count becomes 2, and position drops to 1.
                    tabController.closeWebView(tabs.get(--position));
                } else {
                    // The tab that moved into the removed slot becomes current. Example: removing
                    // current position 1 of 3 selects the former third tab, now at index 1.
                    tabController.closeWebView(tabs.get(position));
                }

                // 刷新该项目
                tabAdapter.notifyItemChanged(position);
            }
        } else {
            // Unlike a deck selection, subclasses are notified before the tapped tab is passed to
            // closeWebView.
            onBeforeTabChange();
            notifyTabChanged(true);
            tabController.closeWebView(tabs.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View v, int position) {
        return false;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder holder, View v, int position, MotionEvent event) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // 获取视图宿主
        tabController = WebViewManager.getInstance().getViewHost();
        snapshotStore = WebViewManager.getInstance().getCallback();
        if (tabController == null || snapshotStore == null) {
            throw null;
        }

        // 判断是否为空
        onNoTabs();

        // 绑定视图 主要是初始化,以及绑定视图类型
        deckView = rootView.findViewById(R.id.deck_view);
        tabsRecycler = rootView.findViewById(R.id.tabs_recycler_view);

        // Both views are required, because later code dereferences them without checks.
        if (deckView == null || tabsRecycler == null) {
            throw null;
        }
        // 设置圆角半径
        cornerRadius = DensityUtil.dp2px(activity, 5f);
        // The deck's foreground takes the theme background colour. layoutListener keeps the
        // current card sized to the deck.
        deckView.foregroundColor = ThemeManager.getInstance().getBackgroundColor();
        deckView.addOnLayoutChangeListener(layoutListener);
        tabsRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Closed tabs leave the list within 100 ms.
        itemAnimator.setRemoveDuration(100L);
        tabsRecycler.setItemAnimator(itemAnimator);
        // This default adapter gets no layout mode, and loadViewMode below replaces it when the
        // stored mode is 0 or 2.
        tabAdapter = new TabListAdapter(tabs, activity, tabController);
        tabAdapter.setListener(this);
        tabsRecycler.setAdapter(tabAdapter);
        loadViewMode();
    }

    @Override
    public void onDestroy() {
        // deckView is non-null here only because initViews threw otherwise.
        deckView.removeOnLayoutChangeListener(layoutListener);
        super.onDestroy();
    }

    public abstract void notifyTabChanged(boolean changed);

    // 获取当前标签对应的视图
    public DeckChildView<CustomWebView> getCurrentTabView() {
        // 获取对应页面id的页面
        return deckView.getTaskViewMap().get(tabController.getCurrentView());
    }

    // 获取当前标签索引
    public int getCurrentIndex() {
        for (int i = 0; i < tabs.size(); i++) {
            // Matches by reference, unlike the equals checks used when removing tabs.
            if (tabs.get(i) == tabController.getCurrentView()) {
                return i;
            }
        }
        // Returns the last index when no tab is current, and -1 when the list is empty.
        return tabs.size() - 1;
    }

    // 检测是否为空
    public boolean checkEmpty() {
        if (CollectionUtil.sizeOf(tabs) == 0) {
            onNoTabs();
        }
        // Reports emptiness after onNoTabs has had a chance to react.
        return CollectionUtil.sizeOf(tabs) == 0;
    }

    public int getTabCount() {
        return CollectionUtil.sizeOf(tabs);
    }

    // 布局变化时让当前标签视图与 deck 尺寸一致
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            // getCurrentTabView looks the current tab up in the deck's view map and returns null
            // if it has no view.
            final View currentView = getCurrentTabView();
            if (currentView != null) {
                int viewWidth = currentView.getWidth();
                int parentWidth = deckView.getWidth();
                // Only a width mismatch triggers the re-layout. The current card is then measured
                // and placed at the deck's full width and height, anchored at 0,0.
                if (viewWidth != parentWidth) {
                    currentView.measure(parentWidth, deckView.getHeight());
                    currentView.layout(0, 0, parentWidth, deckView.getHeight());
                }
            }
        }
    };

}
