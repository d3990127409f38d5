/*
 * Shows a three-column grid of theme entries for one resource item passed in the launch intent,
 * and repaints the selected mark on every visible cell after a tap. start packs the item, a theme
 * type and a lock-window flag into the intent. initViews reads them back and calls loadColors,
 * which builds the grid, attaches a ThemeStyleAdapter and picks which ThemeCatalog id list to hand
 * it. The flag lets startLockIfNeeded skip the base class's lock step.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ResourceItem;
import app.resource2.ThemeCatalog;
import app.theme2.ThemeStyleAdapter;
import app.util.DensityUtil;
import decoration.GridSpacingDecoration;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import java.util.List;

import locker.app.safe.applocker.R;

public class ThemeSettingMoreColorActivity extends BaseLockActivity implements ThemeStyleAdapter.ItemClickListener {
    /**
     * Read from the "ResourceEntity" extra; when null the grid is laid out but gets no adapter.
     */
    private ResourceItem resourceItem;
    private RecyclerView recyclerView;
    /**
     * Expected to be "Color" or "Gradient" (case ignored); any other value leaves the adapter
     * attached but never filled.
     */
    private String themeType;
    /**
     * When true, startLockIfNeeded returns before reaching the base class's lock step.
     */
    private boolean lockWindowSetting = false;

    /**
     * Decoration and layout manager are set before the null check, so the grid is configured even
     * when there is nothing to show.
     */
    private void loadColors() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(this, 2f)));
        // 设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        if (resourceItem == null) {
            return;
        }
        // The adapter is attached before its list is chosen, so the early returns below leave an
        // adapter whose setItems was never called.
        ThemeStyleAdapter themeStyleAdapter = new ThemeStyleAdapter(this, resourceItem, 1);
        themeStyleAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(themeStyleAdapter);

        // Style type "number" with id "0001" gets the random list, other "number" items get the
        // plain list, and any other style gets the sorted list; for example style "Number", type
        // "gradient", id "0002" ends in getSecondaryIds.
        List<String> list = null;
        if ("number".equalsIgnoreCase(resourceItem.getStyleType())) {
            if ("Color".equalsIgnoreCase(themeType)) {
                if ("0001".equals(resourceItem.getId())) {
                    list = ThemeCatalog.getInstance().getRandomPrimaryIds(null);
                } else {
                    list = ThemeCatalog.getInstance().getPrimaryIds(null);
                }
            } else if ("Gradient".equalsIgnoreCase(themeType)) {
                if ("0001".equals(resourceItem.getId())) {
                    list = ThemeCatalog.getInstance().getRandomSecondaryIds(null);
                } else {
                    list = ThemeCatalog.getInstance().getSecondaryIds(null);
                }
            } else {
                return;
            }
        } else {
            if ("Color".equalsIgnoreCase(themeType)) {
                list = ThemeCatalog.getInstance().getSortedPrimaryIds(null);
            } else if ("Gradient".equalsIgnoreCase(themeType)) {
                list = ThemeCatalog.getInstance().getSortedSecondaryIds(null);
            } else {
                return;
            }
        }
        themeStyleAdapter.setItems(list);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_setting_more;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        resourceItem = (ResourceItem) getIntent().getSerializableExtra("ResourceEntity");
        themeType = getIntent().getStringExtra("ThemeType");
        lockWindowSetting = getIntent().getBooleanExtra("LockWindowSetting", false);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackTitleRes(this, R.string.theme);
        loadColors();
    }


    public static void start(Context context, ResourceItem resourceEntity, String themeType, boolean lockWindowSetting) {
        Intent intent = new Intent(context, ThemeSettingMoreColorActivity.class);
        intent.putExtra("ResourceEntity", resourceEntity);
        intent.putExtra("ThemeType", themeType);
        intent.putExtra("LockWindowSetting", lockWindowSetting);
        context.startActivity(intent);
    }

    /**
     * Only child views currently attached to the RecyclerView are touched; holders of other types
     * are skipped.
     */
    private void refreshVisibleHolders(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ThemeStyleAdapter.ThemeViewHolder) {
                    ((ThemeStyleAdapter.ThemeViewHolder) holder).updateSelectedState();
                }
            }
        }
    }

    /**
     * The view and position are ignored; every visible cell re-reads its own selected state.
     */
    @Override
    public void onItemClick(View view, int position) {
        refreshVisibleHolders(recyclerView);
    }


    @Override
    public void startLockIfNeeded() {
        if (lockWindowSetting) {
            return;
        }
        super.startLockIfNeeded();
    }
}
