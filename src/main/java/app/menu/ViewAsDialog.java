/*
 * Shows a dialog for choosing among three view modes (0 list, 1 stack, 2 grid) and stores the
 * choice in a preference only when Done is tapped. The current mode is read when the view is built
 * and kept in viewMode. Tapping a row or its checkbox changes viewMode, and refreshViews then
 * redraws all three checkboxes and images from it. Cancel closes without saving; Done saves,
 * closes and calls the listener. Window placement is recomputed from the current orientation each
 * time show opens the dialog.
 */
package app.menu;

import app.ui.PrefsStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import locker.app.safe.applocker.R;

import app.theme.ThemeManager;

public class ViewAsDialog implements View.OnClickListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    private final androidx.appcompat.app.AlertDialog dialog;
    private final Context context;
    private View contentView;
    private final Window window;
    /**
     * Starts from the stored preference, default 1. Edits stay local until Done writes them back,
     * so a new dialog after Cancel shows the stored mode again.
     */
    private int viewMode;
    private final ViewAsListener listener;
    private AppCompatCheckBox listCheck, stackCheck, gridCheck;
    private AppCompatImageView listImage, stackImage, gridImage;

    public interface ViewAsListener {
        void onConfirm();
    }

    public ViewAsDialog(Context context, ViewAsListener listener) {
        this.context = context;
        this.listener = listener;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // createView runs before the dialog exists and relies only on context, which is assigned
        // just above.
        builder.setView(createView());
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        // getWindow may return null, so each later use of window is guarded.
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            window.setBackgroundDrawableResource(ThemeManager.getInstance().isNightMode() ? R.drawable.main_menu_dialog_bg_night : R.drawable.main_menu_dialog_bg_day);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tab_view_as, null);
        bindViews(contentView);
        // contentView is assigned just above; applyTheme needs it because it themes that field.
        applyTheme();
        return contentView;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        view.findViewById(R.id.list_layout).setOnClickListener(this);
        view.findViewById(R.id.stack_layout).setOnClickListener(this);
        view.findViewById(R.id.gird_layout).setOnClickListener(this);
        listCheck = view.findViewById(R.id.view_as_check_list);
        listCheck.setOnCheckedChangeListener(this);
        stackCheck = view.findViewById(R.id.view_as_check_stack);
        stackCheck.setOnCheckedChangeListener(this);
        gridCheck = view.findViewById(R.id.view_as_check_gird);
        gridCheck.setOnCheckedChangeListener(this);
        listImage = view.findViewById(R.id.view_as_image_list);
        stackImage = view.findViewById(R.id.view_as_image_stack);
        gridImage = view.findViewById(R.id.view_as_image_gird);
        viewMode = PrefsStore.getInstance().getInt("key_tab_view_as", 1);
        refreshViews();
    }

    private void refreshViews() {
        // Exactly one checkbox ends up checked for modes 0 to 2. Any other value leaves all three
        // unchecked with unselected images.
        listCheck.setChecked(viewMode == 0);
        listImage.setImageResource(viewMode == 0 ? R.drawable.list_selected : R.drawable.list_unselected);
        stackCheck.setChecked(viewMode == 1);
        stackImage.setImageResource(viewMode == 1 ? R.drawable.stack_selected : R.drawable.stack_unselected);
        gridCheck.setChecked(viewMode == 2);
        gridImage.setImageResource(viewMode == 2 ? R.drawable.gird_selected : R.drawable.gird_unselected);
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyThemeToView(contentView);
    }

    public void adjustWindow(Configuration configuration) {
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // In landscape the dialog sits bottom-end with a fixed width from resources and a 3.5%
            // vertical margin. In portrait it spans the full width at the bottom with no margin.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                layoutParams.verticalMargin = .035f;
            } else {
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.verticalMargin = 0f;
            }
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            // The isShowing check keeps a second show call from re-adjusting a window that is
            // already open.
            adjustWindow(context.getResources().getConfiguration());
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // refreshViews calls setChecked, which fires this listener as well; only user presses pass
        // this guard, so those updates do not loop back. Unchecking a pressed box still selects
        // its mode, and refreshViews then checks it again.
        if (!button.isPressed()) return;
        int id = button.getId();
        if (id == R.id.view_as_check_list) {
            viewMode = 0;
        } else if (id == R.id.view_as_check_stack) {
            viewMode = 1;
        } else if (id == R.id.view_as_check_gird) {
            viewMode = 2;
        } else {
            return;
        }
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_layout) {
            viewMode = 0;
        } else if (id == R.id.stack_layout) {
            viewMode = 1;
        } else if (id == R.id.gird_layout) {
            viewMode = 2;
        } else if (id == R.id.cancel) {
            dialog.dismiss();
            return;
        } else if (id == R.id.done) {
            // Saved before dismiss and the callback, so the stored value is already updated when
            // onConfirm runs.
            PrefsStore.getInstance().putInt("key_tab_view_as", viewMode);
            dialog.dismiss();
            listener.onConfirm();
            return;
        } else {
            return;
        }
        refreshViews();
    }
}
