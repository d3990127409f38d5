/*
 * A lock-screen widget that either verifies a stored password or sets a new one from two matching
 * entries, taking input from a pattern grid or a numeric keypad. The constructor reads three
 * colours from XML attributes, inflates the layout and builds a shake animation. configure, or
 * setStyle with applyStyles, then picks the mode and state and refreshes every view through
 * updateViews. Finished input from either input view arrives in onTextChanged, which compares it
 * with the stored password or the first entry. Wrong entries are counted up to maxErrorCount and
 * shown with the shake, and handler message 0, posted 1.5 s later, restores the normal texts;
 * lockState, lockStyle and firstPassword are the shared state that choose every title, visibility
 * and branch.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

import app.callback.ForgetPasswordListener;
import app.callback.IndexListener;
import app.callback.ItemCallback;
import app.callback.BoundedSource;
import app.callback.VibrateListener;

import auth.FingerprintHelper;

import resource.ColorIds;
import resource.DrawableIds;
import resource.LayoutIds;
import resource.StringIds;
import resource.StyleableIds;
import resource.ViewIds;

import style.NumberStyle;
import style.PatternStyle;
import style.StyleInfo;

/**
 * Serves as the completion listener of both input views, the click listener of its own rows and
 * the listener of its shake animation.
 */
public class LockView extends LinearLayout implements View.OnClickListener, IndexListener, Animation.AnimationListener {
    /** 100 = pattern, 200 = number. */
    private int lockStyle = 100;
    /** 1000 verifies the stored password, 2000 and 3000 set a new one in two entries. */
    private int lockState = 2000;
    /**
     * Receives onCancel after a correct verification, onItemAdded with each new error count, and
     * onItemRenamed with the style and password once both setting entries match.
     */
    private ItemCallback verifyListener;
    /**
     * In state 1000 the entered text is compared with this through equals, so while it is null no
     * entry can match.
     */
    private String password = null;
    /**
     * Empty or null means the first setting entry is still awaited; this decides the title, the
     * logo and whether the style switch or the restart button shows.
     */
    private String firstPassword;
    /**
     * Raised by showError, zeroed by reset and settable from outside; once it reaches
     * maxErrorCount input stays disabled.
     */
    private int errorCount;
    private int maxErrorCount = 5;
    private ForgetPasswordListener clickListener;
    /**
     * When set, supplies the style icon and text resources and handles the style-switch click in
     * place of the built-in 100/200 toggle.
     */
    private BoundedSource styleListener;
    private IndexListener inputListener;
    private int themeColor;
    private int correctColor;
    private int errorColor;
    private String titleString;
    private String subTitleString;
    /**
     * Message 0 restores the texts; removeMessages(0) before each post keeps at most one restore
     * pending.
     */
    private final RefreshHandler handler = new RefreshHandler(this);
    /**
     * Shared by the error row and the subtitle row; its listener turns input off while it runs.
     */
    private final TranslateAnimation shakeAnimation;
    /**
     * Dark default when no style is set, and picks the night text colour.
     */
    private boolean nightMode = false;
    /*application logo*/
    private AppCompatImageView logoView;
    /** Application icon. */
    private AppCompatImageView appIconView;
    /** title text view. */
    private TextView titleView;
    /* subtitle */
    private TextView subTitleView;
    /** Error message prompt. */
    private TextView errorView;
    /** Pattern verify layout. */
    private PatternLockView patternLockView;
    /** Shown only while a password is being set. */
    private View lockContainer;

    /** Change Number/Pattern mode layout. */
    private View styleSwitchView;
    /** Change Number/Pattern Style icon. */
    private AppCompatImageView styleIconView;
    private TextView styleTextView;
    /**
     * Requested visibility of the style switch; updateStyleLayout applies it only while no first
     * entry exists.
     */
    private int styleVisibility = View.GONE;
    /** Starts the password entry over. */
    private TextView forgotView;
    /**
     * Calls onResetPasswordRequested on the listener, unlike forgotView, which restarts the
     * setting entry inside this view.
     */
    private View forgotLayout;
    /** fingerprint mode */
    private boolean fingerprintMode;
    /** fingerprint layout */
    private View fingerprintLayout;
    private AppCompatImageView fingerprintIcon;
    private TextView fingerprintHint;
    /** fingerprint layout visibility */
    private int fingerprintVisibility = View.GONE;
    private TextView hintView;
    /**
     * Holds the keypad and its indicator; onMeasure scales it down to fit.
     */
    private View numberLayout;
    private NumberPasswordView numberPasswordView;
    private NumberLockView numberLockView;

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours are read before initViews because initViews hands them to the pattern view.
     */
    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LockView);

        themeColor = a.getColor(StyleableIds.LockView_themeColor, context.getResources().getColor(ColorIds.default_theme));
        correctColor = a.getColor(StyleableIds.LockView_correctColor, context.getResources().getColor(ColorIds.default_correct));
        errorColor = a.getColor(StyleableIds.LockView_errorColor, context.getResources().getColor(ColorIds.default_error));

        // Recycling only after all three reads, since the TypedArray may not be used once
        // returned.
        a.recycle();

        initViews();

        // Moves between -3 and +3 pixels horizontally; CycleInterpolator(3) fits three full swings
        // into 600 ms, about 200 ms each.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(this);
    }

    /* update views */
    private void updateViews() {
        // Verify mode hides the setting container and shows the subtitle only for a non-empty
        // custom subtitle; setting mode shows both and hides the error row. Any other lockState
        // leaves these visibilities as they were.
        switch (lockState) {
            case 1000:
                lockContainer.setVisibility(View.GONE);
                subTitleView.setVisibility(TextUtils.isEmpty(subTitleString) ? View.GONE : View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                break;
            case 2000:
            case 3000:
                lockContainer.setVisibility(View.VISIBLE);
                subTitleView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
        }
        updateLogo();
        refreshText();

        // INVISIBLE keeps the hidden input's space in the layout, so switching modes does not move
        // the rows around it. A lockStyle other than 100 or 200 runs no branch and clears nothing.
        switch (lockStyle) {
            case 100:
                patternLockView.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.INVISIBLE);
                clearInput();
                // getCapacity is used as an image resource id and getCount as a string resource
                // id.
                styleIconView.setImageResource(styleListener != null ? styleListener.getCapacity() : DrawableIds.pattern_style_icon);
                styleTextView.setText(styleListener != null ? styleListener.getCount() : StringIds.pattern_style_text);
                hintView.setText(StringIds.pattern_hint);
                break;
            case 200:
                patternLockView.setVisibility(View.INVISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
                clearInput();
                styleIconView.setImageResource(styleListener != null ? styleListener.getCapacity() : DrawableIds.number_style_icon);
                styleTextView.setText(styleListener != null ? styleListener.getCount() : StringIds.number_style_text);
                hintView.setText(StringIds.number_hint);
                break;
        }
        // Runs last because the colour depends on the style chosen above.
        updateImageTextColor();
    }

    private void initViews() {
        // Attaches the layout to this view, which every findViewById below relies on.
        inflate(getContext(), LayoutIds.lock_view, this);

        lockContainer = findViewById(ViewIds.setting_layout);

        logoView = findViewById(ViewIds.logo);
        appIconView = findViewById(ViewIds.app_icon);
        titleView = findViewById(ViewIds.title);
        subTitleView = findViewById(ViewIds.subtitle);
        errorView = findViewById(ViewIds.error);

        patternLockView = findViewById(ViewIds.pattern_lock);
        // Gets the colours held now; each colour setter pushes all three again later.
        patternLockView.setColorConfig(themeColor, correctColor, errorColor);
        patternLockView.setOnCompleteListener(this);

        numberLayout = findViewById(ViewIds.number_layout);
        numberPasswordView = findViewById(ViewIds.number_password);
        // Indicator and keypad both start at four digits; setNumberPasswordCount keeps them equal.
        numberPasswordView.setNumberPasswordCount(4);
        numberLockView = findViewById(ViewIds.number_lock);
        numberLockView.setNumberPasswordCount(4);
        numberLockView.setOnCompleteListener(this);

        fingerprintLayout = findViewById(ViewIds.fingerprint_layout);
        fingerprintLayout.setOnClickListener(this);
        fingerprintIcon = findViewById(ViewIds.fingerprint_icon);
        fingerprintHint = findViewById(ViewIds.fingerprint_hint);

        styleSwitchView = findViewById(ViewIds.style_layout);
        styleSwitchView.setOnClickListener(this);
        styleIconView = findViewById(ViewIds.style_icon);
        styleTextView = findViewById(ViewIds.style_text);

        forgotView = findViewById(ViewIds.restart);
        forgotView.setOnClickListener(this);
        forgotLayout = findViewById(ViewIds.forgot_layout);
        forgotLayout.setOnClickListener(this);

        hintView = findViewById(ViewIds.hint);
    }

    /* clear input */
    private void clearInput() {
        // Clears both input kinds whatever the current mode, so a later mode switch starts empty.
        patternLockView.clearPattern();
        numberPasswordView.clearIndicators();
        numberLockView.reset();
    }

    /*set number style*/
    private void setNumberStyle(NumberStyle style) {
        // One style goes to keypad and indicator so the two look alike.
        numberLockView.setNumberStyle(style);
        numberPasswordView.setNumberStyle(style);
    }

    /*set pattern style*/
    private void setPatternStyle(PatternStyle style) {
        // Makes the grid square at the style's size; style must not be null because getSize is
        // called on it.
        ViewGroup.LayoutParams lp = patternLockView.getLayoutParams();
        lp.height = lp.width = style.getSize(getContext());
        patternLockView.setLayoutParams(lp);
        patternLockView.setPatternStyle(style);
    }

    /**
     * The keypad sits in the space the rows around it leave; where that is shorter than the keypad
     * (a short screen, the fingerprint row shown), it is drawn smaller so that every key stays whole
     * and can be tapped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass runs first so the keypad's parent has a measured height to read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int space = ((View) numberLayout.getParent()).getMeasuredHeight();
        // Unconstrained measuring yields the keypad's natural height.
        numberLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Example: 600 px of space and an 800 px keypad give 0.75; 900 px of space gives min(1,
        // 1.125) = 1, so it never grows. Math.max(1, ...) avoids dividing by zero for a
        // zero-height keypad.
        float scale = Math.min(1f, space / (float) Math.max(1, numberLayout.getMeasuredHeight()));
        // Scaling changes drawing only, not the measured size, and by default pivots on the view's
        // centre.
        numberLayout.setScaleX(scale);
        numberLayout.setScaleY(scale);
    }

    @Override
    public void onIndexSelected(int index) {
        if (inputListener != null) {
            inputListener.onIndexSelected(index);
        }
        numberPasswordView.showFilled(index);
    }

    @Override
    public void onIndexRemoved(int index) {
        if (inputListener != null) {
            inputListener.onIndexRemoved(index);
        }
        //Fewer than four entries: show the length hint
        if (index < 4) {
            //Message prompt
            showMessage(getResources().getString(StringIds.pattern_length_hint));
            //Clear the prompt after 1.5 seconds
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }
    @Override
    public void onTextChanged(String enteredPassword) {
        if (inputListener != null) {
            inputListener.onTextChanged(enteredPassword);
        }

        switch (lockState) {
            case 1000:
                if (enteredPassword.equals(password)) {
                    clearInput();
                    if (verifyListener != null) {
                        verifyListener.onCancel();
                    }
                } else {
                    // showError counts this miss and may lock input.
                    showError(getResources().getString(StringIds.wrong_password));
                }
                break;
            case 2000:
            case 3000:
                // The first entry is kept and the input cleared; the title turns to the confirm
                // one, the style switch gives way to the restart button and the logo changes.
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = enteredPassword;

                    clearInput();
                    refreshText();
                    updateStyleLayout();
                    updateLogo();
                } else {
                    // After a match firstPassword stays set until reset or a restart click clears
                    // it.
                    if (firstPassword.equals(enteredPassword)) {
                        //Both entries match
                        clearInput();
                        switch (lockState) {
                            case 2000:
                                Toast.makeText(getContext(), StringIds.password_set_toast, Toast.LENGTH_SHORT).show();
                                break;
                            case 3000:
                                Toast.makeText(getContext(), StringIds.password_updated_toast, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        //Note that the setting is successful
                        if (verifyListener != null) {
                            verifyListener.onItemRenamed(lockStyle, enteredPassword);
                        }
                    } else {
                        //Message prompt inconsistent two inputs
                        switch (lockStyle) {
                            case 100:
                                showMessage(getResources().getString(StringIds.pattern_mismatch));
                                break;
                            case 200:
                                showMessage(getResources().getString(StringIds.number_mismatch));
                                break;
                        }
                        //Clear the prompt after 1.5 seconds
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 1500);
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete() {
        if (inputListener != null) {
            inputListener.onComplete();
        }
        // Once locked, leaves the blank error text and disabled input in place.
        if (errorCount >= maxErrorCount) {
            return;
        }
        //Reset error
        handler.removeMessages(0);
        refreshText();
    }

    /**
     * Sets the password, style, state and looks in one call.
     */
    public void configure(String password,int style,int state,PatternStyle patternStyle,NumberStyle numberStyle){
        this.password = password;
        setStyle(style);
        this.lockState = state;
        applyStyles(patternStyle,numberStyle);
    }

    public int getCurrentErrorCount() {
        return errorCount;
    }

    public int getLockState() {
        return lockState;
    }

    public int getLockStyle() {
        return lockStyle;
    }

    public int getMaxErrorCount() {
        return maxErrorCount;
    }

    public int getNumberPasswordCount() {
        return numberLockView.getNumberPasswordCount();
    }

    /**
     * A style colour of 0 counts as unset and falls back to the day or night resource colour.
     * Example: number mode, colour 0, theme "dark" gives text_night.
     */
    public int getTextColor() {
        int textColor = 0;
        switch (lockStyle) {
            case 100:
                StyleInfo patternStyle = patternLockView.getPatternStyle();
                if (patternStyle == null || patternStyle.getColor() == 0) {
                    textColor = getContext().getResources().getColor((!nightMode && !isDarkTheme()) ? ColorIds.text_day : ColorIds.text_night);
                } else {
                    textColor = patternStyle.getColor();
                }
                break;
            case 200:
                StyleInfo numberStyle = numberLockView.getNumberStyle();
                if (numberStyle == null || numberStyle.getColor() == 0) {
                    textColor = getContext().getResources().getColor((!nightMode && !isDarkTheme()) ? ColorIds.text_day : ColorIds.text_night);
                } else {
                    textColor = numberStyle.getColor();
                }
                break;
            default:
                textColor = getContext().getResources().getColor((!nightMode && !isDarkTheme()) ? ColorIds.text_day : ColorIds.text_night);
                break;
        }
        return textColor;
    }

    /**
     * A set style's theme overrides nightMode: a non-"dark" theme returns false even at night. The
     * theme must be non-null and is compared case-sensitively.
     */
    public boolean isDarkTheme() {
        StyleInfo style = null;
        boolean defaultDark = nightMode;
        switch (lockStyle) {
            case 100:
                style = patternLockView.getPatternStyle();
                if (style != null) {
                    return style.getTheme().equals("dark");
                }
                break;
            case 200:
                style = numberLockView.getNumberStyle();
                if (style != null) {
                    return style.getTheme().equals("dark");
                }
                break;
            default:
                break;
        }
        return defaultDark;
    }

    /**
     * The count rises before the listener call, so the first wrong entry reports 1. With the
     * default maximum of 5, entries 1 to 4 show the message and restore after 1.5 s.
     */
    public void showError(String message) {
        errorCount++;
        if (verifyListener != null) {
            verifyListener.onItemAdded(errorCount);
        }
        if (errorCount < maxErrorCount) {
            showMessage(message);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            setEnabledExtra(false);
            showMessage("");
            handler.removeMessages(0);
            FingerprintHelper.getInstance().lockOut();
        }
    }

    /**
     * Leaves lockState and lockStyle as they are and does not call updateViews.
     */
    public void reset() {
        setEnabledExtra(true);
        errorCount = 0;
        firstPassword = "";
        refreshText();
        updateStyleLayout();
        updateLogo();
        clearInput();
    }

    public void refreshText() {
        // Colours first, then texts; the error row is emptied last.
        updateTextColors();
        updateTitle();
        updateSubTitle();
        errorView.setText("");
    }

    public void updateTextColors() {
        titleView.setTextColor(getTextColor());
        // Keeps the RGB and caps alpha at 0x99: 0xFF202020 becomes 0x99202020, while an alpha of
        // 0x80 stays 0x80.
        subTitleView.setTextColor(getTextColor() & 0x99ffffff);
        errorView.setTextColor(errorColor);
    }

    public void updateTitle() {
        switch (lockState) {
            case 1000:
                // A locked verify screen gets a blank title; showCountdown writes its own text
                // there.
                if (FingerprintHelper.getInstance().isLocked()) {
                    titleView.setText("");
                    return;
                }
                // A custom title wins over every built-in title in both modes.
                if (titleString != null) {
                    titleView.setText(titleString);
                } else {
                    switch (this.lockStyle) {
                        case 100:
                            titleView.setText(fingerprintMode ? StringIds.pattern_fingerprint_title : StringIds.pattern_title);
                            break;
                        case 200:
                            titleView.setText(fingerprintMode ? StringIds.number_fingerprint_title : StringIds.number_title);
                            break;
                    }
                }
                break;
            case 2000:
            case 3000:
                if (titleString != null) {
                    titleView.setText(titleString);
                } else {
                    // The built-in title turns from entry to confirm once the first entry is
                    // stored.
                    if (TextUtils.isEmpty(firstPassword)) {
                        switch (this.lockStyle) {
                            case 100:
                                titleView.setText(StringIds.pattern_title);
                                break;
                            case 200:
                                titleView.setText(StringIds.number_title);
                                break;
                        }
                    } else {
                        switch (this.lockStyle) {
                            case 100:
                                titleView.setText(StringIds.pattern_confirm_title);
                                break;
                            case 200:
                                titleView.setText(StringIds.number_confirm_title);
                                break;
                        }
                    }
                }
                break;
        }
    }

    public void updateSubTitle() {
        // A custom subtitle overrides every state and replaces any message that showMessage wrote
        // on the next refresh.
        if (subTitleString != null) {
            subTitleView.setText(subTitleString);
            return;
        }
        switch (lockState) {
            case 1000:
                subTitleView.setText("");
                break;
            case 2000:
            case 3000:
                switch (this.lockStyle) {
                    case 100:
                        subTitleView.setText(StringIds.pattern_length_hint);
                        break;
                    case 200:
                        subTitleView.setText("");
                        break;
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Input is off during the shake so no new entry starts while the error shows.
        patternLockView.setTouchEnable(false);
        numberLockView.setClickEnable(false);
        styleSwitchView.setEnabled(false);
        forgotView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Input stays off only when the fingerprint helper is locked and the view is verifying.
        boolean isEnabled = !(FingerprintHelper.getInstance().isLocked() && lockState == 1000);
        patternLockView.setTouchEnable(isEnabled);
        patternLockView.clearPattern();
        numberLockView.setClickEnable(isEnabled);
        // Pattern and indicator are cleared only after the shake, so the wrong entry stays visible
        // while it runs.
        numberPasswordView.showFilled(0);
        styleSwitchView.setEnabled(isEnabled);
        forgotView.setEnabled(isEnabled);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void onClick(View v) {
        int id = v.getId();
        // Each row is matched by id; an unknown id does nothing.
        if (id == ViewIds.fingerprint_layout) {
            if (clickListener != null) {
                clickListener.onFingerprintClicked();
            }
        } else if (id == ViewIds.style_layout) {
            if (styleListener != null) {
                styleListener.release();
            } else {
                // Toggles 100 and 200; any other value becomes 100.
                setStyle(lockStyle == 100 ? 200 : 100);
            }
            // A style change drops any first entry, so setting starts over in the new mode.
            firstPassword = "";
            updateStyleLayout();
            updateViews();
        } else if (id == ViewIds.restart) {
            // Restart keeps the mode and only drops the first entry.
            firstPassword = "";
            updateStyleLayout();
            updateViews();
        } else if (id == ViewIds.forgot_layout) {
            if (clickListener != null) {
                clickListener.onResetPasswordRequested();
            }
        }
    }

    public void updateFingerprintLayout() {
        // The requested visibility is kept but applies only while fingerprint mode is on.
        fingerprintLayout.setVisibility(fingerprintMode ? fingerprintVisibility : View.GONE);
    }

    public void updateImageTextColor() {
        setImageTextColor(getTextColor());
    }

    /**
     * Both styles must be non-null; ends with a full updateViews.
     */
    public void applyStyles(PatternStyle patternStyle, NumberStyle numberStyle) {
        setPatternStyle(patternStyle);
        setNumberStyle(numberStyle);
        updateViews();
    }

    public void setNumberLockState(boolean shuffled, boolean animated) {
        numberLockView.setShuffle(shuffled,animated);
    }

    public void setAppIcon(Bitmap bitmap) {
        appIconView.setVisibility(View.VISIBLE);
        appIconView.setImageBitmap(bitmap);
    }

    public void setAppIcon(Drawable drawable) {
        appIconView.setVisibility(View.VISIBLE);
        appIconView.setImageDrawable(drawable);
    }

    /**
     * Each colour setter sends all three colours to the pattern view; text already drawn keeps its
     * old colour until the next update.
     */
    public void setCorrectColor(int value) {
        correctColor = value;
        patternLockView.setColorConfig(themeColor, correctColor, errorColor);
    }

    /**
     * Does not recheck the limit; the next showError counts on from here.
     */
    public void setCurrentErrorCount(int count) {
        errorCount = count;
    }

    /**
     * A LinearLayout's setEnabled does not reach its children, so both input views are switched
     * directly.
     */
    public void setEnabledExtra(boolean enabled) {
        setEnabled(enabled);
        patternLockView.setTouchEnable(enabled);
        numberLockView.setClickEnable(enabled);
    }

    public void setErrorColor(int value) {
        errorColor = value;
        patternLockView.setColorConfig(themeColor, correctColor, errorColor);
    }

    /**
     * setImageTextColor overrides this filter on the next colour update.
     */
    public void setFingerprintIconColor(int color){
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    public void setFingerprintLayoutVisibility(int visibility) {
        fingerprintVisibility = visibility;
        updateFingerprintLayout();
    }

    /**
     * Refreshes the texts because verify titles differ in fingerprint mode.
     */
    public void setFingerprintMode(boolean enabled) {
        fingerprintMode = enabled;
        refreshText();
        updateFingerprintLayout();
    }

    public void setForgotLayoutVisibility(int visibility) {
        forgotLayout.setVisibility(visibility);
    }

    public void setHidePath(boolean enabled) {
        patternLockView.setHidePath(enabled);
    }

    /**
     * One colour for every icon and label below the input.
     */
    public void setImageTextColor(int color) {
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        fingerprintHint.setTextColor(color);
        styleIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        styleTextView.setTextColor(color);
        forgotView.setTextColor(color);
        hintView.setTextColor(color);
    }

    /**
     * Takes effect at the next showError or onComplete.
     */
    public void setMaxErrorCount(int count) {
        maxErrorCount = count;
    }

    /**
     * Both colour passes rerun because night mode changes the fallback colours.
     */
    public void setNightMode(boolean night) {
        nightMode = night;
        updateTextColors();
        updateImageTextColor();
    }

    public void setNumberColorFilter(int color) {
        numberLockView.setNumberColorFilter(color);
    }

    /**
     * Keeps indicator and keypad at the same length.
     */
    public void setNumberPasswordCount(int count) {
        numberPasswordView.setNumberPasswordCount(count);
        numberLockView.setNumberPasswordCount(count);
    }

    public void setOnClickOperationListener(ForgetPasswordListener listener) {
        clickListener = listener;
    }

    public void setOnInputPasswordListener(IndexListener listener) {
        inputListener = listener;
    }

    public void setOnStyleOperationListener(BoundedSource listener) {
        styleListener = listener;
    }


    public void setOnVerifyCompleteListener(ItemCallback listener) {
        verifyListener = listener;
    }

    public void setOnVibrateListener(VibrateListener listener) {
        numberLockView.setOnVibrateListener(listener);
        patternLockView.setOnVibrateListener(listener);
    }

    /**
     * Only stores the value; the views follow at the next updateViews.
     */
    public void setStyle(int style) {
        lockStyle = style;
    }

    public void setStyleLayoutVisibility(int visibility) {
        styleVisibility = visibility;
        updateStyleLayout();
    }

    /**
     * Shown at the next refreshText; null brings back the built-in subtitles.
     */
    public void setSubTitleString(String sub) {
        subTitleString = sub;
    }

    public void setThemeColor(int color) {
        themeColor = color;
        patternLockView.setColorConfig(themeColor, correctColor, errorColor);
    }

    /**
     * Shown at the next refreshText; null brings back the built-in titles.
     */
    public void setTitleString(String title) {
        titleString = title;
    }

    public void updateLogo() {
        // Picks one of two logos depending on whether the first entry is stored.
        logoView.setImageResource((TextUtils.isEmpty(firstPassword) ? DrawableIds.logo_first : DrawableIds.logo_confirm));
    }

    /** Update  styleSwitchView & forgotView . */
    public void updateStyleLayout() {
        // The style switch shows only before the first entry and the restart button only after it.
        styleSwitchView.setVisibility(TextUtils.isEmpty(firstPassword) ? styleVisibility : View.GONE);
        forgotView.setVisibility(TextUtils.isEmpty(firstPassword) ? View.GONE : View.VISIBLE);
    }

    /**
     * Verify mode writes to the error row, setting mode to the subtitle row; in any other state no
     * text shows but the pattern is still marked as wrong.
     */
    public void showMessage(String message) {
        switch (lockState) {
            case 1000:
                errorView.setTextColor(errorColor);
                errorView.setText(message);
                errorView.startAnimation(shakeAnimation);
                break;
            case 2000:
            case 3000:
                subTitleView.setTextColor(errorColor);
                subTitleView.setText(message);
                subTitleView.startAnimation(shakeAnimation);
                break;
        }
        patternLockView.markError();
    }

    /**
     * Only in verify mode; turns input off and leaves it off until reset. A value of 1 or less, 0
     * included, picks the singular string.
     */
    public void showCountdown(long seconds) {
        if (lockState == 1000) {
            setEnabledExtra(false);
            titleView.setTextColor(errorColor);
            titleView.setText(getResources().getString((seconds > 1) ? StringIds.countdown_seconds : StringIds.countdown_second, seconds + ""));
        }
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep the view in memory.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<LockView> viewRef;

        RefreshHandler(LockView lockView) {
            this.viewRef = new WeakReference<LockView>(lockView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockView lockView = this.viewRef.get();
            // Nothing to restore once the view has been collected.
            if(lockView == null) {
                return;
            }
            // Every message sent uses 0, so what is not checked here; the default texts and
            // colours come back and the error text is cleared.
            lockView.refreshText();
            lockView.updateImageTextColor();
        }
    }
}
