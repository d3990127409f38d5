package x2;

import locker.app.safe.applocker.R;

/**
 * Views of the PIN keypad and indicator layouts (NumberLockView, NumberPasswordView).
 */
public final class ViewIds {
    public static final int key0 = R.id.key0;
    public static final int key1 = R.id.key1;
    public static final int key2 = R.id.key2;
    public static final int key3 = R.id.key3;
    public static final int key4 = R.id.key4;
    public static final int key5 = R.id.key5;
    public static final int key6 = R.id.key6;
    public static final int key7 = R.id.key7;
    public static final int key8 = R.id.key8;
    public static final int key9 = R.id.key9;
    public static final int number0 = R.id.number0;
    public static final int number1 = R.id.number1;
    public static final int number2 = R.id.number2;
    public static final int number3 = R.id.number3;
    public static final int number4 = R.id.number4;
    public static final int number5 = R.id.number5;
    public static final int number6 = R.id.number6;
    public static final int number7 = R.id.number7;
    public static final int number8 = R.id.number8;
    public static final int number9 = R.id.number9;
    public static final int erase = R.id.erase;
    public static final int centerImage = R.id.center_image;
    public static final int label = R.id.label;
    public static final int indicator1 = R.id.indicator1;
    public static final int indicator2 = R.id.indicator2;
    public static final int indicator3 = R.id.indicator3;
    public static final int indicator4 = R.id.indicator4;
    public static final int indicator5 = R.id.indicator5;
    public static final int indicator6 = R.id.indicator6;
    public static final int indicatorLine1 = R.id.indicator_line1;
    public static final int indicatorLine2 = R.id.indicator_line2;
    public static final int indicatorLine3 = R.id.indicator_line3;
    public static final int indicatorLine4 = R.id.indicator_line4;
    public static final int indicatorLine5 = R.id.indicator_line5;
    public static final int indicatorLine6 = R.id.indicator_line6;
}
