package style;

import android.content.Context;
import android.graphics.drawable.Drawable;

import locker.app.safe.applocker.R;

/**
 * The older PIN look: bare digits without key rings, and a line under each digit slot that gets
 * a dot once the digit is entered.
 */
public class LegacyNumberStyle extends DefaultNumberStyle {

    public LegacyNumberStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getKeyBackground() {
        return null;
    }

    @Override
    public Drawable getEmptyIndicator() {
        return null;
    }

    @Override
    public Drawable getIndicatorLine() {
        return drawable(R.drawable.number_indicator_line);
    }
}
