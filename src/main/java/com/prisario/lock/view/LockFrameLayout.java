/*
 * Frame layout that turns a Back key press into leaving for the home screen. On key down it starts
 * the launcher, then after 300 ms asks the password lock screen to hide, and consumes the event;
 * other keys, and Back key up, pass on normally.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.util.LogUtils;

import app.lock.unlock.PasswordLockScreen;

import app.util.UiHandler;

public class LockFrameLayout extends FrameLayout {

    public LockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.logDebug("LockLog", "返回按键按下");
            Intent home = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is required to start an activity from a context that may not be an
            // Activity.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            getContext().startActivity(home);
            // Delayed so the lock hides after the home screen has had time to come up.
            UiHandler.getInstance().postDelayed("LockKeycodeBackDown", new Runnable() {
                @Override
                public void run() {
                    PasswordLockScreen.getInstance().hideLock();
                }
            }, 300L);
            // Consumed, so Back never reaches children or the hosting window.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
