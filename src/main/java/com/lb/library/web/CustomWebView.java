/*
 * A WebView whose constructor swaps in a compatibility context below API 23. Every action-mode
 * entry point routes the caller's callback through a wrapper. The wrapper forwards each call, logs
 * any exception thrown by the wrapped callback and returns a fixed fallback value, so a failing
 * callback does not propagate out of the framework call.
 */
package com.lb.library.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import app.util.LogUtils;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        // The context is adjusted before the superclass constructor runs, because WebView takes
        // its context only at construction.
        super(createCompatContext(context), attrs);
    }

    /**
     * Android 6.0 以下使用新的 Configuration 创建 Context
     */
    public static Context createCompatContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        // On API 23 and above, the caller's context object is returned unchanged.
        return context;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // All four overloads wrap the callback the same way, so no action-mode path reaches super
        // with an unwrapped callback.
        return super.startActionMode(new ActionModeCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new ActionModeCallbackWrapper(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new ActionModeCallbackWrapper(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, new ActionModeCallbackWrapper(callback), type);
    }

    /**
     * 捕获发生的异常
     *
     */
    private static class ActionModeCallbackWrapper implements ActionMode.Callback {

        /**
         * May be null; each method then skips the call and returns its fallback.
         */
        private ActionMode.Callback wrapped;

        public ActionModeCallbackWrapper(ActionMode.Callback wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (wrapped != null) {
                try {
                    return wrapped.onActionItemClicked(mode, item);
                } catch (Exception e) {
                    LogUtils.logException("CustomActionCallBack", e);
                    // Returning true tells the framework the click was handled, even though the
                    // wrapped handler failed.
                    return true;
                }
            }
            return true;
        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (wrapped != null) {
                try {
                    return wrapped.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                    LogUtils.logException("CustomActionCallBack", e);
                    // True lets the action mode start anyway, which is also what happens when
                    // there is no wrapped callback.
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (wrapped != null) {
                try {
                    wrapped.onDestroyActionMode(mode);
                } catch (Exception e) {
                    // Logged and swallowed, since this method has no return value to fall back on.
                    LogUtils.logException("CustomActionCallBack", e);
                }
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (wrapped != null) {
                try {
                    return wrapped.onPrepareActionMode(mode, menu);
                } catch (Exception e) {
                    LogUtils.logException("CustomActionCallBack", e);
                    // False reports that the menu was not updated, so the framework leaves it as
                    // it was after a failure.
                    return false;
                }
            }
            return false;
        }

    }


}
