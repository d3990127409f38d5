/*
 * Shows a "Color" or "Gradient" category as three horizontal rows of color choices: two
 * number-lock rows and one pattern row. Each row looks up its base theme by id in ResourceConfig
 * and builds a ThemeStyleAdapter for it. It then loads color ids from ThemeCatalog: primary ids
 * for "Color" and secondary ids for "Gradient". Each lookup passes the saved background only when
 * that base theme is the saved style. A global layout listener keeps every row at half the content
 * view's measured height. Each "more" button opens ThemeSettingMoreColorActivity with its row's
 * adapter config, and clicks and resume refresh the selection marks in all three rows.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeStyleAdapter;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import locker.app.safe.applocker.R;
import model.ResourceItem;
import app.lock.AppLockPreferences;
import app.resource2.ResourceConfig;
import app.resource2.ThemeCatalog;

import java.util.List;

public class ThemeSettingChildColorActivity extends BaseLockActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ThemeStyleAdapter.ItemClickListener {
    private String themeType;
    private RecyclerView pinRecyclerView;
    private RecyclerView pin2RecyclerView;
    private RecyclerView patternRecyclerView;
    private ThemeStyleAdapter pinAdapter;
    /**
     * Found and made visible in setupPin2Colors. adjustPin2LayoutHeight reads this field rather
     * than looking the view up, so setupPin2Colors must run before the layout listener is added.
     */
    private View pin2Layout;
    private ThemeStyleAdapter pin2Adapter;
    private ThemeStyleAdapter patternAdapter;
    private boolean lockWindowSetting = false;
    private View contentView;

    /**
     * Linear search of the number items for id "0002". It returns null when there is no match, and
     * the caller then leaves its row with no adapter.
     */
    private ResourceItem findPinTheme() {
        List<ResourceItem> items = ResourceConfig.getInstance().getNumberItems();
        for (ResourceItem item : items) {
            if ("0002".equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search as findPinTheme, but for id "0001".
     */
    private ResourceItem findPin2Theme() {
        List<ResourceItem> items = ResourceConfig.getInstance().getNumberItems();
        for (ResourceItem item : items) {
            if ("0001".equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search over the pattern items for id "0002".
     */
    private ResourceItem findPatternTheme() {
        List<ResourceItem> items = ResourceConfig.getInstance().getPatternItems();
        for (ResourceItem item : items) {
            if ("0002".equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private void setupPinColors() {
        pinRecyclerView = findViewById(R.id.pin_recycler_view);
        pinRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ResourceItem item = findPinTheme();
        // With no base item the list keeps its layout manager but gets no adapter. pinAdapter then
        // stays null, and the pin_more click does nothing.
        if (item == null) {
            return;
        }
        pinAdapter = new ThemeStyleAdapter(this, item, 0);
        pinAdapter.setOnItemClickListener(this);
        // The saved background counts only when the saved number style is this row's "0002" item.
        // For any other style the literal "Invalid" goes to the catalog instead.
        String styleId = "0002".equals(AppLockPreferences.getInstance().getNumberStyle()) ? AppLockPreferences.getInstance().getNumberStyleBackground2() : "Invalid";
        // A themeType other than Color or Gradient, compared without case, leaves the adapter with
        // no items set.
        if ("Color".equalsIgnoreCase(themeType)) {
            pinAdapter.setItems(ThemeCatalog.getInstance().getPrimaryIds(styleId));
        } else if ("Gradient".equalsIgnoreCase(themeType)) {
            pinAdapter.setItems(ThemeCatalog.getInstance().getSecondaryIds(styleId));
        }
        pinRecyclerView.setAdapter(pinAdapter);
    }

    private void setupPin2Colors() {
        pin2Layout = findViewById(R.id.pin2_layout);
        // Only this screen shows this row. ThemeSettingChildActivity uses the same layout and
        // never touches it.
        pin2Layout.setVisibility(View.VISIBLE);
        // Two PIN rows here: the first row's heading tells it from the second's.
        ((TextView) findViewById(R.id.pin_title)).setText(R.string.theme_pin_1);
        pin2RecyclerView = findViewById(R.id.pin2_recycler_view);
        pin2RecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The visibility and the title are set before this check, so the row still shows when no
        // "0001" item exists.
        ResourceItem item = findPin2Theme();
        if (item == null) {
            return;
        }
        pin2Adapter = new ThemeStyleAdapter(this, item, 0);
        pin2Adapter.setOnItemClickListener(this);
        // Same rule as the first row, keyed on "0001" and the first number background.
        String styleId = "0001".equals(AppLockPreferences.getInstance().getNumberStyle()) ? AppLockPreferences.getInstance().getNumberStyleBackground1() : "Invalid";
        if ("Color".equalsIgnoreCase(themeType)) {
            // This row takes the catalog's random id lists; the first row takes the plain lists
            // and the pattern row the sorted ones.
            pin2Adapter.setItems(ThemeCatalog.getInstance().getRandomPrimaryIds(styleId));
        } else if ("Gradient".equalsIgnoreCase(themeType)) {
            pin2Adapter.setItems(ThemeCatalog.getInstance().getRandomSecondaryIds(styleId));
        }
        pin2RecyclerView.setAdapter(pin2Adapter);
    }

    private void setupPatternColors() {
        patternRecyclerView = findViewById(R.id.pattern_recycler_view);
        patternRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ResourceItem item = findPatternTheme();
        if (item == null) {
            return;
        }
        patternAdapter = new ThemeStyleAdapter(this, item, 0);
        patternAdapter.setOnItemClickListener(this);
        // Keyed on the saved pattern style and its second background.
        String styleId = "0002".equals(AppLockPreferences.getInstance().getPatternStyle()) ? AppLockPreferences.getInstance().getPatternStyleBackground2() : "Invalid";
        if ("Color".equalsIgnoreCase(themeType)) {
            patternAdapter.setItems(ThemeCatalog.getInstance().getSortedPrimaryIds(styleId));
        } else if ("Gradient".equalsIgnoreCase(themeType)) {
            patternAdapter.setItems(ThemeCatalog.getInstance().getSortedSecondaryIds(styleId));
        }
        patternRecyclerView.setAdapter(patternAdapter);
    }

    public static void launch(Context context, String themeType, boolean lockWindowSetting) {
        Intent intent = new Intent(context, ThemeSettingChildColorActivity.class);
        intent.putExtra("ThemeType", themeType);
        intent.putExtra("LockWindowSetting", lockWindowSetting);
        context.startActivity(intent);
    }

    /**
     * Same walk as in the other theme screens, but it checks for ThemeStyleAdapter holders and
     * calls their updateSelectedState.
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
            if (holder instanceof ThemeStyleAdapter.ThemeViewHolder) {
                ((ThemeStyleAdapter.ThemeViewHolder) holder).updateSelectedState();
            }
        }
    }

    private void adjustPinLayoutHeight() {
        View pinLayout = findViewById(R.id.pin_layout);
        ViewGroup.LayoutParams params = pinLayout.getLayoutParams();
        // setLayoutParams asks for another layout pass, which calls this again: set only a change.
        if (params.height == contentView.getMeasuredHeight() / 2) return;
        params.height = contentView.getMeasuredHeight() / 2;
        pinLayout.setLayoutParams(params);
    }

    /**
     * Unlike the other two rows, this one reads the field set in setupPin2Colors instead of
     * calling findViewById.
     */
    private void adjustPin2LayoutHeight() {
        ViewGroup.LayoutParams params = pin2Layout.getLayoutParams();
        // setLayoutParams asks for another layout pass, which calls this again: set only a change.
        if (params.height == contentView.getMeasuredHeight() / 2) return;
        params.height = contentView.getMeasuredHeight() / 2;
        pin2Layout.setLayoutParams(params);
    }

    private void adjustPatternLayoutHeight() {
        View patternLayout = findViewById(R.id.pattern_layout);
        ViewGroup.LayoutParams params = patternLayout.getLayoutParams();
        // setLayoutParams asks for another layout pass, which calls this again: set only a change.
        if (params.height == contentView.getMeasuredHeight() / 2) return;
        params.height = contentView.getMeasuredHeight() / 2;
        patternLayout.setLayoutParams(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // All three lists are found before their null checks, so all exist here even when a row
        // has no adapter.
        refreshHolders(pinRecyclerView);
        refreshHolders(pin2RecyclerView);
        refreshHolders(patternRecyclerView);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        themeType = getIntent().getStringExtra("ThemeType");
        lockWindowSetting = getIntent().getBooleanExtra("LockWindowSetting", false);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, ThemeCatalog.getInstance().getTitleResource(themeType));
        findViewById(R.id.pin_more).setOnClickListener(this);
        findViewById(R.id.pin2_more).setOnClickListener(this);
        findViewById(R.id.pattern_more).setOnClickListener(this);
        // Order matters: pin2Layout must be assigned before the listener below can call
        // adjustPin2LayoutHeight.
        setupPinColors();
        setupPin2Colors();
        setupPatternColors();
        contentView = findViewById(R.id.content);
        // Added after all three rows are set up, so the first callback sees contentView and
        // pin2Layout already assigned.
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
        ThemeStyleAdapter adapter;
        int viewId = view.getId();
        if (viewId == R.id.pin_more) {
            adapter = pinAdapter;
        } else if (viewId == R.id.pin2_more) {
            adapter = pin2Adapter;
        } else if (viewId == R.id.pattern_more) {
            // null when no pattern base item was found, and then nothing opens.
            if (patternAdapter != null) {
                ThemeSettingMoreColorActivity.start(this, patternAdapter.getConfig(), themeType, lockWindowSetting);
            }
            return;
        } else {
            return;
        }
        // Same guard for the two number rows: a row whose base item was not found has no adapter.
        if (adapter == null) {
            return;
        }
        ThemeSettingMoreColorActivity.start(this, adapter.getConfig(), themeType, lockWindowSetting);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initViews so later layout passes stop calling into this
        // activity.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        adjustPinLayoutHeight();
        adjustPin2LayoutHeight();
        adjustPatternLayoutHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A color may have been picked on a screen opened from here, so the visible holders in
        // every row are refreshed on return.
        refreshHolders(pinRecyclerView);
        refreshHolders(pin2RecyclerView);
        refreshHolders(patternRecyclerView);
    }
}
