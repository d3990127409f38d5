package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import locker.app.safe.applocker.R;

/**
 * Builds the notifier of the lock service; from API 26 a notification needs its channel, which is
 * created here before the first notification.
 */
public class NotifierFactory {

    public static ForegroundNotifier create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Low importance: the notification stays in the shade without sound or a heads-up.
                NotificationChannel channel = new NotificationChannel(ForegroundNotifier.CHANNEL_ID,
                        context.getString(R.string.lock_service_channel_name), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(context.getString(R.string.lock_service_channel_description));
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        return new ForegroundNotifier(context);
    }
}
