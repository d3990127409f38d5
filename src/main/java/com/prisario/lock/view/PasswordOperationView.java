/*
 * Switches one screen between a lock view (pattern or number entry) and a secret-question view
 * according to an operation string, then turns their results into stored settings. The constructor
 * inflates and binds the views and reads the stored passwords, question, answer and flags into
 * fields. Nothing is laid out until setOperation, setPasswordType or reload runs applyOperation.
 * Password, question/answer and error-count results come back through the listener methods, which
 * save to AppLockPreferences and AppSettings2 and report to the optional OperationCallback.
 * Fingerprint events arrive only between register and unregister, which add and remove this view
 * on FingerprintHelper's listener list.
 */
package com.prisario.lock.view;

import auth.FingerprintHelper;

import app.model.MainThreadDispatcher;

import app.callback.BoundedSource;
import app.callback.ForgetPasswordListener;
import app.callback.IndexListener;
import app.callback.ItemCallback;
import app.callback.PairCallback;

import event.ResetEvent;

import app.gallery.AppSettings2;

import app.lock.AppLockPreferences;
import app.lock.FeatureFlags;
import app.lock.WallpaperUtils;

import model.ResourceItem;

import style.NumberStyle;
import style.PatternStyle;

import app.lock.unlock.PasswordLockScreen;
import app.lock.unlock.VibrationManager;

import app.util.StringUtils;
import app.util.UiHandler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.LockView;
import com.android.passwordui.SecretGuardView;
import com.prisario.lock.activity.base.BaseLockActivity;

import locker.app.safe.applocker.R;

/**
 * Acts as the listener for lockView, secretGuardView and fingerprint results, so every result path
 * runs through the overridden methods below and then through callback. Model values follow
 * hasPasswordForType: 2000 pairs with the pattern password, 1000 with the four-digit code and 3000
 * with the six-digit code.
 */
public class PasswordOperationView extends LinearLayout implements View.OnClickListener, ItemCallback, PairCallback, FingerprintHelper.FingerprintCallback {
    private AppCompatImageView toolbarIconView;
    private TextView toolbarTitle;
    private TextView skipView;
    private AppCompatImageView styleSwitchView;
    private AppCompatImageView skinView;
    private AppCompatImageView relockSettingsView;
    private AppCompatImageView fingerprintView;
    private AppCompatImageView toolbarImageTitle;
    private AppCompatImageView toolbarImageClose;
    private View toolbarImageLayout;
    private LockView lockView;
    private SecretGuardView secretGuardView;
    private View navigationBarSpace;
    /**
     * May stay null; every use is guarded, so results are still saved when no callback is set.
     */
    private OperationCallback callback;
    /**
     * Starts as the stored primary model and is changed by setPasswordType or restorePasswordType;
     * it picks the wallpaper, the tint and the stored password that verify_password checks.
     */
    private int passwordType;
    /**
     * Null until setOperation; applyOperation, onPairSelected and onItemRenamed switch on it, and
     * onReset calls equals on it, so they throw NullPointerException if they run before it is set.
     */
    private String operation;
    /**
     * Read from isFingerprintModelSaved in loadSettings; it only takes effect together with
     * fingerprintEnabled in isFingerprintUsable.
     */
    private boolean fingerprintAvailable;
    private String patternPassword;
    private String numberPassword;
    private String numberPassword6;
    private String secretQuestion;
    private String secretAnswer;
    private boolean vibrationEnabled;
    private boolean fingerprintEnabled = false;
    /**
     * Stored secondary model; 0 means there is none, and then updatePasswordTypeIcon hides the
     * style switch and restorePasswordType always returns to the primary.
     */
    private int defaultPasswordTypeSub = 0;
    /**
     * Snapshot of the stored primary model; only loadSettings refreshes it, so a model saved by
     * savePassword shows up here only after reload.
     */
    private int defaultPasswordType;
    /**
     * Read only inside applyOperation, so it must be set before setOperation for the chosen
     * wallpaper and tint to apply.
     */
    private boolean needStyle = true;

    public PasswordOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Binding comes first so that later calls find their views; the lock view itself is configured
     * only when applyOperation runs.
     */
    public PasswordOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadSettings();
    }

    // Stores the entered password; style 100 is a pattern, 200 a number code.
    private void savePassword(int lockStyle, String password) {
        // The sub setting writes the secondary model and every other operation writes the primary.
        // The pattern string is written to both stores either way.
        if (lockStyle == 100) {
            if ("setting_pattern_sub".equals(this.operation)) {
                AppLockPreferences.getInstance().setPasswordModelSub(2000);
            } else {
                AppLockPreferences.getInstance().setPasswordModel(2000);
            }
            AppLockPreferences.getInstance().setPatternPassword(password);
            AppSettings2.getInstance().setSafePassword(password);
        } else if (lockStyle == 200) {
            // The three branches differ only in which model they write. A four-digit code writes
            // model 1000 and the four-digit slots, and then returns at the length check. Example:
            // "1234" stops at 110, while "123456" skips the first block and reaches 112 and 134.
            // Any other length, such as five digits, returns without saving anything.
            if ("init_password".equals(this.operation) || "forget_password".equals(this.operation)
                    || "setting_number_4".equals(this.operation) || "setting_number_6".equals(this.operation)) {
                if (StringUtils.getLength(password) == 4) {
                    AppLockPreferences.getInstance().setPasswordModel(1000);
                    AppLockPreferences.getInstance().setNumberPassword(password);
                    AppSettings2.getInstance().setSafeNumberPassword(password);
                }
                if (StringUtils.getLength(password) != 6) {
                    return;
                }
                AppLockPreferences.getInstance().setPasswordModel(3000);
            } else if ("setting_number_4_sub".equals(this.operation) || "setting_number_6_sub".equals(this.operation)) {
                if (StringUtils.getLength(password) == 4) {
                    AppLockPreferences.getInstance().setPasswordModelSub(1000);
                    AppLockPreferences.getInstance().setNumberPassword(password);
                    AppSettings2.getInstance().setSafeNumberPassword(password);
                }
                if (StringUtils.getLength(password) != 6) {
                    return;
                }
                AppLockPreferences.getInstance().setPasswordModelSub(3000);
            } else {
                if (StringUtils.getLength(password) == 4) {
                    AppLockPreferences.getInstance().setPasswordModel(1000);
                    AppLockPreferences.getInstance().setNumberPassword(password);
                    AppSettings2.getInstance().setSafeNumberPassword(password);
                }
                if (StringUtils.getLength(password) != 6) {
                    return;
                }
                AppLockPreferences.getInstance().setPasswordModel(3000);
            }
            // Reached only with a six-digit code from any branch; the AppSettings2 number password
            // therefore holds whichever length was saved last.
            AppLockPreferences.getInstance().setNumberPassword6(password);
            AppSettings2.getInstance().setSafeNumberPassword(password);
        }
    }

    /**
     * These keys are read back by loadSettings, which supplies "" for each missing one.
     */
    private void saveSecretGuard(String question, String answer) {
        AppLockPreferences.getInstance().putString("save_secret_question", question);
        AppLockPreferences.getInstance().putString("save_secret_answer", answer);
    }

    /**
     * With the feature flag on, the style follows the stored primary model: 2000 gives a pattern,
     * 3000 a six-digit pad, and anything else a four-digit pad. With the flag off the style stays
     * a pattern, but the count is still set to 4 for when the style switcher moves to numbers. The
     * null password and mode 2000 match the setting operations, so the user enters a new password
     * here rather than checking one.
     */
    private void setupLockView(PatternStyle backgroundStyle, NumberStyle numberStyle) {
        int lockStyle = 100;
        int numberPasswordCount;
        if (FeatureFlags.isFeatureEnabled()) {
            int pwType = AppLockPreferences.getInstance().getPasswordModel();
            if (pwType == 2000) {
                lockStyle = 100;
            } else if (pwType == 3000) {
                numberPasswordCount = 6;
                this.lockView.setNumberPasswordCount(numberPasswordCount);
                lockStyle = 200;
            } else {
                numberPasswordCount = 4;
                this.lockView.setNumberPasswordCount(numberPasswordCount);
                lockStyle = 200;
            }
        } else {
            this.lockView.setNumberPasswordCount(4);
        }
        this.lockView.configure(null, lockStyle, 2000,
                backgroundStyle, numberStyle);
    }

    private void applyOperation() {
        // The background image is tinted or given a wallpaper here, before the operation switch,
        // so every operation including unknown ones gets it.
        AppCompatImageView background = findViewById(R.id.background);
        if (needStyle) {
            WallpaperUtils.applyWallpaper(this.passwordType, getContext(), background);
        } else {
            background.setBackgroundColor(Color.TRANSPARENT);
        }
        // An operation that matches no case only gets the shared keyboard and tint setup after the
        // switch.
        switch (this.operation) {
            case "modify_password":
                setupLockView(WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.VISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            // The stored password checked here follows passwordType, not the operation. The digit
            // count is set before configure so the pad matches the stored code's length.
            case "verify_password":
                relockSettingsView.setVisibility(View.VISIBLE);
                lockView.setSubTitleString(AppLockPreferences.getInstance().getPasswordHint());
                String passwordValue;
                if (this.passwordType == 2000) {
                    passwordValue = patternPassword;
                } else if (this.passwordType == 3000) {
                    passwordValue = this.numberPassword6;
                    lockView.setNumberPasswordCount(6);
                } else {
                    passwordValue = this.numberPassword;
                    lockView.setNumberPasswordCount(4);
                }

                // Pattern style 100 only for model 2000; both number models use style 200.
                int state = 2000 == this.passwordType ? 100 : 200;

                // Verify operations pass the stored password with mode 1000, while setting
                // operations pass null with mode 2000.
                lockView.configure(passwordValue, state, 1000,
                        WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.GONE);
                // GONE when there is no question/answer pair and forgetting by fingerprint is off.
                // Otherwise the link shows only once the force flag is set, which onItemAdded does
                // on the third error. Before that it is INVISIBLE, so its space is kept.
                lockView.setForgotLayoutVisibility(hasSecretQuestion() ? (PasswordLockScreen.getInstance().isForcePassword() ? View.VISIBLE : View.INVISIBLE) : View.GONE);
                break;
            case "setting_pattern":
            case "setting_pattern_sub":
                lockView.configure(null, 100, 2000,
                        WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.INVISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            case "setting_number_4":
            case "setting_number_4_sub":
            case "setting_number_6":
            case "setting_number_6_sub":
                if ("setting_number_4".equals(this.operation) || "setting_number_4_sub".equals(this.operation)) {
                    lockView.setNumberPasswordCount(4);
                } else {
                    lockView.setNumberPasswordCount(6);
                }
                lockView.configure(null, 200, 2000,
                        WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.INVISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            // With the flag on, setup asks for a six-digit code; with it off it asks for a
            // pattern, and the count of 4 only matters if the user switches to numbers.
            case "init_password":
                toolbarTitle.setVisibility(View.INVISIBLE);
                lockView.setNumberPasswordCount(FeatureFlags.isFeatureEnabled() ? 6 : 4);
                lockView.configure(null, FeatureFlags.isFeatureEnabled() ? 200 : 100,
                        2000, WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.VISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                break;
            case "verify_number_4_password":
            case "verify_number_6_password":
                lockView.setTitleString(getResources().getString(R.string.pu_lock_confirm_password));
                if ("verify_number_6_password".equals(this.operation)) {
                    lockView.setNumberPasswordCount(6);
                } else {
                    lockView.setNumberPasswordCount(4);
                }
                // The six-digit operation checks numberPassword6; the four-digit one checks
                // numberPassword.
                lockView.configure("verify_number_6_password".equals(this.operation) ? this.numberPassword6 : this.numberPassword, 200,
                        1000, WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.GONE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(true);
                break;
            case "verify_pattern_password":
                lockView.setTitleString(getResources().getString(R.string.pu_lock_confirm_pattern));
                lockView.configure(patternPassword, 100, 1000,
                        WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
                lockView.setStyleLayoutVisibility(View.GONE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(true);
                break;
            // Asks for a new question and answer (mode 1, nothing prefilled). The fingerprint note
            // is added only when fingerprint hardware is detected.
            case "setting_secret_guard":
                this.lockView.setVisibility(View.GONE);
                this.secretGuardView.setVisibility(View.VISIBLE);
                if (app.fingerprint.FingerprintHelper.getInstance().isFingerprintHardwareDetected()) {
                    View view = View.inflate(getContext(), R.layout.layout_forget_fingerprint_setting, null);
                    TextView describe = view.findViewById(R.id.describe);
                    describe.setText(String.format(getResources().getString(R.string.fingerprint_forgotten_password), getResources().getString(R.string.fingerprint_verification)));
                    this.secretGuardView.setCustomView(view);
                }
                this.secretGuardView.setQuestionInfo(null, null, 1);
                // -1 is the int value of opaque white (Color.WHITE), used for all four text
                // colours.
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setQuestionColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            case "change_secret_guard":
                this.lockView.setVisibility(View.GONE);
                this.secretGuardView.setVisibility(View.VISIBLE);
                // Prefills the stored question but not the answer, in mode 2.
                this.secretGuardView.setQuestionInfo(this.secretQuestion, null, 2);
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setQuestionColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            // Passes both stored question and answer in mode 0 so the view can check what is
            // typed. The fingerprint option is added only when that preference is on and
            // fingerprints are enrolled.
            case "forget_password":
                this.lockView.setVisibility(View.GONE);
                this.secretGuardView.setVisibility(View.VISIBLE);
                if (AppLockPreferences.getInstance().isForgetFingerprintEnable() && app.fingerprint.FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                    View view = View.inflate(getContext(), R.layout.layout_forget_fingerprint_verify, null);
                    this.secretGuardView.setCustomView(view);
                }
                this.secretGuardView.setQuestionInfo(this.secretQuestion, this.secretAnswer, 0);
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setQuestionColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            default:
                break;
        }
        // Reapplied on every pass with the second argument true, whereas initViews passes false on
        // first bind.
        this.lockView.setNumberLockState(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), true);
        updatePasswordTypeIcon();
        // The tint comes from the style for the current passwordType. Color.parseColor throws
        // IllegalArgumentException if the style's colour string is not a colour. A "dark" theme
        // picks the white close icon.
        ResourceItem style = WallpaperUtils.getStyleByType(this.passwordType);
        int color;
        if (needStyle) {
            color = Color.parseColor(style.getColor());
        } else {
            color = getResources().getColor(R.color.white);
        }
        toolbarImageTitle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        toolbarImageClose.setImageResource(style.getTheme().equals("dark")
                ? R.drawable.ic_close_title_white : R.drawable.ic_close_title_black);
        toolbarTitle.setTextColor(color);
        skipView.setTextColor(color);
        styleSwitchView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        skinView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        relockSettingsView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        fingerprintView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Inflating with this as the parent attaches the layout directly, so findViewById below
     * searches the inflated children.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_password_operation, this);

        BaseLockActivity.applyTopMargin(getContext(), this);
        toolbarIconView = findViewById(R.id.toolbar_icon);
        toolbarIconView.setOnClickListener(v -> onToolbarIconClick(v));

        toolbarImageLayout = findViewById(R.id.toolbar_image_layout);
        toolbarImageTitle = findViewById(R.id.toolbar_image_title);
        toolbarImageClose = findViewById(R.id.toolbar_image_close);
        toolbarImageClose.setOnClickListener(this);
        toolbarTitle = findViewById(R.id.toolbar_title);
        skipView = findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        styleSwitchView = findViewById(R.id.style_switch);
        styleSwitchView.setOnClickListener(this);
        skinView = findViewById(R.id.skin);
        skinView.setOnClickListener(this);
        relockSettingsView = findViewById(R.id.re_lock_settings);
        relockSettingsView.setOnClickListener(this);
        fingerprintView = findViewById(R.id.fingerprint);
        fingerprintView.setOnClickListener(this);
        lockView = findViewById(R.id.lock_view);
        // The error count is restored from the PasswordLockScreen singleton, so failures carry
        // over to a new instance of this view.
        lockView.setCurrentErrorCount(PasswordLockScreen.getInstance().getFailCount());
        lockView.setHidePath(AppLockPreferences.getInstance().getBoolean("save_hide_line", false));
        lockView.setNumberLockState(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), false);
        lockView.setOnVerifyCompleteListener(this);
        lockView.setOnVibrateListener(() -> this.onVibrateRequested());
        // Cycles the lock style through pattern, four digits, six digits and back to pattern.
        // getCount and getCapacity return the label and icon for the style that release will
        // switch to. Example: on a four-digit pad they give the six-digit icon, and release sets
        // the count to 6.
        lockView.setOnStyleOperationListener(new BoundedSource() {
            @Override
            public int getCount() {
                if (lockView.getLockStyle() == 100) {
                    return R.string.pu_number_lock_style;
                } else {
                    if (lockView.getNumberPasswordCount() == 4) {
                        return R.string.pu_number_lock_style;
                    }
                    return R.string.pu_pattern_lock_style;
                }
            }

            @Override
            public int getCapacity() {
                if (lockView.getLockStyle() == 100) {
                    return R.drawable.ic_pin_passcode_4;
                } else {
                    if (lockView.getNumberPasswordCount() == 4) {
                        return R.drawable.ic_pin_passcode_6;
                    }
                    return R.drawable.ic_pattern_passcode;
                }
            }

            @Override
            public void release() {
                if (lockView.getLockStyle() == 100) {
                    lockView.setStyle(200);
                    lockView.setNumberPasswordCount(4);
                } else {
                    if (lockView.getNumberPasswordCount() == 4) {
                        lockView.setNumberPasswordCount(6);
                    } else {
                        lockView.setStyle(100);
                    }
                }
            }
        });
        secretGuardView = findViewById(R.id.secret_guard_view);
        secretGuardView.setOnQuestionOperationListener(this);
        navigationBarSpace = findViewById(R.id.navigation_bar_space);
    }

    /**
     * True when both question and answer are non-empty, or when forgetting by fingerprint is
     * enabled even without a question.
     */
    private boolean hasSecretQuestion() {
        return (!TextUtils.isEmpty(secretQuestion) && !TextUtils.isEmpty(secretAnswer)) || AppLockPreferences.getInstance().isForgetFingerprintEnable();
    }

    private void setNavigationIcon(boolean forceWhite) {
        toolbarIconView.setVisibility(View.VISIBLE);
        // The white arrow is used on a dark lock view or when the caller forces it, which all
        // verify and secret-question operations do.
        toolbarIconView.setImageResource(lockView.isDarkTheme() || forceWhite ? R.drawable.vector_back_white : R.drawable.vector_back_black);
    }

    private void onToolbarIconClick(View v) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    private void onVibrateRequested() {
        // vibrationEnabled is read once in loadSettings and defaults to true when the preference
        // is missing.
        if (vibrationEnabled) {
            VibrationManager.getInstance().vibrateShort();
        }
    }

    private void loadSettings() {
        // Resets passwordType to the primary model, which discards any earlier setPasswordType
        // until it is called again.
        this.defaultPasswordType = AppLockPreferences.getInstance().getPasswordModel();
        this.defaultPasswordTypeSub = AppLockPreferences.getInstance().getPasswordModelSub();
        this.passwordType = this.defaultPasswordType;
        this.patternPassword = AppLockPreferences.getInstance().getPatternPassword();
        this.numberPassword = AppLockPreferences.getInstance().getNumberPassword();
        this.numberPassword6 = AppLockPreferences.getInstance().getNumberPassword6();
        this.secretQuestion = AppLockPreferences.getInstance().getString("save_secret_question", "");
        this.secretAnswer = AppLockPreferences.getInstance().getString("save_secret_answer", "");
        this.vibrationEnabled = AppLockPreferences.getInstance().getBoolean("save_open_vibration", true);
        this.fingerprintAvailable = app.fingerprint.FingerprintHelper.getInstance().isFingerprintModelSaved();
    }

    /**
     * Rereads stored values and relays out; needs operation to be set first, or applyOperation
     * throws.
     */
    public void reload() {
        loadSettings();
        applyOperation();
    }

    public void updatePasswordTypeIcon() {
        // The icon shows the model the user would switch to. Example: primary 2000, secondary 1000
        // and passwordType 2000 shows the four-digit icon; after switching to 1000 it shows the
        // pattern icon. An unknown value leaves the button visible with its previous image.
        if ("verify_password".equals(this.operation) && defaultPasswordTypeSub != 0) {
            this.styleSwitchView.setVisibility(View.VISIBLE);
            switch (this.passwordType == this.defaultPasswordType ? this.defaultPasswordTypeSub : this.defaultPasswordType) {
                case 1000:
                    this.styleSwitchView.setImageResource(R.drawable.ic_pin_passcode_4);
                    return;
                case 3000:
                    this.styleSwitchView.setImageResource(R.drawable.ic_pin_passcode_6);
                    return;
                case 2000:
                    this.styleSwitchView.setImageResource(R.drawable.ic_pattern_passcode);
                    return;
                default:
                    return;
            }
        } else {
            this.styleSwitchView.setVisibility(View.GONE);
        }
    }

    public void hideNavigationBar(boolean fullscreen) {
        ViewGroup.LayoutParams params = navigationBarSpace.getLayoutParams();
        // A zero height collapses the spacer whatever its layout height was.
        params.height = 0;
        navigationBarSpace.setLayoutParams(params);
    }

    public void restorePasswordType() {
        int defaultType;
        // Toggles between the two stored models. Example: primary 3000 and secondary 2000 move
        // 3000 to 2000 and 2000 back to 3000; with no secondary it always returns to the primary.
        if (this.passwordType == this.defaultPasswordType && this.defaultPasswordTypeSub != 0) {
            defaultType = this.defaultPasswordTypeSub;
        } else {
            defaultType = this.defaultPasswordType;
        }
        setPasswordType(defaultType);
    }

    @Override
    public void onPairSelected(String question, String answer) {
        // Only the setting, changing and init operations save the pair and finish. For those,
        // onFinished runs before onSecretGuardSaved.
        switch (this.operation) {
            case "setting_secret_guard":
            case "change_secret_guard":
            case "init_password":
                saveSecretGuard(question, answer);
                if (this.callback != null) {
                    this.callback.onFinished();
                }
                break;
            default:
                break;
        }
        // Reported for every operation, including forget_password, where nothing is saved here.
        if (this.callback != null) {
            this.callback.onSecretGuardSaved(question, answer);
        }
    }

    @Override
    public void onItemRenamed(int lockStyle, String password) {
        // The callback sees the entered password before it is saved, and also for verify
        // operations, which save nothing here.
        if (this.callback != null) {
            this.callback.onPasswordEntered(lockStyle, password);
        }
        switch (this.operation) {
            case "modify_password":
            case "setting_pattern":
            case "setting_number_4":
            case "setting_number_6":
            case "setting_pattern_sub":
            case "setting_number_4_sub":
            case "setting_number_6_sub":
            case "forget_password":
                // Fingerprint listening stops before the new password is saved; init_password
                // instead disables the lock view's extra controls and leaves fingerprint listening
                // running.
                FingerprintHelper.getInstance().stopListening();
                savePassword(lockStyle, password);
                if (this.callback != null) {
                    this.callback.onFinished();
                    break;
                }
                break;
            case "init_password":
                lockView.setEnabledExtra(false);
                savePassword(lockStyle, password);
                if (this.callback != null) {
                    this.callback.onFinished();
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        // After a successful recovery, forget_password swaps back to the lock view in setting
        // mode, so the next password entered is saved through onItemRenamed's forget_password
        // case.
        if (this.operation.equals("forget_password")) {
            this.secretGuardView.setVisibility(View.GONE);
            this.lockView.setVisibility(View.VISIBLE);
            setupLockView(WallpaperUtils.createBackgroundView(getContext(), needStyle), WallpaperUtils.createKeyboardView(needStyle));
            lockView.setStyleLayoutVisibility(View.VISIBLE);
            this.lockView.setForgotLayoutVisibility(View.GONE);
        }
        // onForgotPassword is reported for every operation, not only forget_password.
        if (this.callback != null) {
            this.callback.onForgotPassword();
        }
    }

    @Override
    public void onCancel() {
        // Clears the shared fail count and force flag before reporting success, so the next lock
        // screen starts with no errors and no forgot link.
        PasswordLockScreen.getInstance().setFailCount(0);
        PasswordLockScreen.getInstance().setForcePassword(false);
        if (this.callback != null) {
            this.callback.onVerified();
        }
    }

    @Override
    public void onFingerprintSuccess() {
        // The lock view is cleared first; the ResetEvent is then handed to MainThreadDispatcher.
        this.lockView.reset();
        MainThreadDispatcher.getInstance().dispatch(new ResetEvent());
    }

    @Override
    public void onFingerprintLockout(long deadline) {
        try {
            // The lockout deadline is passed unchanged to the lock view's countdown.
            this.lockView.showCountdown(deadline);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemAdded(int errorCount) {
        // The stored count wraps to 0 once the maximum is reached. Example: with a maximum of 5,
        // errors 1 to 4 are stored as they are and the fifth stores 0.
        PasswordLockScreen.getInstance().setFailCount(errorCount >= this.lockView.getMaxErrorCount() ? 0 : errorCount);
        // The third failure while verifying sets the force flag and refreshes the forgot link,
        // which becomes visible when a recovery method exists.
        if (errorCount == 3 && "verify_password".equals(this.operation)) {
            PasswordLockScreen.getInstance().setForcePassword(true);
            this.lockView.setForgotLayoutVisibility(hasSecretQuestion() ? (PasswordLockScreen.getInstance().isForcePassword() ? View.VISIBLE : View.INVISIBLE) : View.GONE);
        }
        if (this.callback != null) {
            // The callback always gets the raw count, even when the stored value wrapped to 0.
            this.callback.onErrorCountChanged(errorCount);
        }
        if (errorCount >= this.lockView.getMaxErrorCount()) {
            // Reaching the maximum also cancels any fingerprint authentication in progress.
            app.fingerprint.FingerprintHelper.getInstance().cancelAuthentication();
        }
    }

    public int getPasswordType() {
        return this.passwordType;
    }

    public View getToolbarImageLayout() {
        return this.toolbarImageLayout;
    }

    public TextView getToolbarTitle() {
        return this.toolbarTitle;
    }

    /**
     * Must be paired with unregister; FingerprintHelper keeps this view as a listener until then.
     */
    public void register() {
        FingerprintHelper.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is handled here and never forwarded: it stores false for the
        // "display_app_locker_on_unlock" preference and hides the layout.
        if (v.getId() == R.id.toolbar_image_close) {
            AppLockPreferences.getInstance().putBoolean("display_app_locker_on_unlock", false);
            toolbarImageLayout.setVisibility(View.GONE);
            return;
        }
        // Skip, style switch, skin, re-lock settings and fingerprint clicks are all passed on, so
        // the callback tells them apart by view id.
        if (this.callback != null) {
            this.callback.onViewClicked(v);
        }
    }

    public boolean isFingerprintUsable() {
        // Both the caller's request and a saved fingerprint model are needed.
        return this.fingerprintEnabled && this.fingerprintAvailable;
    }

    /**
     * Checks the stored password loaded for the current model; 0 or any other unlisted model gives
     * false.
     */
    public boolean hasPasswordForType() {
        if (2000 == this.passwordType) {
            return !TextUtils.isEmpty(this.patternPassword);
        } else if (1000 == this.passwordType) {
            return !TextUtils.isEmpty(this.numberPassword);
        } else if (3000 == this.passwordType) {
            return !TextUtils.isEmpty(this.numberPassword6);
        }
        return false;
    }

    public boolean isLockEnabled() {
        return this.lockView.isEnabled();
    }

    public void setAppIcon(Drawable drawable) {
        this.lockView.setAppIcon(drawable);
    }

    public void setMaxErrorCount(int maxCount) {
        this.lockView.setMaxErrorCount(maxCount);
    }

    public void setNeedStyle(boolean needStyle) {
        // Does not relay out; the value is used on the next applyOperation.
        this.needStyle = needStyle;
    }

    public void setOnForgetPasswordListener(ForgetPasswordListener forgetListener) {
        this.lockView.setOnClickOperationListener(forgetListener);
    }

    public void setOnInputPasswordListener(IndexListener inputListener) {
        this.lockView.setOnInputPasswordListener(inputListener);
    }

    public void setOperation(String operation) {
        // Lays out at once, so setNeedStyle, setPasswordType and listeners that affect layout
        // should come before this call.
        this.operation = operation;
        applyOperation();
    }

    public void setOperationCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public void setPasswordType(int type) {
        this.passwordType = type;

        // Before setOperation only the field changes; afterwards the icon is refreshed and the
        // whole layout is rebuilt for the new model.
        if (TextUtils.isEmpty(this.operation)) {
            return;
        }
        updatePasswordTypeIcon();
        applyOperation();
    }

    public void setShowFingerprint(boolean enabled) {
        // Fingerprint mode on the lock view follows isFingerprintUsable, so a missing saved model
        // keeps it off even when enabled is true.
        this.fingerprintEnabled = enabled;
        this.lockView.setFingerprintMode(isFingerprintUsable());
        // With the feature flag on, the lock view's own fingerprint area is always shown and the
        // toolbar icon is hidden; with it off, only the toolbar icon appears, and only when
        // usable.
        if (FeatureFlags.isFeatureEnabled()) {
            this.lockView.setFingerprintLayoutVisibility(View.VISIBLE);
            this.fingerprintView.setVisibility(View.GONE);
        } else {
            int visibility;
            AppCompatImageView iconView = this.fingerprintView;
            if (isFingerprintUsable()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            iconView.setVisibility(visibility);
        }
    }

    public void setSkinVisibility(int visibility) {
        this.skinView.setVisibility(visibility);
    }

    public void showFingerprintError() {
        final int errorColor = getResources().getColor(R.color.pu_error_color);
        // Both icons turn to the error colour. Only the toolbar icon returns to the style colour
        // after 1500 ms; the lock view's icon keeps it until resetFingerprintIcon.
        fingerprintView.setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);
        lockView.setFingerprintIconColor(errorColor);
        UiHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int color = Color.parseColor(WallpaperUtils.getStyleByType(passwordType).getColor());
                fingerprintView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }, 1500L);
        this.lockView.showError(getResources().getString(R.string.pu_failed_verification_try_again));
    }

    public void resetFingerprintIcon() {
        // Both fingerprint icons get the theme colour, not the style colour from applyOperation.
        int iconColor = getResources().getColor(R.color.theme_color);
        fingerprintView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        lockView.setFingerprintIconColor(iconColor);
    }

    public void unregister() {
        FingerprintHelper.getInstance().removeListener(this);
    }

    /**
     * Reports results to the host. onFinished follows a saved password or question/answer pair,
     * onVerified follows onCancel, onForgotPassword follows onReset, and onViewClicked carries
     * every toolbar click except close.
     */
    public interface OperationCallback {
        void onPasswordEntered(int lockStyle, String password);

        void onFinished();

        void onForgotPassword();

        void onSecretGuardSaved(String question, String answer);

        void onVerified();

        void onViewClicked(View view);

        void onErrorCountChanged(int count);
    }
}
