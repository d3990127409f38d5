/*
 * Binds notification rows straight from the static NotificationData.items list, with no copy of
 * its own. The item count and each bind read that list as it stands. Each NotificationViewHolder
 * gets the listener at creation time.
 */
package app.theme2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.NotificationListener;
import app.notification.NotificationData;
import app.util.CollectionUtil;
import app.viewholder.NotificationViewHolder;
import locker.app.safe.applocker.R;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private NotificationListener listener;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.sizeOf(NotificationData.items);
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bounds check skips binding when the shared list has shrunk below this position since
        // the last count.
        if (holder instanceof NotificationViewHolder && position >= 0 && position < getItemCount())
            ((NotificationViewHolder) holder).bind(position, NotificationData.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        NotificationViewHolder viewHolder = new NotificationViewHolder(view);
        // The listener is copied only when a holder is made. Holders created before setListener
        // keep the listener they were given.
        viewHolder.setListener(listener);
        return viewHolder;
    }
}
