/*
 * Runs the browser's main screen. It builds the home page, the tabbed web views, the search box,
 * the toolbar and a screenshot panel, then sends intents, clicks, key presses, activity results
 * and bus events on to the shared WebViewManager singleton. initData registers the tab manager,
 * page controller and this activity with WebViewManager before it handles the launch intent, and
 * later calls such as isHomeShowing and openUrl depend on that setup. Whether the home page or a
 * web page is showing decides the title-bar widgets, the wallpaper tint and the flip-to-top
 * button, and these are recomputed on every navigation change. Theme and incognito settings are
 * read again whenever applyWindowTheme runs or a RefreshHomeEvent arrives.
 */
package com.prisario.browser.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.ui.actions.WebContextMenuHandler;
import app.browser2.BookmarkManager;
import config.ConfigManager;
import app.dialog3.MessageDialog;
import download.DownloadManager;
import download.IDownloadListener;
import app.thread.ThreadPool;
import app.homepage.HomePageView;
import app.homepage.SearchBoxController;
import app.webview.ActionPopup;
import app.menu.MainMenuPopup;
import app.menu.SearchEnginePopup;
import giftdata.GiftDataSource;
import data.PreferenceStore;
import app.prefs.PreferenceDefaults;
import app.prefs.WallpaperConfig;
import app.settings.AppSettings;
import app.tab.BrowserPageController;
import app.tab.BrowserWebListener;
import app.tab.NavigationBarController;
import app.tab.WebViewManager;
import app.theme.ThemeManager;
import app.ui.BrowserUiUtils;
import app.ui.DrawableFactory;
import app.ui.DrawableImageTarget;
import app.ui.PermissionUtils;
import app.lock.unlock.AdHelper;
import app.model.MainThreadDispatcher;
import app.util.ColorStateUtils;
import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.WindowBarUtils;
import app.gift.GiftManager;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.VideoFullscreenHelper;
import com.android.webviewlib.WebViewTabManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.prisario.browser.activity.base.WebBaseActivity;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import locker.app.safe.applocker.R;

/**
 * Besides handling its own button clicks, the activity is passed into WebViewTabManager as both
 * the tab-count listener and the scroll listener.
 */
public class WebBrowserActivity extends WebBaseActivity implements View.OnClickListener, WebViewTabManager.TabCountListener, CustomWebView.ScrollChangeListener {
    public AppCompatImageView wallpaperView;
    public View wallpaperForeground;

    public View homeWeatherLayout;
    public View mainTitleLayout;
    public View mainTitleSpace;
    private AutoCompleteTextView mainTitleUrl;
    private View mainTitleUrlSpace;
    public AppCompatImageView selectSearchButton;
    public AppCompatImageView micButton;
    public AppCompatImageView searchButton;
    public AppCompatImageView moreButton;
    public ProgressBar progressBar;
    private AppCompatImageView flipTopButton;

    public View screenshotLayout;
    public AppCompatImageView screenshotImage;
    /**
     * Shared between the UI thread and the background share and save tasks, which lock on the
     * activity. The bitmap is recycled when the panel closes, on back, and after a save, so users
     * must check isRecycled first.
     */
    public Bitmap screenshotBitmap;

    private BrowserPageController homeManager;

    /**
     * Takes one picked file Uri from onActivityResult with request code 202, and is cleared after
     * it is delivered.
     */
    private ValueCallback<Uri> fileChooserCallback;

    /**
     * Kept so that repeated failed voice-search attempts reuse one check instead of stacking
     * dialogs.
     */
    private MessageDialog speechDialog;

    public SearchBoxController searchHelper;

    private NavigationBarController toolbarManager;

    private int selectedTab = -1;
    private GiftDataSource.OnDataChangedListener giftListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    private void onDialogAction() {
    }


    @Override
    public boolean shouldSkipInit() {
        MainThreadDispatcher.getInstance().register(this);

        ThemeManager.getInstance().setWallpaperConfig(new WallpaperConfig());
        ConfigManager.getInstance().setDefaults(new PreferenceDefaults());

        AdHelper.handleViewIntent(getIntent());

        return super.shouldSkipInit();
    }

    /**
     * Brings the toolbar in line with WebViewManager's current tab count and back/forward state.
     * It passes GONE rather than -1 so the flip-to-top button is forced hidden instead of
     * recomputed. It uses toolbarManager and flipTopButton, so those must already be set.
     */
    @Override
    public void initView() {
        super.initView();
        SearchEnginePopup.applySearchIcon(selectSearchButton);
        onTabCountChanged(WebViewManager.getInstance().getTabCount());
        onNavigationStateChanged(WebViewManager.getInstance().canGoBack(), WebViewManager.getInstance().canGoForward());
        updateFlipTopVisibility(View.GONE);

        applyDefaultTopMargin();
        refreshTheme();
    }

    @Override
    public void onTabCountChanged(int count) {
        toolbarManager.updateTabCount();
    }

    /**
     * Builds a new rounded (8dp) background for the search field on every call. Incognito mode
     * wins over the night theme, and the light default is white. Text colour follows the same
     * order: white for incognito, gray for night, black otherwise.
     */
    private void updateSearchBarStyle() {
        GradientDrawable searchBarDrawable = new GradientDrawable();
        // Despite its name, this holds the incognito flag, not the theme's night mode.
        boolean nightMode = AppSettings.getInstance().isIncognito();
        int color = nightMode ? 0xff50535a : (ThemeManager.getInstance().isNightMode() ? getResources().getColor(R.color.search_color) : Color.WHITE);

        searchBarDrawable.setColor(color);
        searchBarDrawable.setCornerRadius(DensityUtil.dp2px(this, 8.0F));
        ViewUtils.setBackground(findViewById(R.id.main_title_url_search),searchBarDrawable);
        mainTitleUrl.setHintTextColor(0xffb3b3b3);

        mainTitleUrl.setTextColor(nightMode ?
                Color.WHITE :
                (ThemeManager.getInstance().isNightMode() ? Color.GRAY : Color.BLACK));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        wallpaperView = findViewById(R.id.wallpaper);
        wallpaperForeground = findViewById(R.id.wallpaper_foreground);

        findViewById(R.id.home_weather_more).setOnClickListener(this);
        homeWeatherLayout = findViewById(R.id.home_weather_layout);
        mainTitleLayout = findViewById(R.id.main_title_layout);
        mainTitleSpace = findViewById(R.id.main_title_space);
        mainTitleUrl = findViewById(R.id.main_title_url);
        mainTitleUrlSpace = findViewById(R.id.main_title_url_space);
        selectSearchButton = findViewById(R.id.select_search_btn);
        selectSearchButton.setOnClickListener(this);
        findViewById(R.id.main_icon_go).setOnClickListener(this);
        micButton = findViewById(R.id.main_icon_mic);
        micButton.setOnClickListener(this);
        searchButton = findViewById(R.id.main_icon_search);
        searchButton.setOnClickListener(this);
        moreButton = findViewById(R.id.main_icon_more);
        moreButton.setOnClickListener(this);
        progressBar = findViewById(R.id.main_progress_bar);
        flipTopButton = findViewById(R.id.flip_top);
        flipTopButton.setOnClickListener(this);
        ViewGroup mainHomeView = findViewById(R.id.main_home_parent);
        // The home page controller is shared: WebViewTabManager gets it here, and WebViewManager
        // gets it below, so both see the same home view.
        homeManager = new BrowserPageController(this, mainHomeView);
        ViewGroup mainWebView = findViewById(R.id.main_web_parent);
        BrowserWebListener browserWebListener = new BrowserWebListener(this);
        // browserWebListener is passed in two listener positions. savedInstanceState is passed
        // through so the tab manager can rebuild its tabs after recreation.
        WebViewTabManager tabManager = new WebViewTabManager(
                this,
                mainWebView,
                browserWebListener,
                browserWebListener,
                homeManager,
                WebBrowserActivity.this,
                savedInstanceState);
        // These setters must run before handleIntent and the lifecycle callbacks, which all go
        // through WebViewManager.
        WebViewManager.getInstance().setTabManager(tabManager);
        WebViewManager.getInstance().setPageController(homeManager);
        WebViewManager.getInstance().setActivity(this);
        WebViewManager.getInstance().setContextMenuHandler(new WebContextMenuHandler(this));


        findViewById(R.id.screenshot_close).setOnClickListener(this);
        TextView shareView = findViewById(R.id.screenshot_share);
        shareView.setOnClickListener(this);
        TextView saveView = findViewById(R.id.screenshot_save);
        saveView.setOnClickListener(this);
        // The stroke is drawn only if the buttons' backgrounds are GradientDrawables. A cast
        // failure or a null background is swallowed, and the buttons keep their default look.
        try {
            int stroke = DensityUtil.dp2px(this, 1.0F);
            ((GradientDrawable) shareView.getBackground()).setStroke(stroke,
                    ThemeManager.getInstance().getThemeColor());
            ((GradientDrawable) saveView.getBackground()).setStroke(stroke,
                    ThemeManager.getInstance().getThemeColor());
        } catch (Exception e) {

        }

        screenshotLayout = findViewById(R.id.screenshot_layout);
        screenshotImage = findViewById(R.id.screenshot_image);

        searchHelper = new SearchBoxController(this, mainTitleUrl);

        toolbarManager = new NavigationBarController(this);

        // The launch intent is handled only on a fresh start, so a recreated activity does not
        // open the intent's URL a second time. Later intents arrive through onNewIntent.
        if (null == savedInstanceState) {
            handleIntent(getIntent());
        }

        loadWallpaper();

        // Reloads the home page items whenever the gift data changes. The listener is kept in a
        // field so onDestroy can remove the same instance.
        giftListener = new GiftDataSource.OnDataChangedListener() {

            @Override
            public void onDataChanged() {
                homeManager.getPageView().resetData();
                homeManager.getPageView().loadHomeItems();
            }
        };
        GiftManager.getInstance().addListener(giftListener);

        // Storage permission requests raised by downloads are sent through this activity with
        // request code 3.
        DownloadManager.getInstance().setListener(new IDownloadListener() {

            @Override
            public void requestPermission() {
                PermissionUtils.requestStoragePermission(WebBrowserActivity.this, 3);
            }
        });
        WindowBarUtils.makeStatusBarTransparent(this);
        BookmarkManager.getInstance().load();
    }

    /**
     * Glide cannot start a load for a destroyed activity, and wallpaperView is null until initData
     * runs, so both cases return early. The image is center-cropped without a fade, and the
     * bundled placeholder shows while it loads.
     */
    private void loadWallpaper() {
        if (isDestroyed()) {
            return;
        }
        if (wallpaperView == null) {
            return;
        }
        RequestBuilder builder = Glide.with(this)
                .load(ThemeManager.getInstance().getWallpaper())
                .placeholder(R.drawable.prisario_wallpaper)
                .priority(Priority.HIGH)
                .centerCrop()
                .dontAnimate();
        builder.into(new DrawableImageTarget(wallpaperView));
    }

    /**
     * 更新壁纸半透明背景
     */
    private void updateWallpaperBackground() {

        // A colour value of 0 is fully transparent, so the wallpaper shows through only on the
        // normal home page. Incognito home and all web pages get a solid colour that depends on
        // the mode or theme.
        int color = isHomeShowing() ?
                (AppSettings.getInstance().isIncognito() ? 0xff2b2d32 : 0) :
                (ThemeManager.getInstance().isNightMode() ? 0xff171b21 : 0xfff1f1f3);
        wallpaperForeground.setBackgroundColor(color);
    }

    /**
     * Only request codes 3002 and 3006 lead to an explanation dialog, of type 1 and 3
     * respectively. Denials for any other code are ignored.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions) {
        int type;
        if (requestCode == 3002) {
            type = 1;
        } else if (requestCode == 3006) {
            type = 3;
        } else {
            return;
        }
        showPermissionDialog(type);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {

    }

    /**
     * Pressing the first button or releasing the back key dismisses the dialog the same way. Type
     * 1 also calls onDialogAction on both paths.
     */
    private void showPermissionDialog(final int type) {
        MessageDialog.MessageParams params = PermissionUtils.createPermissionDialog(this, type);
        params.button1Listener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 1) {
                    onDialogAction();
                }
            }
        };
        params.keyListener = new android.content.DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (type == 1) {
                        onDialogAction();
                    }
                }
                return false;
            }
        };
        MessageDialog.show(this, params);
    }

    /**
     * Checks are made in a fixed order, and each custom action returns at once. After the actions
     * come the browser-style extras, then the shortcut extra, and finally a plain data URI or
     * "query" extra opened in the current tab. A null intent does nothing.
     */
    private void handleIntent(Intent src) {
        if (src == null) {
            return;
        }
        String action = src.getAction();
        if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            SearchActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_BOOKMARK".equals(action)) {
            BookmarkActivity.start(this);
            return;
        }
        // The incognito setting is written before addTab runs, so the two tab actions differ only
        // in this flag.
        if ("com.prisario.music.ACTION_TAB_ADD".equals(action)) {
            AppSettings.getInstance().setIncognito(false);
            WebViewManager.getInstance().addTab(false);
            return;
        }
        if ("com.prisario.music.ACTION_SECRET_TAB_ADD".equals(action)) {
            AppSettings.getInstance().setIncognito(true);
            WebViewManager.getInstance().addTab(false);
            return;
        }
        Bundle bundle = src.getExtras();
        if (bundle != null) {
            if (bundle.get("com.android.browser.application_id") != null) {
                String query = bundle.getString("query");
                // A non-empty "query" extra wins over the data URI. For example, query "cats"
                // opens "cats", while an empty query falls back to getDataString(). The
                // "new_search" extra decides whether a new tab is used.
                String url = TextUtils.isEmpty(query) ? src.getDataString() : query;
                WebViewManager.getInstance().openUrl(url, bundle.getBoolean("new_search"));
                return;
            } else if (bundle.containsKey("web_browser_shortcut")) {
                String url = (String) bundle.get("web_browser_shortcut");
                if (!TextUtils.isEmpty(url)) {
                    CustomWebView currentWebView = WebViewManager.getInstance().getCurrentWebView();
                    // If the shortcut's URL is already in the current tab, the method returns
                    // without reloading it.
                    if (currentWebView != null && url.equals(currentWebView.getUrl())) {
                        return;
                    }
                    WebViewManager.getInstance().openUrl(url, true);
                }
            }
        }
        String url = src.getDataString();
        // The data URI comes first here and the "query" extra is the fallback; the application_id
        // branch above uses the reverse order.
        if (TextUtils.isEmpty(url)) {
            url = src.getStringExtra("query");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewManager.getInstance().openUrl(url, false);
    }

    /**
     * Called on each back/forward change. It refreshes the toolbar and home-dependent widgets,
     * then passes -1 so the flip-to-top button's visibility is recomputed.
     */
    @Override
    public void onNavigationStateChanged(boolean canGoBack, boolean canGoForward) {
        toolbarManager.updateNavigationState(canGoBack, canGoForward);
        updateHomeViews();
        updateFlipTopVisibility(-1);
    }

    /**
     * On the home page it shows the weather bar, the spacers and the mic and search icons, and
     * hides the more button. On a web page it does the opposite. Each visibility is read from
     * isHomeShowing, so all of them switch together.
     */
    private void updateHomeViews() {
        mainTitleLayout.setBackgroundColor(DrawableFactory.getCheckBoxColor(isHomeShowing()));
        updateWallpaperBackground();
        homeWeatherLayout.setVisibility(isHomeShowing() ? View.VISIBLE : View.GONE);
        mainTitleSpace.setVisibility(isHomeShowing() ? View.VISIBLE : View.GONE);
        mainTitleUrlSpace.setVisibility(isHomeShowing() ? View.VISIBLE : View.GONE);
        micButton.setVisibility(isHomeShowing() ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(isHomeShowing() ? View.VISIBLE : View.GONE);

        BrowserUiUtils.applyBrowserTheme(this);

        moreButton.setVisibility(isHomeShowing() ? View.GONE : View.VISIBLE);
    }

    /**
     * Everything runs inside one try block. If a step throws, for example because the views are
     * still null before initData, the remaining steps are skipped and only a debug log is written.
     * The wallpaper is reloaded last so it picks up a wallpaper changed by the theme.
     */
    @Override
    public void applyWindowTheme() {
        try {
            super.applyWindowTheme();
            updateSearchBarStyle();
            WebViewManager.getInstance().onThemeChanged();
            homeManager.destroy();
            toolbarManager.applyTheme();
            mainTitleLayout.setBackgroundColor(DrawableFactory.getCheckBoxColor(isHomeShowing()));
            updateWallpaperBackground();
            BrowserUiUtils.applyBrowserTheme(this);
            // A single-entry colour state list gives the flip-to-top icon one tint, picked from
            // the night or day theme.
            ImageViewCompat.setImageTintList(flipTopButton,
                    new ColorStateList(new int[][]{ColorStateUtils.EMPTY_STATE_SET},
                            new int[]{ThemeManager.getInstance().isNightMode() ? 0xff4c525c : 0xff666666}));

            flipTopButton.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.flip_top_bg_night : R.drawable.flip_top_bg_day);


            loadWallpaper();
        } catch (Exception e) {
            LogUtils.logDebugError(e.getMessage());
        }
    }

    /**
     * Tab state is saved through WebViewManager rather than into outState. The bundle still
     * reaches WebViewTabManager through initData on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WebViewManager.getInstance().onSaveInstanceState();
    }

    // The home page tab that is selected; the home page clears it (-1) when it opens a page.
    public void setSelectedTab(int index) {
        this.selectedTab = index;
    }

    /**
     * The home-or-web state lives only in WebViewManager, so each caller here reads it fresh
     * instead of caching it.
     */
    public boolean isHomeShowing() {
        return WebViewManager.getInstance().isHomeShown();
    }

    public BrowserPageController getHomeManager() {
        return homeManager;
    }

    /**
     * Exceptions in every branch are swallowed, so a bad or missing result intent never crashes
     * the activity. Request codes not listed are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 202:
                try {
                    if (fileChooserCallback == null) {
                        return;
                    }
                    // A cancelled chooser, or one with no result intent, still delivers null so
                    // the waiting callback is completed.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(result);
                        // The callback is cleared after one delivery so a later result cannot
                        // reach it again.
                        fileChooserCallback = null;
                    }
                } catch (Exception ignored) {
                }
                break;
            case 205:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // On a successful result the home items are reloaded.
                        homeManager.getPageView().loadHomeItems();
                    }
                } catch (Exception ignored) {
                }
                break;
            case 206:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // Results come from the recognizer started in startVoiceSearch. Only the
                        // first match is used, and it goes to onVoiceResult.
                        ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (results != null && results.size() > 0) {
                            this.onVoiceResult(results.get(0));
                        }
                    }
                } catch (Exception ignored) {

                }
        }
    }

    /**
     * Back is handled in priority order: first it closes the screenshot panel and frees its
     * bitmap, then it leaves fullscreen video, and only then does the base behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (screenshotLayout.getVisibility() == View.VISIBLE) {
            screenshotLayout.setVisibility(View.GONE);
            if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                screenshotBitmap.recycle();
            }
            return;
        }
        if (WebViewManager.getInstance().getCurrentWebView() != null) {
            VideoFullscreenHelper fullscreenHelper = WebViewManager.getInstance().getCurrentWebView().getCustomChromeClient().getVideoFullscreenHelper();
            if (fullscreenHelper != null && fullscreenHelper.isFullscreen()) {
                fullscreenHelper.exitFullscreen();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Clicks are dispatched by view id. The weather-bar "more" and the title-bar "more" open the
     * same main menu.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_weather_more) {
            new MainMenuPopup(this);
        } else if (v.getId() == R.id.select_search_btn) {
            // The keyboard is hidden before the engine picker opens so the popup is not covered.
            KeyboardUtils.hideKeyboard(mainTitleUrl, this);
            SearchEnginePopup enginePopup = new SearchEnginePopup(this);
            enginePopup.setIconView(selectSearchButton);
            enginePopup.show(v);
        } else if (v.getId() == R.id.main_icon_go) {
            searchHelper.submitSearch(mainTitleUrl.getText().toString());
        } else if (v.getId() == R.id.flip_top) {
            // pageUp is called first and scrollTo(0, 0) after it, so the page ends up at the top
            // whatever pageUp returns.
            WebViewManager.getInstance().pageUp();
            WebViewManager.getInstance().scrollTo(0, 0);
        } else if (v.getId() == R.id.main_icon_mic) {
            startVoiceSearch();
        } else if (v.getId() == R.id.main_icon_search) {
            SearchActivity.start(this);
        } else if (v.getId() == R.id.main_icon_more) {
            new MainMenuPopup(this);
        } else if (v.getId() == R.id.screenshot_close) {
            screenshotLayout.setVisibility(View.GONE);
            if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                screenshotBitmap.recycle();
            }
        } else if (v.getId() == R.id.screenshot_share) {
            // Sharing writes the bitmap to the fixed name ScreenshotTemp.jpg off the UI thread. It
            // leaves the panel open and the bitmap alive, so the user can still save afterwards.
            ThreadPool.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    // Locking on the activity makes the share and save tasks take turns with the
                    // bitmap, and keeps the isRecycled check and the use of the bitmap together.
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            File saveFile = BrowserUiUtils.saveBitmapToFile(screenshotBitmap, "ScreenshotTemp.jpg",
                                    false);
                            if (saveFile != null) {
                                BrowserUiUtils.shareImage(WebBrowserActivity.this, saveFile.getPath());
                            }
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.screenshot_save) {
            // Saving hides the panel at once. The background task then writes the file and
            // recycles the bitmap, so a save ends the screenshot.
            screenshotLayout.setVisibility(View.GONE);
            ThreadPool.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            // Using the current time in milliseconds keeps repeated saves from
                            // overwriting one another.
                            String fileName = "Screenshot_" + System.currentTimeMillis() + ".jpg";
                            BrowserUiUtils.saveBitmapToFile(screenshotBitmap, fileName, true);
                            screenshotBitmap.recycle();
                        }
                    }
                }
            });
        }
    }

    public void openUrl(String url, boolean newTab) {
        WebViewManager.getInstance().openUrl(url, newTab);
    }

    /**
     * The configuration change goes to the home page only once it exists; before initData,
     * homeManager is null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (homeManager != null) {
            homeManager.onConfigChanged(newConfig);
        }
    }

    /**
     * The isRegistered guard lets onDestroy run even when registration in shouldSkipInit did not
     * happen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GiftManager.getInstance().removeListener(giftListener);
        if (MainThreadDispatcher.getInstance().isRegistered(this)) {
            MainThreadDispatcher.getInstance().unregister(this);
        }
    }

    /**
     * The home view's pending list is replaced, not added to, before the URLs are opened with the
     * flag set to true. NewTabUrlsEvent below opens its URLs with false.
     */
    @Subscribe
    public void onEvent(events.IncognitoUrlsEvent event) {
        getHomeManager().getPageView().pendingUrls.clear();
        getHomeManager().getPageView().pendingUrls.addAll(event.getUrls());
        final HomePageView homeView = getHomeManager().getPageView();
        homeView.openUrls(homeView.pendingUrls, true);
    }

    @Subscribe
    public void onEvent(events.OpenBackgroundTabEvent event) {
        homeManager.getPageView().openUrlInNewTab(false, event.url);
    }

    @Subscribe
    public void onEvent(events.OpenTabEvent event) {
        homeManager.getPageView().openTab(false, event.url);
    }

    @Subscribe
    public void onEvent(events.NewTabUrlsEvent event) {
        getHomeManager().getPageView().openUrls(event.getUrls(), false);
    }

    @Subscribe
    public void onEvent(events.OpenUrlEvent event) {
        ActionPopup.create(WebBrowserActivity.this, event.url, ThemeManager.getInstance().isNightMode()).show();
    }

    @Subscribe
    public void onEvent(events.DownloadStartEvent event) {
        ToastUtils.showToast(this, R.string.downloading2);
    }

    @Subscribe
    public void onEvent(events.ShowPageEvent event) {
        throw null;
    }

    @Subscribe
    public void onEvent(events.ClosePageEvent event) {
        throw null;
    }

    /**
     * Reapplies the secure-window flag, the wallpaper tint and the search bar colours after the
     * home settings change.
     */
    @Subscribe
    public void onEvent(events.RefreshHomeEvent event) {
        applySecureFlag();
        updateWallpaperBackground();
        updateSearchBarStyle();
    }

    /**
     * Action codes map to navigation: 100 back, 101 stop then reload, 105 forward, 107 open in the
     * current tab, 1200 home, 1201 open in a new tab, 1202 flip-to-top visibility. Any other code
     * is ignored. For 107 and 1201 the data must be a String, or the cast throws.
     */
    @Subscribe
    public void onEvent(events.RefreshEvent event) {
        switch (event.getAction()) {
            case 100:
                WebViewManager.getInstance().goBack();
                break;
            case 101:
                // Loading is stopped before the reload, so a page still loading is restarted
                // rather than left in a mixed state.
                WebViewManager.getInstance().stopLoading();
                WebViewManager.getInstance().reload();
                break;
            case 105:
                WebViewManager.getInstance().goForward();
                break;
            case 107:
                WebViewManager.getInstance().openUrl((String) event.getData(), false);
                break;
            case 1200:
                WebViewManager.getInstance().goHome();
                break;
            case 1201:
                WebViewManager.getInstance().openUrl((String) event.getData(), true);
                break;
            case 1202:
                // The event data must be an Integer here; -1 asks for a recompute as in
                // updateFlipTopVisibility.
                updateFlipTopVisibility((Integer) event.getData());
                break;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        WebViewManager.getInstance().onLowMemory();
    }

    /**
     * Intents that reach an activity already running are handled here, the same way as a fresh
     * launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewManager.getInstance().onPause();
        if (homeManager != null) {
            homeManager.getPageView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewManager.getInstance().onResume();
        if (homeManager != null) {
            homeManager.getPageView().onResume();
        }
        // The search engine icon is reapplied on resume because the engine may have been changed
        // on another screen.
        SearchEnginePopup.applySearchIcon(selectSearchButton);
    }

    /**
     * When the activity is finishing, WebViewManager's web views are destroyed. Otherwise they are
     * only stopped, so the tabs survive going to the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            WebViewManager.getInstance().onDestroy();
        } else {
            WebViewManager.getInstance().onStop();
        }
    }

    /**
     * Volume keys page the content only when the quick-page-flip preference is on and its index is
     * 1; both fall back to ConfigManager defaults. Example: enabled, index 1, volume-up, no music
     * playing, and pageUp returns true, so the key is consumed. If music is playing, a toast is
     * shown and the key falls through to normal volume handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (PreferenceStore.getInstance().getBoolean("prisario_quick_page_flip_enable", ConfigManager.getInstance().getDefaults().quickPageFlipEnabled) && PreferenceStore.getInstance().getInt("prisario_quick_page_flip_index", ConfigManager.getInstance().getDefaults().quickPageFlipIndex) == 1) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (!isMusicActive()) {
                    if (WebViewManager.getInstance().pageUp()) {
                        return true;
                    }
                } else {
                    ToastUtils.showToast(WebBrowserActivity.this, getString(R.string.valume_btn_conflict));
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (!isMusicActive()) {
                    if (WebViewManager.getInstance().pageDown()) {
                        return true;
                    }
                } else {
                    ToastUtils.showToast(WebBrowserActivity.this, getString(R.string.valume_btn_conflict));
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A missing AudioManager counts as no music playing.
     */
    public boolean isMusicActive() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }

    @Override
    public void onScrollChangeExtra(WebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean pageEndNotRend) {

    }

    public void refreshHome() {
        homeManager.getPageView().notifyDataChanged();
    }

    /**
     * A value of -1 means recompute. On the home page the button is forced hidden both here and on
     * the current WebView, with an early return if it is already gone. On a web page -1 changes
     * nothing. Any other value is applied to both. Example: on the home page with the button
     * VISIBLE, passing -1 sets it to GONE.
     */
    public void updateFlipTopVisibility(int flipTopVisibility) {
        if (flipTopButton == null) {
            return;
        }
        if (flipTopVisibility == -1) {
            if (isHomeShowing() && flipTopButton.getVisibility() == View.GONE) {
                return;
            } else if (isHomeShowing()) {
                flipTopButton.setVisibility(View.GONE);
                if (WebViewManager.getInstance().getCurrentWebView() != null) {
                    WebViewManager.getInstance().getCurrentWebView().setFlipTopVisibility(View.GONE);
                }
                return;
            }
        } else {
            flipTopButton.setVisibility(flipTopVisibility);
            if (WebViewManager.getInstance().getCurrentWebView() != null) {
                WebViewManager.getInstance().getCurrentWebView().setFlipTopVisibility(flipTopVisibility);
            }
        }
    }

    /**
     * The spoken text is passed to openUrl unchanged, in the current tab. WebViewManager decides
     * whether it is a URL or a search.
     */
    public void onVoiceResult(String result) {
        WebViewManager.getInstance().openUrl(result, false);
    }

    /**
     * Starts free-form speech recognition with request code 206, and the result returns through
     * onActivityResult. If no activity can handle the intent, startActivityForResult throws, and
     * the catch offers a download dialog instead.
     */
    public void startVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.starting_speech));

            startActivityForResult(intent, 206);
        } catch (Exception ex) {
            // A new dialog is created only when none is showing, so repeated mic taps do not stack
            // dialogs.
            if (speechDialog == null || !speechDialog.isShowing()) {
                MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(this);
                params.title = getString(R.string.tips);
                params.message = getString(R.string.download_speech);
                params.button1Text = getString(R.string.cancel);
                params.button3Text = getString(R.string.download);

                params.button3Listener = new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // The download button dismisses the dialog and opens the recognizer's
                        // store page through ACTION_VIEW.
                        dialog.dismiss();

                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                };
                params.button1Listener = new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                speechDialog = new MessageDialog(this, params);
                speechDialog.show();
            }
        }
    }
}
