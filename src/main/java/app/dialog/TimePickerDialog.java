/*
 * Shows a centred dialog with hour, minute and second wheels and reports the chosen duration in
 * seconds to a listener. The constructor builds the view, which seeds the wheels from
 * AppLockManager's custom delay, and then styles the dialog window. Each wheel change recomputes
 * the total, and the save button is enabled only while that total is above zero. Pressing save
 * dismisses the dialog first and then reports the total; with no listener set, save only closes
 * the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import app.lock.FontManager;
import app.lock.unlock.AppLockManager;
import app.permission.OverlayPermission;
import app.util.ScreenUtils;

import com.prisario.lock.activity.SettingActivity;

import locker.app.safe.applocker.R;

public class TimePickerDialog implements NumberPickerView.OnValueChangeListener {

    public interface OnTimeSelectedListener {
        /**
         * Receives hours * 3600 + minutes * 60 + seconds, so 01:02:05 arrives as 3725.
         */
        void onTimeSelected(long timeInSeconds);
    }

    private final AlertDialog dialog;
    private final Context context;
    private NumberPickerView hourPicker, minutePicker, secondPicker;
    private OnTimeSelectedListener listener;
    private TextView saveButton;

    public TimePickerDialog(Context context) {
        super();
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(buildView());
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.3f;
            // With overlay permission and a context other than SettingActivity, the window gets an
            // overlay type (application overlay from Android O, system alert before) so it can
            // appear outside this app's activities.
            if (OverlayPermission.hasOverlayPermission(context) && !(context instanceof SettingActivity)) {
                lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ALERT;
            }
            lp.flags |= LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
        }
    }

    /**
     * Builds count + 1 labels from 0 to count, zero-padded below 10; count 59 gives 60 entries
     * "00" through "59", one per wheel value.
     */
    private String[] createTwoDigitValues(int count) {
        String[] values = new String[count + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = i <= 9 ? "0" + i : String.valueOf(i);
        }
        return values;
    }

    private View buildView() {
        View view = View.inflate(context, R.layout.dialog_time_picker, null);

        // Outside SettingActivity the dialog view asks for immersive sticky mode with the
        // navigation bar hidden.
        if (!(context instanceof SettingActivity)) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        hourPicker = view.findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(this);
        applyTypeface(hourPicker);
        hourPicker.setDisplayedValues(createTwoDigitValues(23));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker = view.findViewById(R.id.minute);
        minutePicker.setOnValueChangedListener(this);
        applyTypeface(minutePicker);
        minutePicker.setDisplayedValues(createTwoDigitValues(59));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        secondPicker = view.findViewById(R.id.second);
        secondPicker.setOnValueChangedListener(this);
        applyTypeface(secondPicker);
        secondPicker.setDisplayedValues(createTwoDigitValues(59));
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);

        // Splits the stored delay into wheel positions: 3725 seconds gives 3725 / 3600 = 1 hour,
        // 3725 % 3600 / 60 = 2 minutes and 3725 % 60 = 5 seconds.
        long totalSeconds = AppLockManager.getInstance().getCustomDelay();
        hourPicker.setValue((int) (totalSeconds / 3600));
        minutePicker.setValue((int) (totalSeconds % 3600 / 60));
        secondPicker.setValue((int) (totalSeconds % 60));

        saveButton = view.findViewById(R.id.save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                long result = hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
                if (listener != null) {
                    listener.onTimeSelected(result);
                }
            }
        });
        // Must run after saveButton is assigned above; a stored delay of 0 opens with save
        // disabled and half transparent.
        updateSaveButton(totalSeconds);
        return view;
    }

    private void applyTypeface(NumberPickerView view) {
        view.setContentTextTypeface(FontManager.getInstance().getTypeface(context));
        view.setHintTextTypeface(FontManager.getInstance().getTypeface(context));
    }

    /**
     * Ignores which wheel moved and its old and new values, re-reading all three wheels so the
     * button state matches the whole duration.
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        long totalSeconds = hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
        updateSaveButton(totalSeconds);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Sets the window width to 90% of the screen width, e.g. 972 px on a 1080 px screen.
     */
    public void updateWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
            window.setAttributes(lp);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Enables save only for a positive total and fades it to half opacity otherwise, so a zero
     * duration is not submitted through save.
     */
    public void updateSaveButton(long totalSeconds) {
        boolean isValid = totalSeconds > 0;
        saveButton.setEnabled(isValid);
        saveButton.setAlpha(isValid ? 1f : 0.5f);
    }

    /**
     * Returns early when already showing; the width is applied after show, once the window is
     * displayed.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        dialog.show();
        updateWidth();
    }
}
