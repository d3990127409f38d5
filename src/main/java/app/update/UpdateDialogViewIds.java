/*
 * View ids inside that dialog layout for the title, the message and the two buttons, read by
 * showUpdateDialog.
 */
package app.update;

import locker.app.safe.applocker.R;

public final class UpdateDialogViewIds {

    public static final int negativeButtonId = R.id.negative;
    public static final int positiveButtonId = R.id.positive;
    public static final int messageViewId = R.id.message_tv;
    public static final int titleViewId = R.id.title_tv;
}
