/*
 * Shows every theme of one category in a three-column grid, loaded from ThemeCatalog with a null
 * style argument. The grid holds pattern themes when the "PasswordType" extra is 2000 and number
 * themes otherwise. Tapping a theme refreshes the selection marks on visible cells, and a
 * ThemeChangeEvent reloads the list. In lock-window mode no lock is started here.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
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
import model.ResourceItem;
import app.resource2.ThemeCatalog;
import app.util.DensityUtil;

import java.util.List;

public class ThemeSettingMoreActivity extends BaseLockActivity implements ThemeAdapter.OnThemeClickListener {
    /**
     * 1000 when the extra is absent; only 2000 switches the grid to pattern themes.
     */
    private int passwordType;
    private String themeType;
    private boolean lockWindowSetting = false;
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    /**
     * Needs passwordType and themeType already read, which initViews does before calling this.
     */
    private void setupList() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(this, 2.0F)));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // 1 lists pattern themes, 0 number themes
        int themeKind = passwordType == 2000 ? 1 : 0;
        adapter = new ThemeAdapter(this, themeKind, 1);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Passes null as the style argument, where ThemeSettingChildActivity passes the saved
        // style.
        List<ResourceItem> items = passwordType == 2000
                ? ThemeCatalog.getInstance().getPatternItems(themeType, null)
                : ThemeCatalog.getInstance().getNumberItems(themeType, null);
        adapter.setItems(items);
    }

    /**
     * All three arguments go into extras that initViews reads back.
     */
    public static void launch(Context context, int passwordType, String themeType, boolean lockWindowSetting) {
        Intent intent = new Intent(context, ThemeSettingMoreActivity.class);
        intent.putExtra("PasswordType", passwordType);
        intent.putExtra("ThemeType", themeType);
        intent.putExtra("LockWindowSetting", lockWindowSetting);
        context.startActivity(intent);
    }

    /**
     * Recomputes the selected mark of each attached cell in place. Cells out of view are skipped,
     * and a null list is ignored.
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
        // Refreshes every visible cell, not just the tapped one, so each cell re-evaluates its own
        // mark.
        refreshHolders(recyclerView);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        passwordType = getIntent().getIntExtra("PasswordType", 1000);
        themeType = getIntent().getStringExtra("ThemeType");
        lockWindowSetting = getIntent().getBooleanExtra("LockWindowSetting", false);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, R.string.theme);
        setupList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_setting_more;
    }

    @Override
    public void startLockIfNeeded() {
        // In lock-window mode no lock is started; otherwise the base class decides.
        if (lockWindowSetting) {
            return;
        }
        super.startLockIfNeeded();
    }

    @Override
    protected void onDestroy() {
        ResourceCleaner.release();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ThemeChangeEvent event) {
        // Uses the same choice and null style as setupList, so an event rebuilds exactly the list
        // first shown.
        List<ResourceItem> items = passwordType == 2000
                ? ThemeCatalog.getInstance().getPatternItems(themeType, null)
                : ThemeCatalog.getInstance().getNumberItems(themeType, null);
        adapter.setItems(items);
    }
}
