/*
 * Draws a toggle switch as a rounded track with a knob whose outline morphs between a near-circle
 * and a narrow straight-sided pill. onMeasure fits a 1.75:1 track into the padded area and derives
 * the radius, margin and knob sizes that onDraw and buildThumbPath share. A click flips checked at
 * once, then animates two reflected properties together: buttonCenterXOffset runs from the full
 * travel to 0 and colorGradientFactor from 0 to 1. onDraw blends the track color and rebuilds the
 * knob path from those values, and mirrors the resting side under RTL.
 */
package com.prisario.view.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import java.util.Locale;

import styleable.SwitchButtonStyleable;

public class SwitchButton extends View {
	private final Paint paint;
	private final RectF backgroundRect;
	private final RectF leftArcRect;
	private final RectF topArcRect;
	private final RectF rightArcRect;
	private final RectF bottomArcRect;
	/**
	 * Flips before any animation starts, so drawing always interpolates from the opposite state
	 * toward this one.
	 */
	private boolean checked;
	private float radius;
	private float centerY;
	private float innerRadius;
	private float knobRadius;
	/**
	 * 1 means fully in the current state; the default of 1 makes a switch that was never animated
	 * draw its final look.
	 */
	private float colorGradientFactor = 1F;
	/**
	 * How far the knob still is from its resting side; 0 at rest.
	 */
	private float buttonCenterXOffset;
	private long animateDuration = 200L;
	private int backgroundColorUnchecked = 0xff7e8eaf;
	private int backgroundColorChecked = 0xff5b78ee;
	private int buttonColor = 0xffffffff;
	private OnCheckedChangeListener checkedChangeListener;

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Without XML attributes the field defaults above are kept.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, SwitchButtonStyleable.ATTRS);
			backgroundColorChecked = typedArray.getColor(SwitchButtonStyleable.BACKGROUND_COLOR_CHECKED, backgroundColorChecked);
			backgroundColorUnchecked = typedArray.getColor(SwitchButtonStyleable.BACKGROUND_COLOR_UNCHECKED, backgroundColorUnchecked);
			buttonColor = typedArray.getColor(SwitchButtonStyleable.BUTTON_COLOR, buttonColor);
			checked = typedArray.getBoolean(SwitchButtonStyleable.CHECKED, checked);
			typedArray.recycle();
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundRect = new RectF();
		leftArcRect = new RectF();
		topArcRect = new RectF();
		rightArcRect = new RectF();
		bottomArcRect = new RectF();
		// The listener fires right after the flip, at the start of the animation rather than at
		// its end.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View ignored) {
				setChecked(!isChecked(), true);
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(SwitchButton.this, isChecked());
				}
			}
		});
	}

	// Blend color2 into color1 accordingly with a factor
	// @param factor A value from 0 to 1, where 0 is full color1, and 1 is full color2
	private int blendColor(float factor, int color1, int color2) {
		int red1 = Color.red(color1);
		int blue1 = Color.blue(color1);
		int green1 = Color.green(color1);
		int alpha1 = Color.alpha(color1);

		int red2 = Color.red(color2);
		int blue2 = Color.blue(color2);
		int green2 = Color.green(color2);
		int alpha2 = Color.alpha(color2);

		// Each channel is truncated toward zero; red from 0x7e (126) to 0x5b (91) at factor 0.5
		// gives 126 + (91 - 126) * 0.5 = 108.5, stored as 108.
		int interpolatedRed = (int) (red1 + (red2 - red1) * factor);
		int interpolatedBlue = (int) (blue1 + (blue2 - blue1) * factor);
		int interpolatedGreen = (int) (green1 + (green2 - green1) * factor);
		int interpolatedAlpha = (int) (alpha1 + (alpha2 - alpha1) * factor);
		return Color.argb(interpolatedAlpha, interpolatedRed, interpolatedGreen, interpolatedBlue);
	}

	// build a Path
	// @param factor A value from 0 to 1(0 is off state and 1 is on state)
	// @param centerX Center of lock button(x direction)
	// @param centerY Center of lock button(y direction)
	private Path buildThumbPath(float factor, float centerX, float centerY) {
		// Half-chord of the inner circle at knobRadius/2 below its top; with innerRadius R and
		// knobRadius 0.75R it is sqrt(R² - (0.625R)²) ≈ 0.78R, against 0.375R for xD.
		float xA = centerX - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - knobRadius / 2F, 2));
		float xD = centerX - knobRadius / 2F;
		float finalAX = isChecked() ? xA + (xD - xA) * factor : xD + (xA - xD) * factor;
		float finalAY = centerY - innerRadius + knobRadius / 2F;

		float xB = centerX + (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - knobRadius / 2F, 2));
		float xC = centerX + knobRadius / 2F;
		float finalBX = isChecked() ? xB + (xC - xB) * factor : xC + (xB - xC) * factor;
		float finalBY = centerY + innerRadius - knobRadius / 2F;

		// yF1 and finalGY are the centers of the top and bottom arcs; when checked they move from
		// centerY toward the top and bottom points as factor goes to 1.
		float yF = centerY - innerRadius + knobRadius / 2F;
		float yF1 = isChecked() ? centerY + (yF - centerY) * factor : yF + (centerY - yF) * factor;

		float yG = centerY + innerRadius - knobRadius / 2F;
		float finalGY = isChecked() ? centerY + (yG - centerY) * factor : yG + (centerY - yG) * factor;

		Path path = new Path();
		path.moveTo(finalAX, finalAY);
		// 左
		float fullSagitta = innerRadius - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - knobRadius / 2F, 2));
		// Bulge of each side arc, moving between the inner circle's own sagitta (about 0.22R) and
		// 0.5 px.
		float r = isChecked() ? fullSagitta - (fullSagitta - 0.5f) * factor : (fullSagitta - 0.5f) * factor + 0.5f;
		float y = (finalBY - finalAY) / 2f;
		// For half-chord y and sagitta r the arc's half central angle is 2·atan(r/y), written here
		// as 180 - 2·atan(y/r); with y = 0.625R and r ≈ 0.22R it is about 38.8°, and radius = y /
		// sin(angle) comes out near R, the inner circle.
		float angle = (float) (180 - Math.atan(y / r) / Math.PI * 180 * 2);
		float radius = (float) (y / Math.sin(angle / 180f * Math.PI));
		// Circle whose leftmost point lies r to the left of the chord at finalAX.
		leftArcRect.set(finalAX - r, centerY - radius, finalAX - r + radius * 2F, centerY + radius);
		// Checked at rest, the sides are straight lines instead of the 0.5 px bulge.
		if (isChecked() && factor == 1F) {
			path.lineTo(finalAX, finalBY);
		} else {
			// Sweeps counterclockwise from the upper-left point through the leftmost point to the
			// lower-left point.
			path.arcTo(leftArcRect, -180F + angle, -angle * 2F);
		}
		// 底
		// ボトム
		float xF1 = finalBY - finalGY;
		// Checked at factor 1, finalGY equals finalBY, so xF1 is 0, atan of the infinite ratio
		// gives 90° and the arc becomes a half circle of radius knobRadius/2.
		float distance = (float) Math.sqrt(Math.pow((centerX - finalAX), 2) + Math.pow(xF1, 2));
		topArcRect.set(centerX - distance, finalGY - distance, centerX + distance, finalGY + distance);
		float dy = (float) (Math.atan((centerX - finalAX) / xF1) / Math.PI * 180f);
		// Runs from left of the bottom point to right of it, centered on (centerX, finalGY).
		path.arcTo(topArcRect, 90 + dy, -dy * 2f);
		// Mirror of leftArcRect, bulging r to the right of finalBX.
		rightArcRect.set(finalBX + r - radius * 2F, centerY - radius, finalBX + r, centerY + radius);
		// 右
		if (isChecked() && factor == 1F) {
			path.lineTo(finalBX, finalAY);
		} else {
			// Sweeps from the lower-right point up through the rightmost point to the upper-right
			// point, closing back toward A with the top arc.
			path.arcTo(rightArcRect, angle, -angle * 2F);
		}

		float xG1 = finalBX - centerX;
		float distance2 = (float) Math.sqrt(Math.pow(xG1, 2) + Math.pow(yF1 - finalAY, 2));
		bottomArcRect.set(centerX - distance2, yF1 - distance2, centerX + distance2, yF1 + distance2);

		// Same construction as the bottom arc, centered on (centerX, yF1) and ending at finalAX.
		float angleOffset = (float) (Math.atan(xG1 / (yF1 - finalAY)) / Math.PI * 180);
		path.arcTo(bottomArcRect, -90F + angleOffset, -angleOffset * 2);

		return path;
	}

	private boolean isRtl() {
		int systemLayoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
		// True when either the view's layout direction or the default locale's direction is
		// right-to-left.
		return getLayoutDirection() == LAYOUT_DIRECTION_RTL || (systemLayoutDirection == LAYOUT_DIRECTION_RTL);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Neither branch calls the listener; only the click handler does.
	 */
	public void setChecked(boolean checked, boolean notify) {
		this.checked = checked;
		if (notify) { // 需要動畫
			animateToggle();
		} else {
			invalidate();
		}
	}

	public void animateToggle() {
		// Knob travel: track width minus the knob diameter and two margins; a 70×40 track gives
		// radius 20, margin 5, innerRadius 15 and 70 - 30 - 10 = 30.
		float distance = backgroundRect.right - backgroundRect.left - innerRadius * 2F - paint.getStrokeWidth() * 2F;

		// Found by name through setButtonCenterXOffset; starting at the full distance draws the
		// knob on its old side first.
		ObjectAnimator positionAnimation = ObjectAnimator.ofFloat(this, "buttonCenterXOffset", distance, 0F);
		positionAnimation.setDuration(animateDuration);
		positionAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});

		// Runs over the same duration, so track color and knob shape change in step with the
		// slide.
		ObjectAnimator colorAnimation = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0F, 1F);
		colorAnimation.setDuration(animateDuration);

		AnimatorSet set = new AnimatorSet();
		set.play(positionAnimation).with(colorAnimation);
		set.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Blends from the other state's color toward the current state's color.
		if (isChecked()) paint.setColor(blendColor(colorGradientFactor, backgroundColorUnchecked, backgroundColorChecked));
		else paint.setColor(blendColor(colorGradientFactor, backgroundColorChecked, backgroundColorUnchecked));

		// Draw the background of our switch button
		// 背景 圆角矩形
		canvas.drawRoundRect(backgroundRect, radius, radius, paint);

		// Draw the inner part of our button
		paint.setColor(buttonColor);

		// The center X of our button
		float buttonCenterX;
		// Checked rests on the right in LTR and on the left in RTL; the offset pulls the knob back
		// toward the other side.
		if (isRtl() ? !isChecked() : isChecked()) {
			buttonCenterX = backgroundRect.right - paint.getStrokeWidth() - innerRadius - buttonCenterXOffset;
		} else {
			buttonCenterX = backgroundRect.left + paint.getStrokeWidth() + innerRadius + buttonCenterXOffset;
		}

		// Build our button path
		Path buttonPath = buildThumbPath(colorGradientFactor, buttonCenterX, centerY);

		canvas.drawPath(buttonPath, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		centerY = getPaddingTop() + contentHeight / 2F;

		// Content 100×40 is wide enough: radius 20, widthOffset 15, and a 70×40 track centered
		// horizontally.
		if (contentWidth >= (contentHeight * 1.75F)) { // 够宽
			radius = contentHeight / 2F;
			float widthOffset = (contentWidth - contentHeight * 1.75F) / 2F;
			backgroundRect.set(getPaddingLeft() + widthOffset, getPaddingTop(),
					getPaddingLeft() + contentWidth - widthOffset, getPaddingTop() + contentHeight);
		} else { // 不够宽
			// Content 70×60 is too narrow: radius 70 / 1.75 / 2 = 20, heightOffset 10, and a 70×40
			// track centered vertically.
			radius = contentWidth / 1.75F / 2F;
			float heightOffset = (contentHeight - contentWidth / 1.75F) / 2F;
			backgroundRect.set(getPaddingLeft(), getPaddingTop() + heightOffset, getPaddingLeft()
					+ contentWidth, getPaddingTop() + contentHeight - heightOffset);
		}
		// Acts as the gap between the track edge and the knob's circle.
		paint.setStrokeWidth(radius / 4f);
		innerRadius = radius - paint.getStrokeWidth();
		knobRadius = innerRadius * 0.75F;
	}

	public void setAnimateDuration(long animateDuration) {
		this.animateDuration = animateDuration;
	}

	/**
	 * Color setters do not invalidate, so a change shows on the next draw.
	 */
	public void setBackgroundColorChecked(int backgroundColorChecked) {
		this.backgroundColorChecked = backgroundColorChecked;
	}

	public void setBackgroundColorUnchecked(int backgroundColorUnchecked) {
		this.backgroundColorUnchecked = backgroundColorUnchecked;
	}

	@Keep
	public void setButtonCenterXOffset(float buttonCenterXOffset) {
		this.buttonCenterXOffset = buttonCenterXOffset;
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
	}

	/**
	 * Called by ObjectAnimator through reflection during animateToggle.
	 */
	@Keep
	public void setColorGradientFactor(float colorGradientFactor) {
		this.colorGradientFactor = colorGradientFactor;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	/**
	 * Called from the click handler only, after checked has already flipped.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
	}
}
