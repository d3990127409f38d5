package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prisario.lock.activity.WelcomeActivity;

import locker.app.safe.applocker.R;

/**
 * The ongoing notification that keeps the lock service in the foreground; tapping it opens the app.
 */
public class ForegroundNotifier {
    public static final String CHANNEL_ID = "app_lock_service";

    private final Context context;

    public ForegroundNotifier(Context context) {
        this.context = context;
    }

    /**
     * A new builder on each call, so the caller may change it before build().
     */
    public NotificationCompat.Builder getBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_lock_notification)
                .setContentTitle(context.getString(R.string.lock_service_notification_title))
                .setContentText(context.getString(R.string.lock_service_notification_text))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false);
        // The start screen by its class: hiding the icon turns off the launcher entry, not this.
        Intent launch = new Intent(context, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        return builder;
    }
}
