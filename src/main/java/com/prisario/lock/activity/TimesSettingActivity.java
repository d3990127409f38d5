/*
 * Lets the user pick a count, 1 to 5 from preset rows or 6 to 20 typed in, for one of two settings
 * chosen by the "ShowType" extra. "AlertInIncorrect" stores the count through SoundManager's
 * volume, and "IntruderGallery" stores it in the "save_error_times_photo" preference.
 * getSavedTimes and saveTimes do that routing, and selectTimesOption keeps exactly one of the six
 * checkboxes selected. A typed value is applied either by tapping the custom row or two seconds
 * after typing while the custom row is selected, and in both cases it goes through
 * applyCustomTimes for the range check.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.lock.AppLockPreferences;
import app.lock.unlock.SoundManager;
import app.util.UiHandler;
import app.util.KeyboardUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import locker.app.safe.applocker.R;

public class TimesSettingActivity extends BaseLockActivity implements View.OnClickListener {
    /**
     * Set in initViews from the "ShowType" extra; any value other than the two handled ones reads
     * as 1 and makes saves do nothing.
     */
    private String showType;
    private AppCompatImageView oneTimesCheckbox;
    private AppCompatImageView twoTimesCheckbox;
    private AppCompatImageView threeTimesCheckbox;
    private AppCompatImageView fourTimesCheckbox;
    private AppCompatImageView fiveTimesCheckbox;
    private AppCompatImageView customTimesCheckbox;
    private EditText customTimesEdit;

    /**
     * "IntruderGallery" falls back to 3 when nothing has been stored yet; unknown types return 1,
     * so the first preset shows as selected.
     */
    private int getSavedTimes() {
        switch (showType) {
            case "AlertInIncorrect":
                return SoundManager.getInstance().getVolume();
            case "IntruderGallery":
                return AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
            default:
                return 1;
        }
    }

    /**
     * Unknown show types fall through both cases and nothing is stored.
     */
    private void saveTimes(int times) {
        switch (showType) {
            case "AlertInIncorrect":
                SoundManager.getInstance().setVolume(times);
                break;
            case "IntruderGallery":
                AppLockPreferences.getInstance().putInt("save_error_times_photo", times);
                break;
        }
    }

    /**
     * Empty text shows a reminder toast; a number outside 6..20, such as 3 or 25, shows the range
     * toast and saves nothing; 12 is saved and, if the custom row was not already selected,
     * selectTimesOption(12) selects it through its default branch.
     */
    private void applyCustomTimes(String times) {
        if (StringUtils.isEmpty(times)) {
            ToastUtils.show(this, R.string.anonymous_toast_null_remind);
        } else {
            int num = Integer.parseInt(times);
            if (num >= 6 && num <= 20) {
                saveTimes(num);
                if (!customTimesCheckbox.isSelected()) {
                    selectTimesOption(Integer.parseInt(times));
                }
            } else {
                ToastUtils.show(this, R.string.anonymous_toast_range_remind);
            }
        }
    }

    /**
     * All six are cleared first so only one stays selected; any value outside 1..5, such as 12,
     * selects the custom row.
     */
    private void selectTimesOption(int times) {
        oneTimesCheckbox.setSelected(false);
        twoTimesCheckbox.setSelected(false);
        threeTimesCheckbox.setSelected(false);
        fourTimesCheckbox.setSelected(false);
        fiveTimesCheckbox.setSelected(false);
        customTimesCheckbox.setSelected(false);

        switch (times) {
            case 1:
                oneTimesCheckbox.setSelected(true);
                break;
            case 2:
                twoTimesCheckbox.setSelected(true);
                break;
            case 3:
                threeTimesCheckbox.setSelected(true);
                break;
            case 4:
                fourTimesCheckbox.setSelected(true);
                break;
            case 5:
                fiveTimesCheckbox.setSelected(true);
                break;
            default:
                customTimesCheckbox.setSelected(true);
                break;
        }
    }


    /**
     * Builds the launch intent so callers can start it themselves; start uses it directly.
     */
    public static Intent createIntent(Context context, String showType) {
        Intent intent = new Intent(context, TimesSettingActivity.class);
        intent.putExtra("ShowType", showType);
        return intent;
    }

    public static void start(Context context, String showType) {
        context.startActivity(createIntent(context, showType));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_set;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        showType = getIntent().getStringExtra("ShowType");
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackTitleRes(this, R.string.app_locker_name);

        TextView describeText = findViewById(R.id.describe);
        // Only the two known show types set a description; any other keeps the layout's text.
        switch (showType) {
            case "AlertInIncorrect":
                describeText.setText(R.string.alert_error_count);
                break;
            case "IntruderGallery":
                describeText.setText(R.string.anonymous_times_remind);
                break;

        }

        findViewById(R.id.one_times_layout).setOnClickListener(this);
        findViewById(R.id.two_times_layout).setOnClickListener(this);
        findViewById(R.id.three_times_layout).setOnClickListener(this);
        findViewById(R.id.four_times_layout).setOnClickListener(this);
        findViewById(R.id.five_times_layout).setOnClickListener(this);
        findViewById(R.id.custom_times_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.one_times_text)).setText(String.format(getResources().getString(R.string.anonymous_times), 1));
        ((TextView) findViewById(R.id.two_times_text)).setText(String.format(getResources().getString(R.string.anonymous_times), 2));
        ((TextView) findViewById(R.id.three_times_text)).setText(String.format(getResources().getString(R.string.anonymous_times), 3));
        ((TextView) findViewById(R.id.four_times_text)).setText(String.format(getResources().getString(R.string.anonymous_times), 4));
        ((TextView) findViewById(R.id.five_times_text)).setText(String.format(getResources().getString(R.string.anonymous_times), 5));

        // The custom checkbox is looked up further down, after the text watcher is registered.
        oneTimesCheckbox = findViewById(R.id.one_times_checkbox);
        twoTimesCheckbox = findViewById(R.id.two_times_checkbox);
        threeTimesCheckbox = findViewById(R.id.three_times_checkbox);
        fourTimesCheckbox = findViewById(R.id.four_times_checkbox);
        fiveTimesCheckbox = findViewById(R.id.five_times_checkbox);

        customTimesEdit = findViewById(R.id.custom_times_edit);
        customTimesEdit.setOnClickListener(this);
        customTimesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Typing only schedules a save while the custom row is selected; otherwise the
                // text just changes.
                if (customTimesCheckbox.isSelected()) {
                    // The save runs 2000 ms later under the "SetCustomTimes" key.
                    UiHandler.getInstance().postDelayed("SetCustomTimes", new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because a preset may have been tapped during the
                            // delay; the text is converted to a string only when the runnable
                            // runs.
                            if (customTimesCheckbox.isSelected()) {
                                applyCustomTimes(text.toString());
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Must stay above the setText at the end of initViews, because the text watcher reads this
        // field.
        customTimesCheckbox = findViewById(R.id.custom_times_checkbox);

        // A saved value above 5 goes into the edit box; since the custom row is already selected
        // by then, the watcher schedules the same value to be applied again after the delay.
        int times = getSavedTimes();
        selectTimesOption(times);
        if (times > 5) {
            customTimesEdit.setText(String.valueOf(times));
        }
    }

    @Override
    public void onClick(View v) {
        // Preset rows save first and then update the checkboxes.
        int id = v.getId();
        if (id == R.id.one_times_layout) {
            saveTimes(1);
            selectTimesOption(1);
        } else if (id == R.id.two_times_layout) {
            saveTimes(2);
            selectTimesOption(2);
        } else if (id == R.id.three_times_layout) {
            saveTimes(3);
            selectTimesOption(3);
        } else if (id == R.id.four_times_layout) {
            saveTimes(4);
            selectTimesOption(4);
        } else if (id == R.id.five_times_layout) {
            saveTimes(5);
            selectTimesOption(5);
        } else if (id == R.id.custom_times_edit) {
            // Tapping the edit box only focuses it and opens the keyboard; nothing is saved.
            customTimesEdit.setFocusable(true);
            customTimesEdit.requestFocus();
            customTimesEdit.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(customTimesEdit, this);
        } else if (id == R.id.custom_times_layout) {
            // Tapping the custom row applies the trimmed text at once, without the delay.
            applyCustomTimes(customTimesEdit.getText().toString().trim());
        }
    }
}
