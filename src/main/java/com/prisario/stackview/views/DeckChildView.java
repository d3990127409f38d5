package com.prisario.stackview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import locker.app.safe.applocker.R;

/**
 * One card of a DeckView: a coloured header with the item's icon, title and close button above a
 * picture of the item. Its only child is the card itself, so callers can shape it.
 */
public class DeckChildView<T> extends FrameLayout {
    private final DeckView<T> deckView;
    private final LinearLayout header;
    private final ImageView iconView;
    private final TextView titleView;
    private final ImageView thumbnailView;
    T item;

    DeckChildView(Context context, DeckView<T> deckView) {
        super(context);
        this.deckView = deckView;
        int headerHeight = dp(40);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(12), 0, 0, 0);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        header.addView(iconView, new LinearLayout.LayoutParams(dp(20), dp(20)));
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dp(8);
        header.addView(titleView, titleParams);
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.icon_close);
        closeView.setPadding(dp(12), dp(12), dp(12), dp(12));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeckChildView.this.deckView.dismiss(DeckChildView.this);
            }
        });
        header.addView(closeView, new LinearLayout.LayoutParams(headerHeight, headerHeight));
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.MATRIX);
        card.addView(thumbnailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(card, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeckChildView.this.deckView.select(DeckChildView.this);
            }
        });
    }

    /**
     * A null icon keeps the header without one.
     */
    public void bindHeader(T item, Bitmap icon, String title, int headerColor) {
        this.item = item;
        header.setBackgroundColor(headerColor);
        titleView.setText(title);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        iconView.setImageBitmap(icon);
    }

    /**
     * Shows the picture of the item, when the card still shows that item; a missing or recycled
     * bitmap leaves the card without a picture.
     */
    public void setThumbnail(T item, Bitmap thumbnail) {
        if (item != null && item.equals(this.item)) {
            thumbnailView.setImageBitmap(thumbnail == null || thumbnail.isRecycled() ? null : thumbnail);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
