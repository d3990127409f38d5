package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The poster of the gift screen; the screen's helper sets its picture and its share of the height.
 */
public class GiftPosterView extends AppCompatImageView {

    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
