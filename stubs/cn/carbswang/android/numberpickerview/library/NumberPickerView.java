// Stand-in for the published NumberPickerView library (cn.carbswang.android:NumberPickerView), which no
// registry here serves: the platform NumberPicker with the listener type and typeface setters that
// app/dialog/TimePickerDialog calls.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    /** The selected value is shown by the picker's text field, so the typeface goes there. */
    public void setContentTextTypeface(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    /** The platform picker draws no separate hint text; its one text field takes the typeface. */
    public void setHintTextTypeface(Typeface typeface) {
        setContentTextTypeface(typeface);
    }
}
