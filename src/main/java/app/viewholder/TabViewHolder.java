/*
 * RecyclerView holder for one row of the tab list. bind fills the row from a CustomWebView tab:
 * its thumbnail, its title or a "new tab" label, and its URL or a "home page" label. It also
 * styles the row as current or not. Taps on the row and on its remove button both reach the same
 * ItemClickListener with the holder's adapter position, and the listener tells the two apart by
 * the view passed.
 */
package app.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.view.RoundImageView;
import com.prisario.browser.view.roundcorners.RoundFrameLayout;

import locker.app.safe.applocker.R;

import app.ui.actions.ItemClickListener;
import app.util.DensityUtil;
import app.bribeza.ThumbnailManager;
import app.theme.ThemeManager;

/**
 * ViewHolder for tab list items.
 */
public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ItemClickListener listener;
    private final RoundFrameLayout frame;
    private final AppCompatImageView icon;
    private final ImageView removeButton;
    private final TextView titleView;
    private final TextView urlView;

    public TabViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        // The row's root view must be a RoundFrameLayout, or this cast throws.
        this.frame = (RoundFrameLayout) itemView;
        this.icon = itemView.findViewById(R.id.item_icon);
        this.removeButton = itemView.findViewById(R.id.item_remove);
        this.titleView = itemView.findViewById(R.id.item_title);
        this.urlView = itemView.findViewById(R.id.item_url);
        this.listener = listener;
        // Both the row and the remove button route through onClick, which passes the clicked view
        // so the listener can tell a row tap from a removal.
        itemView.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    /**
     * Bind tab data to the view.
     * 
     * @param tab The WebView tab to display
     * @param isCurrentTab True if this is the current active tab
     */
    public void bind(CustomWebView tab, boolean isCurrentTab) {
        // Load thumbnail
        Bitmap bitmap = ThumbnailManager.getInstance().getThumbnail(null, tab);
        // With no thumbnail, or a recycled one, the image view is left unchanged and keeps
        // whatever it last showed.
        if (bitmap != null && !bitmap.isRecycled()) {
            icon.setImageBitmap(bitmap);
        }

        // Set title
        String title = tab.getTitle();
        // A null or empty title falls back to the "new tab" string.
        titleView.setText(TextUtils.isEmpty(title) ? itemView.getContext().getString(R.string.new_tab) : title);
        
        // Set URL
        urlView.setText(tab.isHomepage() ? itemView.getContext().getString(R.string.home_page) : tab.getUrl());

        // Highlight current tab
        if (isCurrentTab) {
            // Both branches set the title color, the border or tint, and the stroke, so a recycled
            // holder carries no styling from its previous tab.
            int primaryColor = ThemeManager.getInstance().getThemeColor();
            titleView.setTextColor(primaryColor);
            // The border color goes on the icon when it is a RoundImageView. Otherwise the remove
            // button is tinted instead.
            if (icon instanceof RoundImageView) {
                ((RoundImageView) icon).setBorderColor(primaryColor);
            } else {
                removeButton.setColorFilter(primaryColor);
            }
            // The current tab gets a 1 dp outline in the theme color, and other tabs get 0.5 dp in
            // grey. Both are converted to pixels for the current screen density.
            frame.setStrokeWidth(DensityUtil.dpToPx(itemView.getContext(), 1));
            frame.setStrokeColor(primaryColor);
        } else {
            // 0xFF999999 is an opaque mid grey, in ARGB.
            titleView.setTextColor(0xFF999999);
            if (icon instanceof RoundImageView) {
                ((RoundImageView) icon).setBorderColor(0xFF999999);
            } else {
                removeButton.setColorFilter(0xFF999999);
            }
            frame.setStrokeWidth(DensityUtil.dpToPx(itemView.getContext(), 0.5f));
            frame.setStrokeColor(0xFF999999);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or rebound, so the listener should check for it.
            listener.onItemClick(this, v, getAdapterPosition());
        }
    }
}
