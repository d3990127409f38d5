/*
 * Shows one theme category as two horizontal rows, number themes on top and pattern themes below.
 * Both rows are filled from ThemeCatalog for the category in the "ThemeType" extra and the styles
 * saved in AppLockPreferences. Each row's "more" button opens ThemeSettingMoreActivity, with 1000
 * for numbers or 2000 for patterns. A global layout listener, added in initViews and removed in
 * onDestroy, keeps both rows at half the content view's measured height. Clicks and resume refresh
 * the selection marks, and ThemeChangeEvent posts reload both lists.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeAdapter;
import org.greenrobot.eventbus.Subscribe;
import cache.ResourceCleaner;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import event.ThemeChangeEvent;
import locker.app.safe.applocker.R;
import model.ResourceItem;
import app.lock.AppLockPreferences;
import app.resource2.ThemeCatalog;

import java.util.List;

public class ThemeSettingChildActivity extends BaseLockActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ThemeAdapter.OnThemeClickListener {
    /**
     * Category name taken from the intent. It selects the catalog items, the toolbar title and the
     * category that the more screen shows.
     */
    private String themeType;
    private RecyclerView pinRecyclerView;
    private RecyclerView patternRecyclerView;
    private ThemeAdapter pinAdapter;
    private ThemeAdapter patternAdapter;
    private boolean lockWindowSetting = false;
    private View contentView;

    /**
     * Built with kind 0 for number themes and third argument 0, where the grid screens pass 1.
     * Items arrive later from refreshThemeLists.
     */
    private void setupPinList() {
        pinRecyclerView = findViewById(R.id.pin_recycler_view);
        pinRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pinAdapter = new ThemeAdapter(this, 0, 0);
        pinAdapter.setListener(this);
        pinRecyclerView.setAdapter(pinAdapter);
    }

    /**
     * Same as the number row except kind 1, which gives pattern themes.
     */
    private void setupPatternList() {
        patternRecyclerView = findViewById(R.id.pattern_recycler_view);
        patternRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        patternAdapter = new ThemeAdapter(this, 1, 0);
        patternAdapter.setListener(this);
        patternRecyclerView.setAdapter(patternAdapter);
    }

    /**
     * Both extras are read back in initViews.
     */
    public static void launch(Context context, String themeType, boolean lockWindowSetting) {
        Intent intent = new Intent(context, ThemeSettingChildActivity.class);
        intent.putExtra("ThemeType", themeType);
        intent.putExtra("LockWindowSetting", lockWindowSetting);
        context.startActivity(intent);
    }

    /**
     * Recomputes the selected mark of each attached holder in place. Holders out of view are
     * skipped, and a null list is ignored.
     */
    private void refreshHolders(RecyclerView root) {
        if (root == null) {
            return;
        }
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = root.getChildViewHolder(child);
            if (holder instanceof ThemeAdapter.ThemeViewHolder) {
                ((ThemeAdapter.ThemeViewHolder) holder).updateSelected();
            }
        }
    }

    /**
     * Both lists are rebuilt from the catalog with the saved number and pattern styles. Both
     * adapters must already exist, so setupPinList and setupPatternList run before this in
     * initViews.
     */
    private void refreshThemeLists() {
        List<ResourceItem> pinItems = ThemeCatalog.getInstance().getNumberItems(themeType, AppLockPreferences.getInstance().getNumberStyle());
        pinAdapter.setItems(pinItems);
        List<ResourceItem> patternItems = ThemeCatalog.getInstance().getPatternItems(themeType, AppLockPreferences.getInstance().getPatternStyle());
        patternAdapter.setItems(patternItems);
    }

    private void adjustPinLayoutHeight() {
        View pinLayout = findViewById(R.id.pin_layout);
        ViewGroup.LayoutParams layoutParams = pinLayout.getLayoutParams();
        // Half the measured content height; for a 1200 px content view each row gets 600 px.
        // setLayoutParams asks for another layout pass, which calls this again: set only a change.
        if (layoutParams.height == contentView.getMeasuredHeight() / 2) return;
        layoutParams.height = contentView.getMeasuredHeight() / 2;
        pinLayout.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same half-height rule as the number row, so together the two rows fill the content
     * view.
     */
    private void adjustPatternLayoutHeight() {
        View patternLayout = findViewById(R.id.pattern_layout);
        ViewGroup.LayoutParams layoutParams = patternLayout.getLayoutParams();
        // setLayoutParams asks for another layout pass, which calls this again: set only a change.
        if (layoutParams.height == contentView.getMeasuredHeight() / 2) return;
        layoutParams.height = contentView.getMeasuredHeight() / 2;
        patternLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Refreshes both rows after a click in either one, so marks in the other row are
        // re-evaluated too.
        refreshHolders(pinRecyclerView);
        refreshHolders(patternRecyclerView);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        themeType = getIntent().getStringExtra("ThemeType");
        lockWindowSetting = getIntent().getBooleanExtra("LockWindowSetting", false);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, ThemeCatalog.getInstance().getTitleResource(themeType));
        findViewById(R.id.pin_more).setOnClickListener(this);
        findViewById(R.id.pattern_more).setOnClickListener(this);
        setupPinList();
        setupPatternList();
        refreshThemeLists();
        // The content view is found before the listener is added, because onGlobalLayout reads its
        // measured height.
        contentView = findViewById(R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_setting_child;
    }

    @Override
    public void startLockIfNeeded() {
        if (lockWindowSetting) {
            return;
        }
        super.startLockIfNeeded();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.pin_more) {
            // 1000 opens the more screen with number themes and 2000 opens it with pattern themes,
            // matching that screen's passwordType test.
            ThemeSettingMoreActivity.launch(this, 1000, themeType, lockWindowSetting);
        } else if (viewId == R.id.pattern_more) {
            ThemeSettingMoreActivity.launch(this, 2000, themeType, lockWindowSetting);
        }
    }

    @Override
    protected void onDestroy() {
        ResourceCleaner.release();
        // Undoes the add in initViews; otherwise the observer would keep calling into this
        // finished activity on later layout passes.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ThemeChangeEvent event) {
        // Rebuilds both lists from the catalog so a newly saved style shows up.
        refreshThemeLists();
    }

    @Override
    public void onGlobalLayout() {
        adjustPinLayoutHeight();
        adjustPatternLayoutHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme may have been picked on a screen opened from here, so the visible marks are
        // recomputed when this screen returns.
        refreshHolders(pinRecyclerView);
        refreshHolders(patternRecyclerView);
    }
}
