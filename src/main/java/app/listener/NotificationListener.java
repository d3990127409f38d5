package app.listener;

import com.prisario.lock.entity.NotificationInfo;

/**
 * Hears a tap on a listed notification.
 */
public interface NotificationListener {
    void onNotificationClick(int position, NotificationInfo info);
}
