/*
 * Shows a bottom-anchored summary of the latest anonymous access record kept in
 * AppLockPreferences. The summary holds a photo loaded from a stored file path, a count of new
 * records, the icon and label of a stored package, and the photo file's modification time. The
 * view is filled once at construction, so values written to preferences later appear only in a new
 * instance. Dismissing by any route resets the new-record count to 0, and the confirm button opens
 * AnonymousAccessActivity before dismissing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import app.lock.AppLockPreferences;
import app.lock.AppUtils;
import app.model.AppInfo;
import app.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.AnonymousAccessActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import locker.app.safe.applocker.R;

public class AnonymousAccessDialog {
    private final Context context;
    /**
     * Formats the photo file's modification time as month/day/year plus 24-hour time, using the
     * device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    private final AlertDialog dialog;

    public AnonymousAccessDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // buildView reads the context field, which is why context is assigned on the line before.
        builder.setView(buildView());
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs whether the dialog closes through the close button, confirm, an outside
                // touch or a back press, so the count shown next time starts from zero.
                AppLockPreferences.getInstance().putInt("anonymous_access_new_count", 0);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Anchors the window to the bottom edge and dims what lies behind it by 30 percent.
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = 0.3f;
            attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(attributes);
        }
    }

    @SuppressLint("InflateParams")
    private View buildView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_anonymous_access, null);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnonymousAccessDialog.this.dismiss();
                }
            });
        root.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnonymousAccessDialog.this.context.startActivity(new Intent(AnonymousAccessDialog.this.context, AnonymousAccessActivity.class));
                AnonymousAccessDialog.this.dismiss();
            }
        });
        ImageView imageView = root.findViewById(R.id.image);
        // The same stored path feeds both the image here and the date further down.
        String file = AppLockPreferences.getInstance().getString("anonymous_access_new_file", "");
        Glide.with(context).load(file).into(imageView);
        ((TextView) root.findViewById(R.id.count)).setText(String.valueOf(AppLockPreferences.getInstance().getInt("anonymous_access_new_count", 0)));
        AppCompatImageView icon = root.findViewById(R.id.app_icon);
        TextView name = root.findViewById(R.id.app_title);
        TextView date = root.findViewById(R.id.date);
        // When the stored package yields no AppInfo, the icon and title keep whatever the layout
        // defines.
        AppInfo appInfo = AppUtils.getAppInfo(context, AppLockPreferences.getInstance().getString("anonymous_access_package", ""));
        if (appInfo != null) {
            if (appInfo.getIcon() == null) {
                icon.setImageResource(R.mipmap.ic_launcher_app_locker);
            } else {
                icon.setImageDrawable(appInfo.getIcon());
            }
            name.setText(appInfo.getLabel());
        }
        // File.lastModified returns 0 for a missing file, which formats as the start of the epoch
        // in local time.
        date.setText(dateFormat.format(new Date(new File(file).lastModified())));
        return root;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void updateWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getWidthByRatio(context, 1.0F);
            window.setAttributes(attributes);
        }
    }

    /**
     * Does nothing when already visible; the width, a ratio of 1.0 of the screen, is applied after
     * show so it targets the window the dialog has just set up.
     */
    public void show() {
        if (!isShowing()) {
            this.dialog.show();
            updateWidth();
        }
    }
}
