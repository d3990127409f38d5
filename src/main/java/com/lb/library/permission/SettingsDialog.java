package com.lb.library.permission;

import android.app.Activity;

import app.dialog3.MessageDialog;
import app.dialog3.MessageDialog.MessageParams;
import app.permission.PermissionRequest;
import sdk.DialogStrings;

/**
 * Shown once a permission is denied for good: explains why it is needed and offers this app's page
 * in system settings, whose result comes back to the activity under the request code.
 */
public class SettingsDialog {
    private final Activity activity;
    private final MessageParams params;
    private final int requestCode;

    private SettingsDialog(Activity activity, MessageParams params, int requestCode) {
        this.activity = activity;
        this.params = params;
        this.requestCode = requestCode;
    }

    /**
     * Keeps the message and look of the given params and adds the title and the two buttons.
     */
    public void show() {
        if (params.title == null) {
            params.title = activity.getString(DialogStrings.TITLE);
        }
        params.button1Text = activity.getString(DialogStrings.BUTTON1_TEXT);
        params.button1Listener = (dialog, which) -> dialog.dismiss();
        params.button3Text = activity.getString(DialogStrings.BUTTON3_TEXT_DENIED);
        params.button3Listener = (dialog, which) -> {
            dialog.dismiss();
            PermissionRequest.openAppSettings(activity, requestCode);
        };
        MessageDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private MessageParams params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParams(MessageParams params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Without params the dialog gets the default message dialog look.
         */
        public SettingsDialog build() {
            if (params == null) {
                params = MessageParams.createDefault(activity);
            }
            return new SettingsDialog(activity, params, requestCode);
        }
    }
}
