/*
 * Builds dialogs whose content comes from the subclass hook createContentView, wrapped in a layout
 * that reports configuration changes. Every constructed dialog is registered in a shared static
 * map under the key from Params.buildKey. show() applies size, dim, soft input mode and background
 * from Params to the displayed window, and a configuration change recomputes the width when the
 * width marker is used. The static dismiss helpers and the dismiss override all remove entries
 * from the map, so a dialog leaves the registry however it closes.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.configuration.ConfigurationFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import listener.ConfigurationChangeListener;
import app.util.ScreenUtils;
import app.util.ThemeResIds;

/**
 * 对话框基类，主要处理背景色、软键盘模式及横竖屏切换时的宽度
 */
public abstract class BaseDialog extends Dialog implements ConfigurationChangeListener {
    /**
     * Shared by all subclasses: the constructor adds an entry and dismiss() or the static helpers
     * remove it, and ButtonDialog.show reuses an entry with a matching key instead of building a
     * new dialog.
     */
    protected static final Map<String, BaseDialog> instances = new HashMap<>();
    private Params params; // 保存参数
    private String key;
    private boolean isTablet;

    /**
     * createContentView runs here, inside the base constructor, so a subclass must build its view
     * from the passed params and not from its own fields, which are not initialized yet.
     */
    public BaseDialog(Context context, Params params) {
        super(context, ThemeResIds.dialogTheme);
        this.params = params;
        this.key = this.params.buildKey(context);
        instances.put(this.params.buildKey(context), this);
        this.isTablet = ScreenUtils.isTablet(context);
        // requestFeature has to come before setContentView below, because the window rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 不显示标题
        ConfigurationFrameLayout frameLayout = new ConfigurationFrameLayout(context);
        // 监听横竖屏切换
        frameLayout.setOnConfigurationChangeListener(this);
        // The height comes from params.
        frameLayout.addView(createContentView(context, this.params), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.params.height));
        setContentView(frameLayout);
        disableFitsSystemWindows(frameLayout);
        // setCanceledOnTouchOutside(true) makes a dialog cancelable again, so it goes first
        setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
        // 设置是否可以使用返回键
        setCancelable(this.params.cancelable);
    }

    // 取消该View及其所有父View的fitsSystemWindows
    private void disableFitsSystemWindows(View view) {
        // Clears the flag on the given view and on each View ancestor, stopping when the parent is
        // null or is not a View.
        do {
            view.setFitsSystemWindows(false);
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        } while (view != null);
    }

    public static void dismissAll() {
        if (instances.isEmpty()) return;
        // The copy is iterated and the registry is cleared first because each dialog.dismiss()
        // also removes its own key, which would change the map during iteration; a failing dismiss
        // is printed and the loop goes on.
        Map<String, BaseDialog> dialogs = new HashMap<>(instances);
        instances.clear();
        for (BaseDialog dialog : dialogs.values()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissForActivity(Activity activity) {
        if (instances.isEmpty()) return;
        // Keys start with the context's toString() (see Params.buildKey), so this prefix match
        // picks the dialogs built with this activity as their context.
        String tag = activity.toString();
        Iterator<String> iterator = instances.keySet().iterator();
        List<BaseDialog> dialogs = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(tag)) {
                dialogs.add(instances.get(key));
                // Entries leave through the iterator and are dismissed only after the loop,
                // because dismiss() removes from the same map.
                iterator.remove();
            }
        }
        for (BaseDialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }

    public static void dismissByParams(Activity activity, Params params) {
        dismissByKey(params.buildKey(activity));
    }

    /**
     * Removing before dismissing turns the later instances.remove inside dismiss() into a no-op;
     * an unknown key does nothing.
     */
    public static void dismissByKey(String key) {
        if (instances.isEmpty()) return;
        BaseDialog dialog = instances.remove(key);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the wrapping layout when the configuration changes; only the width marker case is
     * recomputed, using the new configuration, while a fixed width stays as set.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Window window = getWindow();
        if (window != null && params != null && params.width == Params.SCREEN_WIDTH_2_3_LEVEL) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (null == layoutParams) return;
            layoutParams.width = ScreenUtils.getWidthByRatio(getContext(), configuration, 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Every close passes here, including back-key and outside-touch cancellation, because
     * Dialog.cancel calls dismiss. The registry entry is removed before the listener runs, and any
     * exception is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            instances.remove(key);
            if (params != null && params.dismissListener != null) {
                params.dismissListener.onDismiss(this); // 先回调
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract View createContentView(Context context, Params params);

    /**
     * show() calls this after super.show(), so these values are set on the window once it is
     * displayed; without a window or params nothing changes.
     */
    protected void applyWindowParams() {
        if (getWindow() == null || params == null) return;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (null == layoutParams) return;
        // -10 is a marker, not a pixel value: it means 90% of the screen width computed by
        // getWidthByRatio.
        layoutParams.width = params.width == Params.SCREEN_WIDTH_2_3_LEVEL ? ScreenUtils.getWidthByRatio(getContext(), 0.9f) : params.width;
        layoutParams.height = params.height;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = params.dimAmount;
        // -1, the field default, keeps the window's own soft input mode.
        if (params.softInputMode != -1) {
            layoutParams.softInputMode = params.softInputMode;
        }
        getWindow().setAttributes(layoutParams);
        if (params.background != null) {
            getWindow().setBackgroundDrawable(params.background);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    /**
     * params.keyListener only sees key-up events; returning true skips super.onKeyUp, where Dialog
     * handles the back key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (params != null && params.keyListener != null
                && params.keyListener.onKey(this, keyCode, keyEvent)) {
            return true; // 自定义覆盖系统设置
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void show() {
        super.show();
        applyWindowParams();
    }

    public static class Params {
        /**
         * Any other width is passed to the window unchanged, so a real width must not equal this
         * marker; MATCH_PARENT and WRAP_CONTENT do not.
         */
        public static final int SCREEN_WIDTH_2_3_LEVEL = -10;
        public int width;
        public int height;
        public float dimAmount; // 背景透明度
        public Drawable background;
        public DialogInterface.OnKeyListener keyListener;
        public DialogInterface.OnDismissListener dismissListener;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public boolean animated;
        public boolean fullScreen;
        public boolean cancelable; // 是否可以用返回键取消
        public int softInputMode = -1;
        public boolean canceledOnTouchOutside;
        public String tag; // 非空时用于生成key
        protected String cachedKey; // 缓存下来的key

        /**
         * The first call fixes the key, and later calls return it unchanged even with another
         * context. Without a tag, the suffix comes from this object's toString(). With a tag, the
         * same context and tag always give the same key, which lets ButtonDialog.show find and
         * reuse an existing dialog.
         */
        public String buildKey(Context context) {
            if (cachedKey == null) {
                if (tag == null) {
                    cachedKey = context.toString() + toString().hashCode();
                } else {
                    cachedKey = context.toString() + tag;
                }
            }
            return cachedKey;
        }
    }
}
