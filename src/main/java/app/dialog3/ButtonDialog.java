/*
 * Builds an alert-style dialog as a vertical stack of optional parts: a title with a divider line,
 * a message, a caller-supplied view and a bar of up to two buttons. Each part is added only when
 * its params field is set. ButtonParams carries the texts, colors, pixel sizes and click
 * listeners, and createDefault fills in a usable starting set. The static show either reuses the
 * registered dialog with the same key or constructs a new one, after which BaseDialog applies the
 * window size and background.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ColorStateUtils;
import app.util.DensityUtil;

public class ButtonDialog extends BaseDialog {
    public ButtonDialog(Context context, ButtonParams params) {
        super(context, params);
    }

    /**
     * Adds a 1 px top divider and a 46 dp row. Both buttons share one weighted LayoutParams with
     * zero width, so a single button fills the row and two buttons split it equally.
     */
    private void addButtonBar(Context context, final ButtonParams params, LinearLayout linearLayout) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(params.dividerColor);
        linearLayout.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1.0f;
        if (params.firstButtonText != null) {
            TextView firstButton = new TextView(context);
            firstButton.setTextColor(params.firstButtonColor);
            firstButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonSize);
            firstButton.setText(params.fullScreen ? params.firstButtonText.toUpperCase() : params.firstButtonText);
            firstButton.setSingleLine();
            firstButton.setBackgroundDrawable(params.firstButtonBackground);
            firstButton.setGravity(Gravity.CENTER);
            firstButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A listener replaces the default dismissal: when one is set the dialog stays
                    // open unless the listener closes it, and the listener receives
                    // BUTTON_POSITIVE.
                    if (params.firstButtonListener != null) {
                        params.firstButtonListener.onClick(ButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss(); // 点击后默认会取消对话框
                    }
                }
            });
            buttonLayout.addView(firstButton, linearParams);
            // The 1 px vertical separator goes in only when a second button follows, so a lone
            // button has no line beside it.
            if (params.secondButtonText != null) {
                View view = new View(context);
                view.setBackgroundColor(params.dividerColor);
                buttonLayout.addView(view, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Built even when firstButtonText is null, in which case it becomes the only button in the
        // row.
        if (params.secondButtonText != null) {
            TextView secondButton = new TextView(context);
            secondButton.setTextColor(params.secondButtonColor);
            secondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonSize);
            secondButton.setText(params.fullScreen ? params.secondButtonText.toUpperCase() : params.secondButtonText);
            secondButton.setSingleLine();
            secondButton.setBackgroundDrawable(params.secondButtonBackground);
            secondButton.setGravity(Gravity.CENTER);
            secondButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.secondButtonListener != null) {
                        // The second button reports BUTTON_NEGATIVE to its listener.
                        params.secondButtonListener.onClick(ButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        // With no listener of its own, the second button just closes the dialog,
                        // like the first.
                        dismiss();
                    }
                }
            });
            buttonLayout.addView(secondButton, linearParams);
        }
        linearLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 46)));
    }

    /**
     * Both margins become layout margins around the caller's view; createDefault leaves
     * verticalMargin at 0, so by default only side margins apply.
     */
    private void addCustomView(Context context, ButtonParams params, LinearLayout linearLayout) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = linearParams.bottomMargin = params.verticalMargin;
        linearParams.rightMargin = linearParams.leftMargin = params.horizontalMargin;
        linearLayout.addView(params.contentView, linearParams);
    }

    /**
     * Here the same margins are used as inner padding, so the message background color also covers
     * that margin area.
     */
    private void addMessageView(Context context, ButtonParams params, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(params.messageColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageSize);
        textView.setText(params.message);
        textView.setBackgroundColor(params.messageBackground);
        textView.setPadding(params.horizontalMargin, params.verticalMargin, params.horizontalMargin, params.verticalMargin);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Does nothing for a finishing activity. If a dialog is already registered under this params'
     * key, that dialog is shown again with the content it was built with, and the current params
     * are not reapplied.
     */
    public static void show(Activity activity, ButtonParams params) {
        if (activity.isFinishing()) return;
        BaseDialog dialog = instances.get(params.buildKey(activity));
        if (dialog == null) {
            dialog = new ButtonDialog(activity, params);
        }
        dialog.show();
    }

    /**
     * Called from the BaseDialog constructor. Parts are added top to bottom in a fixed order and
     * any part whose field is null is skipped, so params with nothing set give an empty padded
     * layout.
     */
    @Override
    protected View createContentView(Context context, Params params) {
        ButtonParams buttonParams = (ButtonParams) params;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(buttonParams.paddingLeft, buttonParams.paddingTop, buttonParams.paddingRight, buttonParams.paddingBottom);
        if (buttonParams.title != null) {
            addTitleView(context, buttonParams, linearLayout);
        }
        if (buttonParams.message != null) {
            addMessageView(context, buttonParams, linearLayout);
        }
        if (buttonParams.contentView != null) {
            // A View can have only one parent, so a contentView still attached elsewhere, for
            // example to an earlier dialog built from the same params, is detached before it is
            // added.
            if (buttonParams.contentView.getParent() != null) {
                ((ViewGroup) buttonParams.contentView.getParent()).removeView(buttonParams.contentView);
            }
            addCustomView(context, buttonParams, linearLayout);
        }
        // One non-null button text is enough for the bar; for example, only secondButtonText gives
        // a single full-width button.
        if (buttonParams.secondButtonText != null || buttonParams.firstButtonText != null) {
            addButtonBar(context, buttonParams, linearLayout);
        }
        return linearLayout;
    }

    /**
     * The title row is a fixed 50 dp tall, shows at most two lines and is padded only at the
     * sides; a 1 dp line in titleDividerColor follows it.
     */
    public void addTitleView(Context context, ButtonParams params, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        textView.setTextColor(params.titleColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleSize);
        textView.setText(params.title);
        textView.setMaxLines(2);
        textView.setBackgroundColor(params.titleBackground);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(params.horizontalMargin, 0, params.horizontalMargin, 0);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50)));
        View line = new View(context);
        line.setBackgroundColor(params.titleDividerColor);
        linearLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1)));
    }

    /**
     * All sizes are in pixels, since the text views use COMPLEX_UNIT_PX; a text or content view
     * left null leaves its part out.
     */
    public static class ButtonParams extends Params {
        public View contentView;
        public Drawable firstButtonBackground;
        public Drawable secondButtonBackground;
        public int horizontalMargin;
        public int verticalMargin;
        public String title;
        public int titleColor;
        public int titleBackground;
        public int titleDividerColor;
        public int titleSize;
        public String message;
        public int messageColor;
        public float messageSize;
        public int messageBackground;
        public int firstButtonColor;
        public int secondButtonColor;
        public float buttonSize;
        public String firstButtonText;
        public String secondButtonText;
        public int dividerColor;
        public DialogInterface.OnClickListener firstButtonListener;
        public DialogInterface.OnClickListener secondButtonListener;

        /**
         * Sets the width to the ratio marker and the height to WRAP_CONTENT, and converts text
         * sizes from sp and the side margin from dp to pixels with this context. Title, message,
         * button texts and listeners stay null, so a caller must set at least one text or view to
         * get visible content.
         */
        public static ButtonParams createDefault(Context context) {
            ButtonParams buttonParams = new ButtonParams();
            buttonParams.width = SCREEN_WIDTH_2_3_LEVEL;
            buttonParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            buttonParams.background = new ColorDrawable(Color.WHITE);
            buttonParams.dividerColor = 0x60a3a3a3;
            buttonParams.cancelable = true;
            buttonParams.titleSize = DensityUtil.spToPx(context, 20);
            buttonParams.messageSize = DensityUtil.spToPx(context, 16);
            buttonParams.buttonSize = DensityUtil.spToPx(context, 18);
            buttonParams.canceledOnTouchOutside = true;
            buttonParams.horizontalMargin = DensityUtil.dpToPx(context, 12);
            buttonParams.dimAmount = 0.3f;
            buttonParams.messageBackground = 0xffffffff;
            buttonParams.messageColor = 0xff3b3b3b;
            buttonParams.firstButtonBackground = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, 0x1A000000);
            buttonParams.firstButtonColor = 0xff4995f3;
            buttonParams.secondButtonBackground = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, 0x1A000000);
            buttonParams.secondButtonColor = 0xff4995f3;
            buttonParams.titleBackground = Color.WHITE;
            buttonParams.titleDividerColor = 0xff4995f3;
            buttonParams.titleColor = 0xff4995f3;
            return buttonParams;
        }
    }
}
