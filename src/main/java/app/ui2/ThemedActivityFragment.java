/*
 * Full-screen popup fragment with a transparent backing, styled from the current theme. It is
 * tracked in the host BaseActivity's popup list from view creation until destroy. On Android P and
 * above its window extends into the display cutout. It rounds the first two corners and picks its
 * fill colour by whether the palette is dark.
 */
package app.ui2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.base.BaseActivity;


import app.popup.ActivityBoundFragment;

import app.util.DensityUtil;

import app.dialog2.DialogUtils;

import app.theme.ThemeManager;

public abstract class ThemedActivityFragment extends ActivityBoundFragment<BActivity> {

    @Override
    public boolean isFullScreen() {
		return true;
	}

    @Override
    protected boolean isBackgroundTransparent() {
        return  true;
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Set before the superclass applies the params so the cutout mode is included; the
            // field exists only from API 28, hence the version check.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.applyWindowParams(params);
    }

    @Override
    protected float[] getCornerRadii() {
        // DialogUtils.textSize is treated as a dp value here and converted to pixels for the
        // radius.
        float radius = DensityUtil.dpToPx(activity, DialogUtils.textSize);
        // Eight values, one x/y pair per corner: the first two corners get the radius and the last
        // two stay square.
        return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    @Override
    protected Drawable getBackground() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public int getBackgroundColor() {
		// Dark palettes use DialogUtils.textColor and light ones DialogUtils.backgroundColor.
		return ThemeManager.getInstance().getPalette().isDarkTheme() ? DialogUtils.textColor : DialogUtils.backgroundColor;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is cast to BaseActivity, so the host must be one; this addPopup pairs with
        // removePopup in onDestroy.
        if (activity != null) ((BaseActivity) activity).addPopup(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (activity != null) ((BaseActivity) activity).removePopup(this);
        super.onDestroy();
    }

}
