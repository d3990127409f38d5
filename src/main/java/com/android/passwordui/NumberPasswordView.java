/*
 * Shows a row of indicator images that mirrors how many digits of a 4- or 6-digit code are filled.
 * setNumberPasswordCount inflates the matching layout and collects the indicators. It must come
 * before setNumberStyle, which ignores calls while the length is 0 and sets each indicator's
 * underline drawable. showFilled then swaps filled and empty drawables by position, using the
 * stored style.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import x2.LayoutIds;
import x2.ViewIds;

import style.NumberStyle;

public class NumberPasswordView extends LinearLayout {
	private final ArrayList<AppCompatImageView> indicators = new ArrayList<>();
	private int passwordLength = 0;
	private NumberStyle numberStyle;

	public NumberPasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(HORIZONTAL);
	}

	/**
	 * Hides the underline view when the style provides no line drawable.
	 */
	private void setIndicatorLine(AppCompatImageView lineView) {
		if (passwordLength == 0 || numberStyle == null) {
			return;
		}

		Drawable lineDrawable = numberStyle.getIndicatorLine();
		if (lineDrawable != null) {
			lineView.setVisibility(VISIBLE);
			lineView.setImageDrawable(lineDrawable);
		} else {
			lineView.setVisibility(GONE);
		}
	}

	/**
	 * Indicator i is filled when i < filledIndicatorsCount; for example, 2 with six indicators
	 * fills two and empties four. Counts at or above the size fill all indicators, and 0 or less
	 * empties all.
	 */
	public void showFilled(int filledIndicatorsCount) {
		if (passwordLength == 0 || numberStyle == null) {
			return;
		}
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setImageDrawable(i <= filledIndicatorsCount - 1 ? numberStyle.getFilledIndicator() : numberStyle.getEmptyIndicator());
		}
	}

	public void clearIndicators() {
		showFilled(0);
	}

	/**
	 * Any count other than 4 inflates the six-digit layout, but indicators 5 and 6 are collected
	 * only for exactly 6.
	 */
	public void setNumberPasswordCount(int count) {
		passwordLength = count;

		indicators.clear();
		removeAllViews();

		if (passwordLength == 4) {
			inflate(getContext(), LayoutIds.fourDigitPassword, this);
		} else {
			inflate(getContext(), LayoutIds.sixDigitPassword, this);
		}

		indicators.add((AppCompatImageView) findViewById(ViewIds.indicator1));
		indicators.add((AppCompatImageView) findViewById(ViewIds.indicator2));
		indicators.add((AppCompatImageView) findViewById(ViewIds.indicator3));
		indicators.add((AppCompatImageView) findViewById(ViewIds.indicator4));

		if (passwordLength == 6) {
			indicators.add((AppCompatImageView) findViewById(ViewIds.indicator5));
			indicators.add((AppCompatImageView) findViewById(ViewIds.indicator6));
		}
	}

	public void setNumberStyle(NumberStyle numberStyle) {
		if (passwordLength == 0) {
			return;
		}

		// The style is kept for later showFilled calls, which do nothing while it is null.
		this.numberStyle = numberStyle;
		setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine1));
		setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine2));
		setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine3));
		setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine4));

		if (passwordLength == 6) {
			setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine5));
			setIndicatorLine((AppCompatImageView) findViewById(ViewIds.indicatorLine6));
		}
	}
}
