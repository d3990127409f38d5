/*
 * Base dialog that configures its window from overridable hooks, then shows content built by the
 * subclass. onCreate applies background, gravity, offsets, dim, animation, width and keyboard
 * mode. It then creates the content view, listens for configuration changes on its root layout and
 * caps the window height when a maximum is set. show and dismiss add and remove the dialog in a
 * hosting BaseActivity.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import app.res2.FullAnimStyles;
import app.res2.ViewResourceIds;
import app.resource.ids.StyleIds;

import app.util.ScreenUtils;

import app.dialog2.DialogUtils;

import app.theme.ThemeManager;

public abstract class BaseDialog extends AppCompatDialog {
	protected Context context;
	protected View contentView;
	/**
	 * Defaults read by isCancelable and isCanceledOnTouchOutside; a subclass must set them before
	 * onCreate runs for them to take effect.
	 */
	protected boolean cancelable = true;
	protected boolean canceledOnTouchOutside = true;

	protected BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(getBackground());
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.gravity = getGravity();
			// An offset of 0 leaves the window's existing x or y as it is instead of overwriting
			// it.
			if (getOffsetX() != 0) {
				attributes.x = getOffsetX();
			}
			if (getOffsetY() != 0) {
				attributes.y = getOffsetY();
			}
			attributes.dimAmount = getDimAmount();
			attributes.windowAnimations = getAnimStyle();
			// Full width takes priority over any getWidth value.
			if (isFullWidth()) {
				attributes.width = LayoutParams.MATCH_PARENT;
			} else if (getWidth() > 0) {
				attributes.width = getWidth();
			}
			if (isAdjustResize()) {
				// Despite the hook's name, this only asks for the soft keyboard to be shown when
				// the window gets focus.
				attributes.softInputMode = LayoutParams.SOFT_INPUT_STATE_VISIBLE;
			}
			window.setAttributes(attributes);
			// Clearing this flag lets the window's text fields interact with the input method.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		setCancelable(isCancelable());
		setCanceledOnTouchOutside(isCanceledOnTouchOutside());
		contentView = createContentView();
		// If the root layout is absent, findViewById gives null, and neither the resize listener
		// nor the height cap is applied.
		View root = contentView.findViewById(ViewResourceIds.ROOT_LAYOUT);
		if (root instanceof ConfigurationLinearLayout) {
			((ConfigurationLinearLayout) root).setOnConfigurationChangeListener((newConfig) -> {
				updateSize(newConfig);
			});
		}
		// getContentHeight measures contentView, so this must run after createContentView has
		// assigned it.
		if (getMaxHeight() > 0 && root != null && window != null) {
			LayoutParams attributes = window.getAttributes();
			attributes.height = getContentHeight();
			window.setAttributes(attributes);
		}
		this.setContentView(contentView);
	}

	private void updateSize(Configuration newConfig) {
		// Uses the shorter screen side, so the width stays the portrait width in either
		// orientation: a 1080 by 2340 screen gives 1080 after rotation too.
		int screenWidth = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
		setWindowSize(isFullWidth() ? LayoutParams.MATCH_PARENT : screenWidth, getContentHeight());
	}

	public void setWindowSize(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			LayoutParams attributes = window.getAttributes();
			attributes.width = width;
			attributes.height = height;
			window.setAttributes(attributes);
		}
	}

	protected abstract View createContentView();

	protected int getAnimStyle() {
		return isAltStyle() ? FullAnimStyles.ALT_ANIM : StyleIds.styleId;
	}

	protected Drawable getBackground() {
		// A full-width dialog gets plain white; others take their background from the current
		// theme palette.
		return isFullWidth() ? new ColorDrawable(Color.WHITE)
				: ThemeManager.getInstance().getPalette().getBackground();
	}

	protected float getDimAmount() {
		return 0.2f;
	}

	protected int getGravity() {
		// The alternate style always sits at the bottom; otherwise gravity comes from DialogUtils,
		// with a separate value for landscape.
		return isLandscape() ? (isAltStyle() ? Gravity.BOTTOM : DialogUtils.landscapeGravity)
				: (isAltStyle() ? Gravity.BOTTOM : DialogUtils.gravity);
	}

	protected boolean isLandscape() {
		return false;
	}

	protected int getOffsetX() {
		return 0;
	}

	protected int getOffsetY() {
		return 0;
	}

	/**
	 * Measures the content at WRAP_CONTENT. With no maximum it returns the measured height; with a
	 * maximum it returns the maximum only when exceeded, and WRAP_CONTENT otherwise. With max 800,
	 * a measured 1200 gives 800 and a measured 500 gives WRAP_CONTENT. A missing content view also
	 * gives WRAP_CONTENT.
	 */
	protected int getContentHeight() {
		if (contentView != null) {
			int widthRes = WindowManager.LayoutParams.WRAP_CONTENT;
			int heightRes = WindowManager.LayoutParams.WRAP_CONTENT;
			contentView.measure(widthRes, heightRes);
			int height = contentView.getMeasuredHeight();
			if (getMaxHeight() <= 0) {
				return height;
			}
			int maxHeight = getMaxHeight();
			if (height > maxHeight) {
				return maxHeight;
			}
		}
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	protected int getMaxHeight() {
		// Any value of 0 or less turns the height cap off.
		return -1;
	}

	protected boolean isFullWidth() {
		return false;
	}

	// Window width in px; 0 leaves the width the window already has.
	protected int getWidth() {
		return 0;
	}

	protected boolean isCancelable() {
		return cancelable;
	}

	protected boolean isCanceledOnTouchOutside() {
		return canceledOnTouchOutside;
	}

	protected boolean isAltStyle() {
		return false;
	}

	protected boolean isAdjustResize() {
		return false;
	}

	@Override
	public void show() {
		super.show();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addDialog(this);
		}
	}

	@Override
	public void dismiss() {
		// Catching here means the dialog is still removed from the activity even when
		// super.dismiss throws.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) context).removeDialog(this);
		}
	}

}
