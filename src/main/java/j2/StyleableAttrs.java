package j2;

import locker.app.safe.applocker.R;

/**
 * KevinSwitch's attributes (res/values/views.xml) and their indexes.
 */
public final class StyleableAttrs {
    public static final int[] KEVIN_SWITCH_ATTRS = R.styleable.KevinSwitch;
    public static final int KEVIN_SWITCH_CHECKABLE = R.styleable.KevinSwitch_kevin_checkable;
}
