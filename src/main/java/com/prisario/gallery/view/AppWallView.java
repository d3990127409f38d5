/*
 * Shows a clickable wall entry whose badge reflects the gift count held by GiftManager, and opens
 * the gift wall on tap. The constructor inflates the layout and finds the badge and count views
 * that onDataChanged later updates. Attaching to a window refreshes the badge once and registers
 * for change callbacks, and detaching unregisters, so updates arrive only while attached. A
 * fade-in plays whenever the window becomes visible while this view itself is visible.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import giftdata.GiftDataSource;
import app.gift.GiftManager;

import app.res2.AnimRes;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.OnDataChangedListener {

    private final Animation showAnimation;
    /**
     * Starts as GONE, so the first report of VISIBLE counts as a change and plays the fade-in.
     */
    private int windowVisibility = GONE;
    private final View badgeView;
    private final TextView countText;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, LayoutRes.APP_WALL, this);
        badgeView = findViewById(ViewResourceIds.WALL_BADGE);
        countText = findViewById(ViewResourceIds.WALL_COUNT);
        setOnClickListener(this);
        showAnimation = AnimationUtils.loadAnimation(context, AnimRes.FADE_IN);
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout editor nothing is read or registered.
        if (!isInEditMode()) {
            onDataChanged();
            GiftManager.getInstance().addListener(this);
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().openGiftWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if (isInEditMode()) {
            return;
        }
        // A count of zero hides the whole badge. Any other count, e.g. 3, shows the badge with the
        // text "3".
        if (GiftManager.getInstance().getCount() == 0) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            countText.setText(String.valueOf(GiftManager.getInstance().getCount()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        GiftManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (windowVisibility != visibility) {
            windowVisibility = visibility;
            if (visibility == VISIBLE && getVisibility() == VISIBLE) {
                startAnimation(showAnimation);
            }
        }
    }
}
