/*
 * Stores the app-lock settings in one named SharedPreferences file through BasePreferences, with
 * each value read under a string key and a default that applies when nothing is saved. getInstance
 * lazily hands out one shared instance. Password models use the codes 1000, 2000 and 3000, plus a
 * secondary model. Each setPasswordModel call runs updatePasswordModelSub, which moves the
 * secondary model off the main model's kind when a password of the other kind is already saved.
 * The style and background getters supply the ids that WallpaperUtils resolves into lock-screen
 * visuals.
 */
package app.lock;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.fingerprint.FingerprintHelper;
import app.prefs.BasePreferences;

public class AppLockPreferences extends BasePreferences {

    /**
     * volatile is needed so that a thread passing the unsynchronized check in getInstance sees a
     * fully constructed object.
     */
    private static volatile AppLockPreferences instance;

    public static AppLockPreferences getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AppLockPreferences.class) {
                if (instance == null) {
                    instance = new AppLockPreferences();
                }
            }
        }
        return instance;
    }

    public AppLockPreferences() {
        // Every key read or written by this class lives in the preferences file with this name.
        super("ShardPreference_AppLocker");
    }

    public boolean isAppLockEnable() {
        // With nothing saved, the lock reads as enabled.
        return getBoolean("AppLockEnable", true);
    }


    public void setAppLockEnable(boolean enable) {
        putBoolean("AppLockEnable", enable);
    }



    public void setPasswordHint(String hint) {
        putString("password_hint", hint);
    }



    public String getPasswordHint() {
        return getString("password_hint", "");
    }

    public int getPasswordModel() {
        // 1000 is the default when no model is saved. updatePasswordModelSub treats 1000 and 3000
        // as number models and 2000 as the pattern model.
        return getInt("password_model", 1000);
    }

    public void setPasswordModel(int model) {
        putInt("password_model", model);
        // The new main model must be stored first, because updatePasswordModelSub reads it back
        // through getPasswordModel.
        updatePasswordModelSub();
    }

    public int getPasswordModelSub() {
        // 0 means no secondary model, and updatePasswordModelSub then leaves everything unchanged.
        return getInt("password_model_sub", 0);
    }

    public void setPasswordModelSub(int model) {
        // This writes directly with no consistency check, unlike setPasswordModel.
        putInt("password_model_sub", model);
    }


    public String getNumberPassword() {
        String mValue;
        // An empty string means no number password is saved. updatePasswordModelSub tests for this
        // with TextUtils.isEmpty.
        mValue = getString("save_number_password", "");
        return mValue;
    }

    public void setNumberPassword(String password) {
        putString("save_number_password", password);
    }

    public String getNumberPassword6() {
        String mValue;
        mValue = getString("save_number_password_6", "");
        return mValue;
    }

    public void setNumberPassword6(String password) {
        putString("save_number_password_6", password);
    }

    public String getPatternPassword() {
        String mValue;
        mValue = getString("save_pattern_password", "");
        return mValue;
    }

    public void setPatternPassword(String password) {
        putString("save_pattern_password", password);
    }





    public void setAlertInIncorrectEnable(boolean enable) {
        putBoolean("AlertInIncorrectEnable", enable);
    }

    public boolean isAlertInIncorrectEnable() {
        return getBoolean("AlertInIncorrectEnable", false);
    }

    public void setAlertInIncorrectErrorTimes(int times) {
        putInt("AlertInIncorrectErrorTimes", times);
    }

    public int getAlertInIncorrectErrorTimes() {
        // 默认三次
        return getInt("AlertInIncorrectErrorTimes", 3);
    }

    public void setAlertInIncorrectIndex(int index) {
        putInt("AlertInIncorrectIndex", index);
    }

    public int getAlertInIncorrectIndex() {
        return getInt("AlertInIncorrectIndex", 0);
    }



    public void setHideNotificationEnable(boolean enable) {
        putBoolean("HideNotificationEnable", enable);
    }


    public void setForgetFingerprintEnable(boolean enable) {
        putBoolean("ForgetFingerprintEnable", enable);
    }

    public boolean isForgetFingerprintEnable() {
        // When nothing is saved, the default is read from the fingerprint helper on each call, so
        // the result can change once a fingerprint is enrolled. After a value is set, that value
        // wins.
        return getBoolean("ForgetFingerprintEnable", FingerprintHelper.getInstance().hasEnrolledFingerprints());
    }

    public boolean isLegacyMode() {
        return false;
    }


    /**
     * Keeps the secondary model from being the same kind as the main model. Example: main 2000,
     * sub 2000, with a number password saved: sub becomes 1000. If only the 6-digit password is
     * saved, sub becomes 3000. If neither is saved, sub stays 2000. Main 1000, sub 3000, with a
     * pattern saved: sub becomes 2000.
     */
    public void updatePasswordModelSub() {
        int modelSub = getPasswordModelSub();
        if (modelSub == 0) {
            return;
        }
        int model = getPasswordModel();
        // A main model outside 1000, 2000 and 3000 matches no case and leaves the secondary model
        // unchanged.
        switch (model) {
            case 2000: {
                // 图案为主密码时，副密码切换到已设置的数字密码
                if (modelSub == 2000) {
                    // The number password is checked before the 6-digit one, so when both are
                    // saved, 1000 wins.
                    if (!TextUtils.isEmpty(getNumberPassword())) {
                        setPasswordModelSub(1000);
                        return;
                    }
                    if (!TextUtils.isEmpty(getNumberPassword6())) {
                        setPasswordModelSub(3000);
                        return;
                    }
                }
                break;
            }
            case 1000:
            case 3000: {
                // 数字为主密码时，副密码切换到已设置的图案密码
                if ((modelSub == 1000 || modelSub == 3000)
                        && !TextUtils.isEmpty(getPatternPassword())) {
                    setPasswordModelSub(2000);
                }
                break;
            }
        }
    }

    public void clearSettings() {
        // Removes only the listed keys. The saved passwords and password_model_sub are kept, and
        // getPasswordModel falls back to 1000 afterwards. apply() writes asynchronously.
        SharedPreferences sp = getSharedPreferences();
        // If no preferences object is available, nothing is removed.
        if (sp != null) {
            sp.edit().remove("password_model")
                    .remove("random_keyboard")
                    .remove("save_hide_line")
                    .remove("save_fingerprint_model")
                    .remove("save_new_app_lock")
                    .remove("display_app_locker_on_unlock")
                    .remove("save_open_vibration")
                    .remove("save_lock_type")
                    .remove("unlock_animation_style_enable")
                    .remove("unlock_animation_style_index")
                    .remove("save_use_english")
                    .apply();
        }
    }

    public void setPatternStyle(String style) {
        putString("save_pattern_style", style);
    }

    public String getPatternStyle() {
        // "0002" matches the id of the fallback item that WallpaperUtils builds when no configured
        // style matches.
        return getString("save_pattern_style", "0002");
    }

    public void setNumberStyle(String style) {
        putString("save_number_style", style);
    }

    public String getNumberStyle() {
        return getString("save_number_style", "0002");
    }

    /**
     * Each built-in style id, 0001 or 0002, keeps its own background id.
     * WallpaperUtils.getBackgroundForStyle picks the right getter.
     */
    public void setPatternStyleBackground1(String state) {
        putString("save_pattern_style_background_0001", state);
    }

    public String getPatternStyleBackground1() {
        // The default background is "0003" for style 0001 and "0001" for style 0002, and the same
        // holds for the number styles.
        return getString("save_pattern_style_background_0001", "0003");
    }

    public void setPatternStyleBackground2(String state) {
        putString("save_pattern_style_background_0002", state);
    }

    public String getPatternStyleBackground2() {
        return getString("save_pattern_style_background_0002", "0001");
    }

    public void setNumberStyleBackground1(String state) {
        putString("save_number_style_background_0001", state);
    }

    public String getNumberStyleBackground1() {
        return getString("save_number_style_background_0001", "0003");
    }

    public void setNumberStyleBackground2(String state) {
        putString("save_number_style_background_0002", state);
    }

    public String getNumberStyleBackground2() {
        return getString("save_number_style_background_0002", "0001");
    }
}
