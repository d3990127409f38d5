package progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lb.library.progress.CommenProgressView;

import app.dialog3.BaseDialog;
import app.util.ColorUtils;
import app.util.DensityUtil;
import locker.app.safe.applocker.R;

/**
 * Progress dialog: a spinning CommenProgressView beside a one-line message. As a dialog3
 * BaseDialog it is closed with dismissAll / dismissForActivity like the other dialogs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, Builder builder) {
        super(context, builder);
        setOnDismissListener(builder.onDismissListener);
    }

    public static void show(Activity activity, Builder builder) {
        // A window cannot be attached to a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        new LoadingDialog(activity, builder).show();
    }

    @Override
    protected View createContentView(Context context, Params params) {
        Builder builder = (Builder) params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

        CommenProgressView progressView = new CommenProgressView(context);
        // One turn a second, at an even speed.
        progressView.setAnimationDuration(1000);
        progressView.setAnimationInterpolator(new LinearInterpolator());
        progressView.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.loading_progress, context.getTheme()));
        int size = DensityUtil.dpToPx(context, 36);
        layout.addView(progressView, new LinearLayout.LayoutParams(size, size));

        TextView messageView = new TextView(context);
        messageView.setTextColor(0xDE000000);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setText(builder.message);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(DensityUtil.dpToPx(context, 16));
        layout.addView(messageView, textParams);
        return layout;
    }

    /**
     * Settings of a LoadingDialog; create() fills the defaults, callers set message, cancelable
     * and onDismissListener.
     */
    public static class Builder extends BaseDialog.Params {

        public String message;
        public DialogInterface.OnDismissListener onDismissListener;

        public static Builder create(Activity activity) {
            Builder builder = new Builder();
            builder.width = SCREEN_WIDTH_2_3_LEVEL;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.dimAmount = 0.35f;
            builder.background = ColorUtils.createRoundRect(DensityUtil.dpToPx(activity, 2), Color.WHITE);
            int padding = DensityUtil.dpToPx(activity, 24);
            builder.paddingLeft = builder.paddingRight = builder.paddingTop = builder.paddingBottom = padding;
            return builder;
        }
    }
}
