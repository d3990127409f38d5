/*
 * Lists the theme categories named by ThemeCatalog, one row each with a title and an image, and
 * opens a detail screen for the tapped row. "Color" and "Gradient" open the color screen, and
 * every other name opens the general child screen. The "LockWindowSetting" flag, set through
 * launch, marks entry from the lock window. In that mode no lock is started here, the lock overlay
 * is hidden 150 ms after each resume, and back turns privacy mode off and shows the lock again.
 * The flag is passed on to whichever child screen opens.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.ResourceCleaner;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import locker.app.safe.applocker.R;
import app.lock.unlock.AppLockManager;
import app.lock.unlock.PasswordLockScreen;
import app.resource2.ThemeCatalog;
import app.util.UiHandler;
import app.util.CollectionUtil;

public class ThemeSettingActivity extends BaseLockActivity {
    /**
     * True when opened from the lock window. It switches this screen's lock, resume and back
     * handling, and each child screen receives it through its launch method.
     */
    private boolean lockWindowSetting = false;
    /**
     * 0 when the extra is absent. onBackPressed hands it to the lock screen only when it is not 0.
     */
    private int passwordType;

    private static void resumeOverlay() {
        PasswordLockScreen.getInstance().hideLock();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when lockWindowSetting is true. Both arguments travel as
     * extras that initViews reads back.
     */
    public static void launch(Context context, boolean lockWindowSetting, int passwordType) {
        Intent intent = new Intent(context, ThemeSettingActivity.class);
        if (lockWindowSetting) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("LockWindowSetting", lockWindowSetting);
        intent.putExtra("PasswordType", passwordType);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        lockWindowSetting = getIntent().getBooleanExtra("LockWindowSetting", false);
        passwordType = getIntent().getIntExtra("PasswordType", 0);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setTitleRes(this, R.string.theme);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ThemeTypeAdapter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_setting;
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
    public void onBackPressed() {
        // Only lock-window mode restores the overlay. The pending hide is cancelled before
        // showLock so it cannot hide the lock again.
        if (lockWindowSetting) {
            UiHandler.getInstance().remove("HideOverlayView");
            AppLockManager.getInstance().setPrivacyMode(false);
            PasswordLockScreen.getInstance().showLock();
            // A type of 0 means none was passed, so the lock screen keeps the type it already has.
            if (passwordType != 0) {
                PasswordLockScreen.getInstance().setPasswordType(passwordType);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ResourceCleaner.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockWindowSetting) {
            UiHandler.getInstance().postDelayed("HideOverlayView", () -> resumeOverlay(), 150L);
        }
    }

    /**
     * Reads the names from ThemeCatalog on every call and keeps no copy, so the count and the
     * bound rows follow the catalog's current list.
     */
    public class ThemeTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return CollectionUtil.sizeOf(ThemeCatalog.getInstance().getThemeNames());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips positions outside the current list, because the count is read from the catalog
            // again and may differ from the one the layout used.
            if (holder instanceof ThemeTypeViewHolder && position >= 0 && position < getItemCount()) {
                String themeName = ThemeCatalog.getInstance().getThemeNames().get(position);
                ((ThemeTypeViewHolder) holder).bind(themeName);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeTypeViewHolder(getLayoutInflater().inflate(R.layout.item_theme_setting, parent, false));
        }
    }

    public class ThemeTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final AppCompatImageView iconView;
        /**
         * Set by bind and read by onClick. Before bind it is null: both equalsIgnoreCase tests
         * then fail, and the general child screen opens with a null type.
         */
        private String themeName;

        public ThemeTypeViewHolder(View view) {
            super(view);
            view.findViewById(R.id.click).setOnClickListener(this);
            titleView = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.image);
        }

        public void bind(String themeName) {
            this.themeName = themeName;
            titleView.setText(ThemeCatalog.getInstance().getTitleResource(themeName));
            iconView.setImageResource(ThemeCatalog.getInstance().getImageResource(themeName));
        }

        @Override
        public void onClick(View view) {
            // The match ignores case, so "color" or "GRADIENT" also open the color screen.
            if ("Color".equalsIgnoreCase(themeName) || "Gradient".equalsIgnoreCase(themeName)) {
                ThemeSettingChildColorActivity.launch(ThemeSettingActivity.this, themeName, lockWindowSetting);
            } else {
                ThemeSettingChildActivity.launch(ThemeSettingActivity.this, themeName, lockWindowSetting);
            }
        }
    }
}
