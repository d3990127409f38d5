/*
 * Renders a ten-key numeric pad from a NumberStyle and collects tapped digits into a buffer,
 * reporting progress to an IndexListener. setNumberStyle loads the digit drawables, inflates the
 * style's layout and wires click handlers. setNumberPasswordCount should be called before taps,
 * because onClick compares the buffer length against it. randomIndexArray maps each key position
 * to the digit it shows and types, so shuffling it changes both the picture and the appended
 * value. When the buffer reaches the configured length, taps are disabled and the code is
 * delivered after a short delay; reset clears the buffer and re-enables taps unless
 * FingerprintHelper reports a lockout.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import auth.FingerprintHelper;

import x2.ViewIds;

import app.callback.IndexListener;
import app.callback.VibrateListener;

import style.NumberStyle;

public class NumberLockView extends LinearLayout implements View.OnClickListener {
    private IndexListener onCompleteListener;
    /**
     * Holds the digit values typed so far, taken from randomIndexArray rather than from key
     * positions.
     */
    private final StringBuilder input = new StringBuilder();
    private VibrateListener vibrateListener;
    /**
     * Target code length. It stays 0 until setNumberPasswordCount is called, and at 0 every tap
     * clears the buffer first.
     */
    private int passwordCount;
    /**
     * Gate checked by onClick. It is cleared once a full code is typed and restored only through
     * setClickEnable or reset.
     */
    private boolean clickEnabled = true;
    private boolean shuffleEnabled = false;
    private NumberStyle style;
    private TextView label;
    private AppCompatImageView centerImage;

    // Digit shown at each key position; shuffled when shuffling is enabled
    private final List<Integer> randomIndexArray = new ArrayList<>(10);
    /**
     * Key background views, which receive clicks in "background" mode and get the style's key
     * background drawable.
     */
    private final AppCompatImageView[] keyViews = new AppCompatImageView[10];
    /**
     * Digit image views, which receive clicks in "alpha" and "image" modes and take tints from
     * setNumberColorFilter.
     */
    private final AppCompatImageView[] numberViews = new AppCompatImageView[10];
    /**
     * Digit drawables indexed by digit value, not by key position.
     */
    private final Drawable[] numbers = new Drawable[10];

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts as the identity mapping 0..9, so without shuffling key i types digit i.
        for (int i = 0; i < 10; i++) {
            randomIndexArray.add(i);
        }
    }

    /**
     * Rebuilds the children from the style's layout and binds every field, doing nothing until a
     * style is set. Depending on the click mode, listeners go either on key backgrounds plus
     * erase, or on digit images plus the center image and label. Any other mode attaches no
     * listeners.
     */
    private void setupViews() {
        if (style == null) {
            return;
        }
        removeAllViews();
        inflate(getContext(), style.getLayoutId(), this);
        keyViews[0] = findViewById(ViewIds.key0);
        keyViews[1] = findViewById(ViewIds.key1);
        keyViews[2] = findViewById(ViewIds.key2);
        keyViews[3] = findViewById(ViewIds.key3);
        keyViews[4] = findViewById(ViewIds.key4);
        keyViews[5] = findViewById(ViewIds.key5);
        keyViews[6] = findViewById(ViewIds.key6);
        keyViews[7] = findViewById(ViewIds.key7);
        keyViews[8] = findViewById(ViewIds.key8);
        keyViews[9] = findViewById(ViewIds.key9);

        numberViews[0] = findViewById(ViewIds.number0);
        numberViews[1] = findViewById(ViewIds.number1);
        numberViews[2] = findViewById(ViewIds.number2);
        numberViews[3] = findViewById(ViewIds.number3);
        numberViews[4] = findViewById(ViewIds.number4);
        numberViews[5] = findViewById(ViewIds.number5);
        numberViews[6] = findViewById(ViewIds.number6);
        numberViews[7] = findViewById(ViewIds.number7);
        numberViews[8] = findViewById(ViewIds.number8);
        numberViews[9] = findViewById(ViewIds.number9);
        AppCompatImageView eraseImage = findViewById(ViewIds.erase);
        eraseImage.setImageDrawable(style.getEraseDrawable());
        centerImage = findViewById(ViewIds.centerImage);
        label = findViewById(ViewIds.label);

        // With no center drawable, the label takes the center slot instead. In alpha and image
        // modes both views act as the erase target in onClick.
        if (style.getCenterImageDrawable() == null) {
            centerImage.setVisibility(GONE);
            label.setVisibility(VISIBLE);
        } else {
            centerImage.setImageDrawable(style.getCenterImageDrawable());
            centerImage.setVisibility(VISIBLE);
            label.setVisibility(GONE);
        }

        // A value of -1 means no tint, so any earlier filter is removed instead.
        if (style.getNumberColor() != -1) {
            setNumberColorFilter(style.getNumberColor());
        } else {
            clearNumberColorFilter();
        }

        switch (style.getClickMode()) {
            case "background":
                for (AppCompatImageView button : keyViews) {
                    button.setOnClickListener(this);
                }
                eraseImage.setOnClickListener(this);
                break;
            case "alpha":
            case "image":
                for (AppCompatImageView button : numberViews) {
                    button.setOnClickListener(this);
                }
                centerImage.setOnClickListener(this);
                label.setOnClickListener(this);
                break;
        }
    }

    /**
     * Reorders the mapping only when shuffling is enabled. With reset false the images keep the
     * old order until refreshDigits runs, while taps already use the new order.
     */
    private void shuffleDigits(boolean reset) {
        if (style == null) {
            return;
        }
        if (shuffleEnabled) {
            Collections.shuffle(randomIndexArray);
        }
        if (reset) {
            refreshDigits();
        }
    }

    private void vibrate() {
        if (vibrateListener != null) {
            vibrateListener.onVibrate();
        }
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    /**
     * Requires setupViews to have bound the views. Unlike setNumberColorFilter, it leaves the
     * label's text color as it is.
     */
    public void clearNumberColorFilter() {
        if (style == null) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            numberViews[i].clearColorFilter();
        }
        centerImage.clearColorFilter();
    }

    public int getNumberPasswordCount() {
        return passwordCount;
    }
	
	public NumberStyle getNumberStyle() {
		return style;
	}

    /**
     * Draws at position i the digit randomIndexArray.get(i). For example, with a mapping starting
     * [7, 2, ...], position 0 shows numbers[7] and tapping it appends 7. The loop stops at the
     * first unbound view, and a background is applied only when the style supplies one.
     */
    public void refreshDigits() {
        if (style == null) {
            return;
        }
        for (int i = 0; i < 10 && keyViews[i] != null && numberViews[i] != null; i++) {
            if (style != null) {
                Drawable bg = style.getKeyBackground();
                if (bg != null) {
                    keyViews[i].setImageDrawable(bg);
                }
            }
            numberViews[i].setImageDrawable(numbers[randomIndexArray.get(i)]);
        }
    }

    public void reset() {
        // Taps are accepted again only while no wrong-attempt lockout runs. The typed digits are
        // discarded either way.
        setClickEnable(!FingerprintHelper.getInstance().isLocked());
        if (input != null && input.length() != 0) {
            input.delete(0, input.length());
        }
    }

    /**
     * The flag is stored before shuffling because shuffleDigits reads it. Turning shuffling off
     * keeps the current order rather than restoring 0..9.
     */
    public void setShuffle(boolean shuffle, boolean reset) {
        shuffleEnabled = shuffle;
        shuffleDigits(reset);
    }

    @Override
    public void onClick(View view) {
        if (clickEnabled) {
            // Start over once the full code has been entered
            if (input.length() >= passwordCount) {
                input.delete(0, input.length());
            }

            // A position's key background and its digit image map to the same entry, so either
            // click mode types the same mapped digit.
            final int id = view.getId();
            if (id == ViewIds.key0 || id == ViewIds.number0) {
                input.append(randomIndexArray.get(0));
                vibrate();
            } else if (id == ViewIds.key1 || id == ViewIds.number1) {
                input.append(randomIndexArray.get(1));
                vibrate();
            } else if (id == ViewIds.key2 || id == ViewIds.number2) {
                input.append(randomIndexArray.get(2));
                vibrate();
            } else if (id == ViewIds.key3 || id == ViewIds.number3) {
                input.append(randomIndexArray.get(3));
                vibrate();
            } else if (id == ViewIds.key4 || id == ViewIds.number4) {
                input.append(randomIndexArray.get(4));
                vibrate();
            } else if (id == ViewIds.key5 || id == ViewIds.number5) {
                input.append(randomIndexArray.get(5));
                vibrate();
            } else if (id == ViewIds.key6 || id == ViewIds.number6) {
                input.append(randomIndexArray.get(6));
                vibrate();
            } else if (id == ViewIds.key7 || id == ViewIds.number7) {
                input.append(randomIndexArray.get(7));
                vibrate();
            } else if (id == ViewIds.key8 || id == ViewIds.number8) {
                input.append(randomIndexArray.get(8));
                vibrate();
            } else if (id == ViewIds.key9 || id == ViewIds.number9) {
                input.append(randomIndexArray.get(9));
                vibrate();
            } else if (id == ViewIds.erase || id == ViewIds.centerImage || id == ViewIds.label) {
                if (input.length() >= 1) {
                    input.deleteCharAt(input.length() - 1);
                }
                vibrate();
            }
            // Without a listener the buffer is still edited but never delivered, and taps are
            // never locked.
            if (onCompleteListener != null) {
                // Callbacks receive the new length. For a 4-digit code, the first digit sends
                // onIndexSelected(1) and onComplete(), the next taps send 2 and 3, and at 4 taps
                // lock and the text is sent. Erasing down to empty sends onIndexSelected(0).
                if (input.length() <= passwordCount) {
                    onCompleteListener.onIndexSelected(input.length());

                    if (input.length() == 1) {
                        onCompleteListener.onComplete();
                    }

                    if (input.length() == passwordCount) {
                        // Taps are blocked before the 100 ms delay so nothing can change the
                        // buffer before onTextChanged reads it. The reshuffle then redraws only if
                        // shuffling is on.
                        clickEnabled = false;
                        postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onCompleteListener.onTextChanged(input.toString());
                                            shuffleDigits(shuffleEnabled);
                                        }
                                    }, 100);

                    }
                } else {
                    // Reached only when the length exceeds passwordCount, for example a count of 0
                    // after one digit is appended.
                    input.delete(0, input.length());
                }
            }
        }
	}

    public void setClickEnable(boolean clickEnable) {
        clickEnabled = clickEnable;
    }

    /**
     * SRC_IN tints the digit and center images with the colour while keeping their shapes. The
     * label gets the same value as its text colour.
     */
    public void setNumberColorFilter(int numberColorFilter) {
        if (style == null) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            numberViews[i].setColorFilter(numberColorFilter, PorterDuff.Mode.SRC_IN);
        }
        centerImage.setColorFilter(numberColorFilter, PorterDuff.Mode.SRC_IN);
        label.setTextColor(numberColorFilter);
    }

    public void setNumberPasswordCount(int count) {
        passwordCount = count;
    }

    /**
     * numberStyle must not be null. All ten digit drawables are cached before the views are
     * rebuilt, because refreshDigits looks them up by mapped digit.
     */
    public void setNumberStyle(NumberStyle numberStyle) {
        style = numberStyle;

        for (int i = 0; i <= 9; i++) {
            numbers[i] = style.getNumberDrawable(i);
        }

        setupViews();
        refreshDigits();
    }

    public void setOnCompleteListener(IndexListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnVibrateListener(VibrateListener onVibrateListener) {
        vibrateListener = onVibrateListener;
    }
}
