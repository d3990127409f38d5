/*
 * Shows one gift in a themed dialog whose content is rebuilt for portrait or landscape whenever
 * the configuration changes. A static current tracks the showing dialog: show sets it, onShow
 * fills it only when empty, and onDismiss and dismissCurrent clear it. runDismissAction nulls the
 * action after running it, so dismissCurrent followed by onDismiss runs the caller's action only
 * once. Showing and dismissing are also reported to AdConfig.
 */
package appwall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import ads.AdConfig;
import app.gift.GiftDialogHelper;
import app.statistics.GiftStatistics;
import app.util.LogUtils;
import listener.ConfigurationChangeListener;
import res.AppwallDrawables;
import app.util.ScreenUtils;

public class GiftDialog extends Dialog implements DialogInterface.OnDismissListener,
        ConfigurationChangeListener, DialogInterface.OnShowListener {

    /**
     * Holds one dialog; show replaces it without dismissing a dialog already tracked.
     */
    private static GiftDialog current;

    private final ConfigurationFrameLayout configLayout;
    private final GiftDialogHelper contentHolder;
    private Runnable onDismissAction;

    public GiftDialog(Context context, GiftEntity gift, Runnable onDismissAction) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.onDismissAction = onDismissAction;
        contentHolder = GiftDialogHelper.create(context, gift);
        configLayout = new ConfigurationFrameLayout(context);
        configLayout.setOnConfigurationChangeListener(this);
        // Fills the layout for the current orientation before it becomes the content view.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(configLayout);
        setOnDismissListener(this);
        setOnShowListener(this);
        GiftStatistics.onGiftShown(context, 0, 0);
    }

    public static void dismissCurrent() {
        if (current != null) {
            // Runs the action before dismissing, so the onDismiss that follows finds it null and
            // does not run it again.
            current.runDismissAction();
            try {
                current.dismiss();
                // Left set if dismiss throws.
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runDismissAction() {
        if (onDismissAction != null) {
            onDismissAction.run();
            onDismissAction = null;
        }
    }

    public static boolean isCurrentShowing() {
        try {
            // Any exception from the check counts as not showing.
            return current != null && current.isShowing();
        } catch (Exception e) {
            return false;
        }
    }

    private void applyWindowStyle(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // 90% of the screen width, wrapped height and half dimming behind the dialog.
        params.width = ScreenUtils.getWidthByRatio(getContext(), 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0.0f;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(AppwallDrawables.dialog_background);
    }

    public static void show(Context context, GiftEntity gift, Runnable onDismissAction) {
        if (context == null) {
            return;
        }
        try {
            current = new GiftDialog(context, gift, onDismissAction);
            current.show();
            // Recorded only after show returns without throwing.
            AdConfig.recordDisplay(1);
        } catch (Exception e) {
            LogUtils.logException("GiftDisplayDialog", e);
            // On failure the caller's action still runs, so its follow-up happens even though no
            // dialog appeared.
            if (onDismissAction != null) {
                onDismissAction.run();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Removing old content first keeps only the view for the new orientation attached.
        configLayout.removeAllViews();
        View view = contentHolder.getView(ScreenUtils.isLandscape(newConfig));
        configLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is recomputed from the new configuration, because rotation changes the screen
            // width.
            params.width = ScreenUtils.getWidthByRatio(getContext(), newConfig, 0.9f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdConfig.onDialogDismissed();
        // Clears current even when it points at a different dialog.
        if (current != null) {
            current = null;
        }
        runDismissAction();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Styling is reapplied on every show, after super.show.
            applyWindowStyle(getWindow());
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.onDialogShown();
        // A dialog shown without the static show still becomes current, but never displaces one
        // already tracked.
        if (current == null) {
            current = this;
        }
    }
}
