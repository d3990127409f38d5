package app.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.NotificationListener;
import com.prisario.lock.entity.NotificationInfo;
import locker.app.safe.applocker.R;

/**
 * One row of NotificationAdapter: the notification's title and text; a tap goes to the listener.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView title;
    private final TextView text;
    private NotificationListener listener;
    private NotificationInfo info;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.notification_title);
        text = itemView.findViewById(R.id.notification_text);
        itemView.setOnClickListener(this);
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    public void bind(int position, NotificationInfo info) {
        this.info = info;
        title.setText(info.getTitle());
        text.setText(info.getText());
    }

    @Override
    public void onClick(View v) {
        if (listener != null && info != null) {
            listener.onNotificationClick(getAdapterPosition(), info);
        }
    }
}
