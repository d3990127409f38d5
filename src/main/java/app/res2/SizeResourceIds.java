/*
 * Holds int resource ids: three written as literal numbers, and four taken by name from the
 * generated R class's dimension entries.
 */
package app.res2;

import locker.app.safe.applocker.R;

/** Resource ids. */
public final class SizeResourceIds {
    /**
     * Literal ids stay fixed even when the generated R ids change.
     */
    public static final int sizeA = 2131165290;
    public static final int sizeB = 2131165370;
    public static final int sizeC = 2131165372;

    /** Sizes by name. */
    public static final int chipTextSize = R.dimen.chip_text_size;
    public static final int messageButtonTextSize = R.dimen.message_button_text_size;
    public static final int paddingHeight = R.dimen.padding_height;
    public static final int textSize = R.dimen.text_size;
}
