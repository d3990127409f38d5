package app.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view passes its clicks and long clicks to an ItemEventListener. A null
 * listener leaves clicks unhandled.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final ItemEventListener listener;

    public BaseViewHolder(View itemView, ItemEventListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        // A holder that is being removed has no position; its click is dropped.
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(this, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        return listener != null && position != RecyclerView.NO_POSITION && listener.onItemLongClick(this, position);
    }
}
