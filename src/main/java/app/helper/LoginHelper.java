package app.helper;

import android.app.Activity;

import com.prisario.lock.activity.ALPasswordActivity;

/**
 * The vault is locked with the app's password; without one, the user sets it first.
 */
public class LoginHelper {

    public static void showLogin(Activity activity) {
        ALPasswordActivity.start(activity, "init_password");
    }
}
