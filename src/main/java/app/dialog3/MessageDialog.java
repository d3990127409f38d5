/*
 * Builds an alert-style dialog from one MessageParams: an optional title with icon, a message, an
 * embedded custom view and a row of up to three buttons. show and getInstance look up a dialog
 * already held under the key the params build for the activity, and construct a new MessageDialog
 * only when none is found. createContentView first copies the negative and positive aliases into
 * buttons 1 and 3, then adds each section in order, skipping any whose data is null. Button clicks
 * report NEGATIVE, NEUTRAL or POSITIVE for buttons 1 to 3, and dismiss the dialog when no listener
 * is set.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ColorStateUtils;
import app.util.ContextUtil;
import app.util.DensityUtil;
import app.util.ViewUtils;

public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context, MessageParams params) {
        super(context, params);
    }

    /**
     * Returns the dialog held for this key, or a new one that is not yet shown; this method itself
     * does not add the new dialog to instances.
     */
    public static BaseDialog getInstance(Activity activity, MessageParams params) {
        final String key = params.buildKey(activity);
        BaseDialog dialog = instances.get(key);
        if (dialog == null) {
            dialog = new MessageDialog(activity, params);
        }
        return dialog;
    }

    /**
     * Adds a row 36dp tall with 8dp margins above and below, with buttons aligned to the end side
     * in the order 1, 2, 3. Each uses buttonTextSize, a 64dp minimum width and 8dp side padding. A
     * click with no listener only dismisses; a set listener receives the dialog and must dismiss
     * it itself.
     */
    private void addButtons(final Context context, final MessageParams params, final LinearLayout contentLayout) {
        final int buttonHeightPx = 36;
        final int buttonHeight = DensityUtil.dpToPx(getContext(), buttonHeightPx);
        final int px = DensityUtil.dpToPx(getContext(), 8);
        final int _8_px = DensityUtil.dpToPx(getContext(), 8);
        final int _32_px = DensityUtil.dpToPx(getContext(), 64);

        final LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The 8dp inset sits on the start side: left normally, right in RTL.
        if (ContextUtil.isRtlLayout(context)) {
            ll.setPadding(0, 0, _8_px, 0);
        } else {
            ll.setPadding(_8_px, 0, 0, 0);
        }
        ll.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        rowParams.topMargin = rowParams.bottomMargin = _8_px;
        contentLayout.addView(ll, rowParams);
        if (params.button1Text != null) {
            final TextView button = new TextView(context);
            button.setTextColor(params.button1TextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.button1Text);
            // Upper-cased only for full-screen dialogs, in the default locale.
            button.setText(params.fullScreen ? params.button1Text.toUpperCase() : params.button1Text);
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setPadding(px, 0, px, 0);
            button.setMinWidth(_32_px);
            ViewUtils.setBackground(button, params.button1Background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.button1Listener != null) {
                        // Button 1 reports BUTTON_NEGATIVE, matching the negativeListener it may
                        // hold.
                        params.button1Listener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(_8_px);
            ll.addView(button, buttonParams);
        }
        if (params.button2Text != null) {
            final TextView button = new TextView(context);
            button.setTextColor(params.button2TextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.fullScreen ? params.button2Text.toUpperCase() : params.button2Text);
            button.setSingleLine();
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setPadding(px, 0, px, 0);
            button.setMinWidth(_32_px);
            button.setGravity(Gravity.CENTER);
            ViewUtils.setBackground(button, params.button2Background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.button2Listener != null) {
                        // Button 2 reports BUTTON_NEUTRAL.
                        params.button2Listener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.rightMargin = _8_px;
            ll.addView(button, buttonParams);
        }
        if (params.button3Text != null) {
            final TextView button = new TextView(context);
            button.setTextColor(params.button3TextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.button3Text);
            button.setSingleLine();
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setText(params.fullScreen ? params.button3Text.toUpperCase() : params.button3Text);
            button.setPadding(px, 0, px, 0);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(_32_px);
            ViewUtils.setBackground(button, params.button3Background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.button3Listener != null) {
                        // Button 3 reports BUTTON_POSITIVE, matching the positiveListener it may
                        // hold.
                        params.button3Listener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginEnd(_8_px);
            ll.addView(button, buttonParams);
        }
    }

    /**
     * The custom view spans the width with 24dp left, right and bottom margins and none on top,
     * the same as the message.
     */
    private void addCustomView(Context context, MessageParams params, LinearLayout contentLayout) {
        final LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = 0;
        final int px = DensityUtil.dpToPx(context, 24);
        childParams.leftMargin = px;
        childParams.rightMargin = px;
        childParams.bottomMargin = px;
        contentLayout.addView(params.customView, childParams);
    }

    /**
     * The message is inset 24dp at the sides and bottom; space above it comes from the title's
     * bottom margin or the dialog padding.
     */
    private void addMessage(final Context context, final MessageParams params, final LinearLayout contentLayout) {
        final TextView msgTextView = new TextView(context);
        msgTextView.setTextColor(params.messageTextColor);
        msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        msgTextView.setText(params.message);
        // Lines are spaced at 1.2 times the font's normal spacing.
        msgTextView.setLineSpacing(0, 1.2f);
        final LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = 0;
        final int px = DensityUtil.dpToPx(context, 24);
        childParams.leftMargin = px;
        childParams.rightMargin = px;
        childParams.bottomMargin = px;
        contentLayout.addView(msgTextView, childParams);
    }

    /**
     * 显示对话框
     */
    public static void show(final Activity activity, MessageParams params) {

        // Returns without showing anything while the activity is finishing, since its window is
        // going away.
        if (activity.isFinishing()) {
            return;
        }

        final String key = params.buildKey(activity);

        // A dialog already held under the same key is shown again rather than a second one being
        // created; otherwise a new dialog is built from these params.
        final BaseDialog dialog = instances.get(key);

        ( dialog == null ? new MessageDialog(activity, params) :  dialog).show();
    }

    @Override
    protected View createContentView(Context activity, BaseDialog.Params baseParams) {

        // Needs MessageParams. The alias copies are written into the params, so once built, the
        // alias texts also take part in hashCode through button1Text and button3Text.
        MessageParams params = (MessageParams) baseParams;
        // The negative and positive names stand for buttons 1 and 3.
        if (params.negativeText != null) params.button1Text = params.negativeText;
        if (params.negativeListener != null) params.button1Listener = params.negativeListener;
        if (params.positiveText != null) params.button3Text = params.positiveText;
        if (params.positiveListener != null) params.button3Listener = params.positiveListener;

        final LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        if (params.title != null) {
            addTitle(activity, params, contentLayout);
        }
        if (params.message != null) {
            addMessage(activity, params, contentLayout);
        }
        if (params.customView != null) {
            // A View can have only one parent, so a custom view still attached to an earlier
            // layout is detached before being added here.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            addCustomView(activity, params, contentLayout);
        }
        // Any one of the three texts is enough to add the row.
        if (params.button3Text != null || params.button1Text != null || params.button2Text != null) {
            addButtons(activity, params, contentLayout);
        }
        return contentLayout;


    }

    /**
     * The title wraps to at most two lines, takes only its own width, is aligned to the start, and
     * has 24dp at the sides and 20dp below.
     */
    public void addTitle(Context context, MessageParams params, LinearLayout contentLayout) {
        final TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(params.titleTextColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleTextView.setText(params.title);
        titleTextView.setMaxLines(2);
        if (params.titleTypeface != null) {
            titleTextView.setTypeface(params.titleTypeface);
        }
        if (params.icon != null) {
            // The icon sits before the title text.
            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(params.icon, null, null, null);
            // Relative placement keeps the icon on the start side in RTL too; it is drawn at its
            // intrinsic size with 8dp between it and the text.
            titleTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 8));
        }
        final LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = 0;
        childParams.leftMargin = childParams.rightMargin = DensityUtil.dpToPx(context, 24);
        childParams.bottomMargin = DensityUtil.dpToPx(context, 20);
        childParams.gravity = Gravity.START;
        contentLayout.addView(titleTextView, childParams);
    }

    /**
     * Mutable settings for MessageDialog; sizes are in pixels and colours are ARGB ints.
     */
    public static class MessageParams extends BaseDialog.Params {

        public String title;
        public int titleTextColor;
        public int titleTextSize;
        public Typeface titleTypeface;
        /**
         * Shown before the title; without a title there is no icon either.
         */
        public Drawable icon;

        public String message;
        /**
         * 消息文本的颜色
         */
        public int messageTextColor;
        /**
         * 消息文本大小
         */
        public float messageTextSize;

        public String button1Text;
        public Drawable button1Background;
        public int button1TextColor;
        public DialogInterface.OnClickListener button1Listener;

        public String button2Text;
        public Drawable button2Background;
        public int button2TextColor;
        public DialogInterface.OnClickListener button2Listener;

        public String button3Text;
        public Drawable button3Background;
        public int button3TextColor;
        public DialogInterface.OnClickListener button3Listener;

        /**
         * Other names of button 1 (reports BUTTON_NEGATIVE) and button 3 (BUTTON_POSITIVE); when
         * set they replace the button's text or listener.
         */
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public Typeface buttonTypeface;
        public float buttonTextSize;

        public View customView;

        /**
         * Every MessageParams starts full-screen and animated, so button text is upper-cased
         * unless fullScreen is cleared.
         */
        public MessageParams() {
            this.fullScreen = true;
            this.animated = true;
        }

        /**
         * Mixes the parent's hash with the message, title, the three button texts and colours, the
         * message and title colours and the custom view's hash. Sizes, typefaces, backgrounds, the
         * icon, listeners and the aliases are left out, so params that differ only in those hash
         * alike.
         */
        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = result * 31 + (message == null ? 0 : message.hashCode());
            result = result * 31 + messageTextColor;

            result = result * 31 + (button1Text == null ? 0 : button1Text.hashCode());
            result = result * 31 + (button2Text == null ? 0 : button2Text.hashCode());

            result = result * 31 + (customView == null ? 0 : customView.hashCode());
            result = result * 31 + button1TextColor;
            result = result * 31 + button2TextColor;

            result = result * 31 + (button3Text == null ? 0 : button3Text.hashCode());
            result = result * 31 + button3TextColor;
            result = result * 31 + (title == null ? 0 : title.hashCode());
            result = result * 31 + titleTextColor;
            return result;
        }

        /**
         * Stock look: 24dp top padding, sizes converted from sp to pixels (20 title, 16 message,
         * 14 buttons), black title, grey 0xff666666 message, blue 0xff1a9ef1 button text on
         * transparent backgrounds, white dialog, cancel on back and outside touch, and 0.35 dim.
         */
        public static MessageParams createDefault(Context context) {
            MessageParams params = new MessageParams();

            params.paddingTop = DensityUtil.dpToPx(context, 24);

            params.width = ViewGroup.LayoutParams.MATCH_PARENT - 9;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            params.cancelable = true;

            params.titleTextSize = DensityUtil.spToPx(context, 20);
            params.messageTextSize = DensityUtil.spToPx(context, 16);
            params.buttonTextSize = DensityUtil.spToPx(context, 14);
            params.buttonTypeface = params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

            params.canceledOnTouchOutside = true;
            params.dimAmount = 0.35f;
            params.messageTextColor = 0xff666666;
            //点按钮时候的波纹颜色
            final int pressedColor = 0x1a1a9ef1;
            // The top byte 0x1a is the alpha, about 10% opacity over the same blue as the button
            // text.
            params.button1Background = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, pressedColor);
            params.button1TextColor = 0xff1a9ef1;
            params.button2Background = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, pressedColor);
            params.button2TextColor = 0xff1a9ef1;
            params.button3Background = ColorStateUtils.createPressedColorDrawable(Color.TRANSPARENT, pressedColor);
            params.button3TextColor = 0xff1a9ef1;
            params.titleTextColor = 0xff000000;
            return params;
        }
    }
}
