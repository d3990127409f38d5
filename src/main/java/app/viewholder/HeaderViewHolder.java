/*
 * Section header for the download list. Type 0 and type 1 each select a title string. Other types
 * leave the text as the layout set it. setItemVisible hides the header and shrinks it to zero
 * size, or restores wrap-content height and full width.
 */
package app.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import locker.app.safe.applocker.R;

import app.theme.ThemeManager;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    /**
     * Fixed at construction; bindTitle reads it to choose the text.
     */
    private final int type;

    public HeaderViewHolder(View view, int type) {
        super(view);
        this.titleView = view.findViewById(R.id.title);
        this.type = type;
        ThemeManager.getInstance().applyThemeToView(view);
    }

    public void bindTitle() {
        switch (this.type) {
            case 0:
                this.titleView.setText(R.string.downloading);
                break;
            case 1:
                this.titleView.setText(R.string.downloaded2);
                break;
        }
    }

    public void setItemVisible(boolean visible) {
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        this.itemView.setLayoutParams(params);
    }
}
