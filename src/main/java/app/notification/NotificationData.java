package app.notification;

import java.util.ArrayList;
import java.util.List;

import com.prisario.lock.entity.NotificationInfo;

/**
 * The notifications held back for the user, shared by the screens that list them.
 */
public class NotificationData {
    public static final List<NotificationInfo> items = new ArrayList<>();
}
