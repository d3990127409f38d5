/*
 * Two dialog operations taking a Context and int arguments; DialogLauncher forwards both.
 */
package app.dialog4;

import android.content.Context;

public interface DialogHost {
    void showProgress(Context ctx, int total, int step, int msg);
    void openAccredit(Context ctx, int permission);
}
