/*
 * Shows a three-column grid of lock-screen themes for the password kind passed in the
 * "PasswordType" extra: 2000 gives pattern themes from ResourceConfig, and any other value gives
 * number themes. Privacy mode is switched on when the views are set up. The lock overlay is hidden
 * 150 ms after each resume. Pressing back cancels that pending hide, turns privacy mode off, shows
 * the lock again and hands it the password type. Theme clicks refresh the selection marks, and
 * ThemeChangeEvent posts reload the list.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeAdapter;
import org.greenrobot.eventbus.Subscribe;
import cache.ResourceCleaner;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import decoration.GridSpacingDecoration;
import event.ThemeChangeEvent;
import locker.app.safe.applocker.R;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.resource2.ResourceConfig;
import app.util.UiHandler;
import app.util.DensityUtil;

public class ThemeActivity extends BaseLockActivity implements ThemeAdapter.OnThemeClickListener {
    /**
     * Read from the "PasswordType" extra, with 1000 when the extra is absent. The value 2000
     * switches both the adapter kind and the item source to pattern themes, and onBackPressed
     * passes the value back to the lock screen.
     */
    private int passwordType;
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    /**
     * Run by the delayed task that onResume posts under the "HideOverlayView" key.
     */
    private static void resumeOverlay() {
        PasswordLockScreen.getInstance().hideLock();
    }

    /**
     * Asks each attached holder to recompute its selected mark in place, with no rebinding.
     * Holders scrolled out of view are not children and are skipped, and a null list returns at
     * once.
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

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Refreshes every visible cell, not only the clicked one, so each cell re-evaluates
        // whether it is the selected theme.
        refreshHolders(recyclerView);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        passwordType = getIntent().getIntExtra("PasswordType", 1000);
        // Stays on for the life of this screen and is switched off again only in onBackPressed.
        AppLockManager.getInstance().setPrivacyMode(true);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, R.string.main_theme);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(this, 2.0F)));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // 1 lists pattern themes, 0 number themes
        int themeKind = passwordType == 2000 ? 1 : 0;
        adapter = new ThemeAdapter(this, themeKind, 1);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(passwordType == 2000 ? ResourceConfig.getInstance().getPatternItems()
                : ResourceConfig.getInstance().getNumberItems());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void startLockIfNeeded() {
    }

    @Override
    public void onBackPressed() {
        // Drops the pending hide first, before showLock below; if the hide ran afterwards it would
        // take the lock screen down again.
        UiHandler.getInstance().remove("HideOverlayView");
        AppLockManager.getInstance().setPrivacyMode(false);
        PasswordLockScreen.getInstance().showLock();
        PasswordLockScreen.getInstance().setPasswordType(passwordType);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ResourceCleaner.release();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ThemeChangeEvent event) {
        adapter.setItems(passwordType == 2000 ? ResourceConfig.getInstance().getPatternItems() : ResourceConfig.getInstance().getNumberItems());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume, not just the first one. The key lets onBackPressed cancel
        // it if back comes within the delay.
        UiHandler.getInstance().postDelayed("HideOverlayView", () -> resumeOverlay(), 150L);
    }
}
