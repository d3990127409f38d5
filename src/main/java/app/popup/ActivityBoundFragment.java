package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment that keeps the activity it is shown in (typed by the subclass). Subclasses
 * shape its window: full screen, a transparent window with a coloured, rounded content, or window
 * params of their own.
 */
public abstract class ActivityBoundFragment<T extends FragmentActivity> extends DialogFragment {
    protected T activity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    public boolean isFullScreen() {
        return false;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    // Eight values, an x/y pair per corner clockwise from top-left; null keeps square corners.
    protected float[] getCornerRadii() {
        return null;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    // Background of the content view.
    protected Drawable getBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        if (getCornerRadii() != null) {
            drawable.setCornerRadii(getCornerRadii());
        }
        return drawable;
    }

    protected void applyWindowParams(WindowManager.LayoutParams params) {
        if (isFullScreen()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackground(getBackground());
    }

    /**
     * The window exists only once the dialog starts, so its params are applied here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        if (isBackgroundTransparent()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        WindowManager.LayoutParams params = window.getAttributes();
        applyWindowParams(params);
        window.setAttributes(params);
    }
}
