/*
 * Shows a fingerprint prompt in a dialog whose icon tint reports the result of each attempt. The
 * window gets an overlay type only when overlay permission is already granted; otherwise it keeps
 * the default dialog type. showStatus tints the icon with the theme color on success. On failure
 * it uses the error color and posts a reset to grey one second later on the shared UiHandler, and
 * each call first cancels any reset still pending. The cancel button closes the dialog and tells
 * FingerprintHelper to stop authenticating.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import locker.app.safe.applocker.R;

import app.util.ScreenUtils;
import app.util.UiHandler;
import app.permission.OverlayPermission;
import app.fingerprint.FingerprintHelper;

/*
 * 指纹验证弹窗
 * Fingerprint authentication dialog
 */
public class FingerprintDialog2
{
    private final Context context;
    private final AlertDialog dialog;
    private AppCompatImageView icon;
    private final int themeColor;
    private final int errorColor;

    public FingerprintDialog2(Context context)
    {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            // The overlay type is only set when the permission exists; without it the default
            // window type set by the builder is kept.
            if (OverlayPermission.hasOverlayPermission(context))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                else
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }

        // Both colors are resolved once here and reused by every showStatus call.
        themeColor = context.getResources().getColor(R.color.theme_color);
        errorColor = context.getResources().getColor(R.color.pu_error_color);
    }

    private View createView()
    {
        View view = View.inflate(context, R.layout.dialog_fingerprint_verification, null);
        icon = view.findViewById(R.id.icon);
        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is closed first and then the running authentication is
                        // cancelled, so the sensor stops listening once the prompt is gone.
                        dismiss();
                        FingerprintHelper.getInstance().cancelAuthentication();
                    }
                });
        return view;
    }

    public void dismiss()
    {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }

    public void showStatus(boolean success)
    {
        // If the view was never inflated, there is nothing to tint.
        if (icon == null) return;
        // Any pending reset is removed first. This stops a grey reset from a recent failure from
        // overwriting a success tint, and it makes repeated failures restart the one-second timer.
        UiHandler.getInstance().removeCallbacks(resetColorTask);
        if (success)
        {
            icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        } else
        {
            icon.setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);
            UiHandler.getInstance().postDelayed(resetColorTask, 1000L);
        }
    }

    /**
     * Puts the neutral opaque grey tint back after the error color has shown for one second.
     */
    private final Runnable resetColorTask = new Runnable()
    {
        @Override
        public void run()
        {
            icon.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
        }
    };

    public void updateWidth()
    {
        Window window = dialog.getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 90% of the screen width, e.g. 1080 px gives 972 px.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.90f);
            window.setAttributes(params);
        }
    }

    public void show()
    {
        if (!isShowing())
        {
            dialog.show();
            // The width is applied after showing, using the screen width read at that moment.
            updateWidth();
        }
    }
}
