/*
 * Layout resource for the install dialog of a downloaded update.
 */
package app.update;

import locker.app.safe.applocker.R;

public final class UpdateDialogLayoutId {

    public static final int layoutId = R.layout.alert_dialog_update;
}
