/*
 * Bottom privacy banner that is inflated from a layout, coloured from a PrivacyViewConfig, and
 * attached to a container. The message text carries a ColorClickableSpan that opens the policy
 * screen through openPolicy. Either button detaches the banner first. Agree then stores the flag
 * through PrivacyPolicyHelper and calls onAgree, while disagree only calls onDisagree. The
 * container is tagged with this instance while the banner is attached.
 */
package app.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.privacy.PrivacyPolicyActivity;

import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ViewUtils;

public class PrivacyPolicyView implements View.OnClickListener {
    private final PrivacyViewConfig config;
    private Activity activity;
    private final View rootView;
    private final TextView contentText;
    private final TextView agreeButton;
    private final TextView disagreeButton;

    public PrivacyPolicyView(Activity activity, PrivacyViewConfig config) {
        this.activity = activity;
        this.config = config;
        // Inflating with a null parent drops the root's layout_* attributes, so addView in show
        // uses the container's default layout params.
        this.rootView = activity.getLayoutInflater().inflate(LayoutIds.layoutPrivacyBottom, null);
        // 100dp converted to pixels for the current screen density, passed to both button
        // selectors.
        int dp100 = DensityUtil.dp2px(this.activity, 100.0F);
        agreeButton = rootView.findViewById(ViewIds.agreeButton);
        agreeButton.setOnClickListener(this);
        // Theme colour normally, with a white overlay at alpha 0x26 (about 15%) when pressed.
        ViewUtils.setBackground(agreeButton, ColorUtils.createPressedSelector(config.getThemeColor(), 0x26FFFFFF, dp100));
        disagreeButton = rootView.findViewById(ViewIds.disagreeButton);
        // Dark theme uses half-transparent black text and otherwise white at alpha 0xB3 (about
        // 70%); the body text below uses the same pair.
        disagreeButton.setTextColor(config.isDarkTheme() ? 0x80000000 : 0xB3FFFFFF);
        ViewUtils.setBackground(disagreeButton, ColorUtils.createPressedSelector(Color.TRANSPARENT, config.isDarkTheme() ? 0x1A000000 : 0x26FFFFFF, dp100));
        disagreeButton.setOnClickListener(this);
        contentText = rootView.findViewById(ViewIds.policyText);
        contentText.setTextColor(config.isDarkTheme() ? 0x80000000 : 0xB3FFFFFF);
        contentText.setText(buildPolicyText());
        // Without this, tapping the link would flash a highlight behind the span.
        contentText.setHighlightColor(Color.TRANSPARENT);
        // Needed so touches on the text reach the ClickableSpan; without a movement method the
        // link does not respond.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void removeFromParent() {
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            // Clears the tag set in show so the container no longer points at a detached banner.
            parent.setTag(ViewIds.privacyTag, null);
        }
    }

    private void openPolicy(View v) {
        if (LogUtils.debugEnabled) {
            Log.e("PrivacyPolicyBottomView", "makeTipText :");
        }
        // With no callback, tapping the link does nothing.
        if (config.getCallback() != null) {
            PrivacyPolicyOptions options = config.getCallback().getOptions();
            if (options == null) {
                // When the host supplies no options, only a built-in default URL is set and the
                // other fields keep their defaults.
                options = new PrivacyPolicyOptions().setPolicyUrl("https://policy-host.example/AppPrivacy.txt");
            }
            PrivacyPolicyActivity.open(activity, options);
        }
    }


    private CharSequence buildPolicyText() {
        String useNameText = activity.getString(StringIds.stringPolicyLinkText);
        // The link text is substituted into the message format, then located again so that only
        // that part becomes clickable.
        String message = activity.getString(StringIds.stringPolicyMessage, useNameText);
        SpannableString spanned = new SpannableString(message);
        ColorClickableSpan span = new ColorClickableSpan(config.getThemeColor());
        span.setClickListener(this::openPolicy);
        // lastIndexOf takes the final occurrence. For example, if the message is "Privacy Policy:
        // read our Privacy Policy", only the second "Privacy Policy" gets the span.
        int index = message.lastIndexOf(useNameText);
        spanned.setSpan(span, index, index + useNameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    public void show() {
        if (rootView.getParent() == null) {
            ViewGroup container = config.getContainer();
            // Without a configured container, the activity's content frame is used, so the banner
            // overlays the whole content.
            if (container == null) {
                Activity activity = this.activity;
                container = activity.findViewById(android.R.id.content);
            }
            container.addView(rootView);
            container.setTag(ViewIds.privacyTag, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Removed before the callback runs, so the banner is gone whichever button was tapped.
        removeFromParent();
        if (v.getId() == ViewIds.agreeButton) {
            // Stored before onAgree so the callback already sees isPolicyAgreed as true.
            PrivacyPolicyHelper.setPolicyAgreed(activity, true);
            if (config.getCallback() != null) {
                config.getCallback().onAgree();
            }
        } else if (v.getId() == ViewIds.disagreeButton) {
            // The stored flag is left unchanged, so shouldShowPolicy stays true and the banner
            // comes back on the next check.
            if (config.getCallback() != null) {
                config.getCallback().onDisagree();
            }
        }
    }
}
