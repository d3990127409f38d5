package app.dialog4;

import android.content.Context;
import android.content.Intent;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;

/**
 * Routes dialog requests to the prisario dialog classes, so callers depend only on DialogHost.
 */
public class DialogLauncher implements DialogHost {
    @Override
    public void showProgress(Context ctx, int total, int step, int msg) {
        DialogProgress.showStep(ctx, total, step, msg);
    }

    @Override
    public void openAccredit(Context ctx, int permission) {
        Intent it = new Intent(ctx, ActivityAccredit.class);
        it.putExtra("key_task_id", permission);
        // Required because ctx may not be an activity; starting an activity from another context
        // needs a new task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }
}
