/*
 * Shows a floating prompt that offers to lock a newly detected app. The constructor inflates the
 * layout and wraps it in an AlertDialog whose window uses an overlay type, so it can appear over
 * other apps. Call bindApp before show: it fills in the texts and icon and stores the app that the
 * lock button acts on. Lock adds that app through AppLockManager, reloads AppListManager and
 * closes the dialog, while Later only closes it. The switch reads and writes the
 * "save_new_app_lock" preference, which counts as true when it has never been written.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.view.button.SwitchButton;

import locker.app.safe.applocker.R;

import app.util.ScreenUtils;
import app.lock.AppLockPreferences;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.model.AppInfo;

public class AddLockAppDialog
{
    private final Context context;
    private final AlertDialog dialog;

    private TextView titleView;
    private AppCompatImageView iconView;
    private TextView dialogTitleView;
    private TextView remindView;
    private TextView lockButton;
    private TextView laterButton;

    /**
     * Set by bindApp and read only when the lock button is clicked.
     */
    private AppInfo appInfo;

    public AddLockAppDialog(Context context)
    {
        this.context = context;
        // createView runs before create(), so every view field is assigned by the time the
        // constructor returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());

        dialog = builder.create();
        // Touches outside the dialog don't close it, so the user has to choose one of the buttons.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null)
        {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            // The window type depends on the API level: TYPE_APPLICATION_OVERLAY on Android 8.0
            // (O) and later, TYPE_SYSTEM_ALERT before that. Either type lets the dialog draw over
            // other apps and needs the overlay permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // dimAmount of 0.3 has an effect only while FLAG_DIM_BEHIND is set.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    /**
     * The view is inflated with a null parent because the dialog supplies the window, and the lint
     * warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    private View createView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_lock_app, null);
        titleView = view.findViewById(R.id.title);
        iconView = view.findViewById(R.id.permission_icon);
        dialogTitleView = view.findViewById(R.id.dialog_title_tv);
        remindView = view.findViewById(R.id.dialog_remind_tv);
        lockButton = view.findViewById(R.id.dialog_lock_bt);
        lockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppLockManager.getInstance().addLockedApp(appInfo);
                // The list is reloaded after the app is added, so lists built from AppListManager
                // show the new lock.
                AppListManager.getInstance().reload(true);
                dismiss();
            }
        });
        laterButton = view.findViewById(R.id.dialog_later_bt);
        laterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        SwitchButton saveCheckBox = view.findViewById(R.id.dialog_switch_cb);
        // The initial state comes from the preference, with true used when the key is missing. The
        // listener is attached afterwards, so setting the initial state doesn't write the value
        // back.
        saveCheckBox.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
        saveCheckBox.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked)
            {
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", isChecked);
            }
        });
        return view;
    }

    public void dismiss()
    {
        // The check means calling dismiss on a hidden dialog does nothing.
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    public void updateWidth()
    {
        Window window = dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 90% of the screen width, e.g. a 1080 px screen gives (int)(1080 * 0.9)
            // = 972 px.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.90f);
            window.setAttributes(params);
        }
    }

    public void bindApp(AppInfo appInfo)
    {
        this.appInfo = appInfo;

        titleView.setText(R.string.app_locker_name);
        dialogTitleView.setText(R.string.new_app_detected);
        laterButton.setText(R.string.dialog_add_later_button);
        lockButton.setText(R.string.dialog_add_lock_button);
        // The launcher icon is used when the app info carries no icon.
        if (this.appInfo.getIcon() == null)
        {
            iconView.setImageResource(R.mipmap.ic_launcher_app_locker);
        } else
        {
            iconView.setImageDrawable(this.appInfo.getIcon());
        }
        String newMsgTemp = context.getString(R.string.dialog_add_lock_remind_2);
        // The remind string is a format template, and the app's label fills its placeholder.
        remindView.setText(String.format(newMsgTemp, this.appInfo.getLabel()));
    }

    public void show()
    {
        if (!isShowing())
        {
            // The width is set after every show, so it follows the screen width at the moment the
            // dialog opens.
            dialog.show();
            updateWidth();
        }
    }
}
