// Stand-in for the ad SDK wrapper's native-ad layout (outside ad library, not available here): an
// empty frame, as no native ad is ever shown.
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdmobNativeLayout extends FrameLayout {

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
