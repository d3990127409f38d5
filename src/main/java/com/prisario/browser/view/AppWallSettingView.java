/*
 * A settings row that inflates the gift layout, shows a count badge, and opens the gift wall when
 * tapped. It listens to GiftManager only while attached to a window and refreshes the badge on
 * each attach.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import giftdata.GiftDataSource;

import locker.app.safe.applocker.R;

import app.gift.GiftManager;

public class AppWallSettingView extends RelativeLayout implements View.OnClickListener, GiftDataSource.OnDataChangedListener {
  private final AppWallCountView countView;

  public AppWallSettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.layout_setting_gift, this);
    countView = findViewById(R.id.main_gift_count);
    setOnClickListener(this);
  }

  @Override
  protected void onAttachedToWindow() {
    // The refresh happens before registering, so the badge is current even if no change event ever
    // arrives.
    onDataChanged();
    GiftManager.getInstance().addListener(this);
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering on detach stops GiftManager from updating, or holding on to, a view that is
    // off screen.
    GiftManager.getInstance().removeListener(this);
    super.onDetachedFromWindow();
  }

  @Override
  public void onClick(View v) {
    GiftManager.getInstance().openGiftWall(getContext());
  }

  @Override
  public void onDataChanged() {
    int count = GiftManager.getInstance().getCount();
    countView.setText(String.valueOf(count));
    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift when
    // the count drops to zero.
    countView.setVisibility(count != 0 ? VISIBLE : INVISIBLE);
  }
}
