/*
 * Shows a bottom-anchored star-rating dialog, optionally with a promoted gift entry, and reports
 * the outcome through RateDialogListener. The constructor picks a portrait or landscape layout,
 * and setupViews inflates, wires and themes it. An orientation change, seen through the layout's
 * configuration callback or when the dialog regains focus, rebuilds everything the same way.
 * RateStarsView reports taps to onStarSelected: four or five stars mark the app rated and close at
 * once, while fewer only enable submit, and submit, cancel and back close through their own paths.
 * A static current reference holds the last shown dialog so callers can close it, and listener
 * results are posted 50 ms after dismissal.
 */
package ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import query.GiftQuery;

import java.util.LinkedList;

import appwall.AppwallColors;
import appwall.AppwallIds;
import appwall.AppwallLayouts;
import appwall.AppwallMessages;
import appwall.AppwallStrings;
import appwall.AppwallThemes;
import appwall.AppwallTracker;

import app.loader.BitmapLoader;
import anim.AnimMath;
import app.util.LogUtils;
import ads.AdConfig;
import prefs.RatePrefs;
import listener.ConfigurationChangeListener;
import app.gift.GiftManager;

import app.util.ContextUtil;
import app.util.ColorStateUtils;
import app.util.ColorUtils;
import app.util.DensityUtil;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.UiHandler;
import app.util.ViewUtils;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RateStarsView.StarSelectListener, DialogInterface.OnShowListener, ConfigurationChangeListener {
    /**
     * Last dialog created by showRateDialog; dismissCurrent, dismissFor and onDismiss set it back
     * to null.
     */
    private static RateDialog current;
    private RateStarsView starsView;
    private ImageView resultImage;
    /**
     * Result icons indexed by star index; onStarSelected picks one by starIndex modulo the array
     * length, so index 0 shows the first icon and index 4 the fifth.
     */
    private final int[] starIcons = new int[]{AppwallStrings.STAR_ICON_1, AppwallStrings.STAR_ICON_2, AppwallStrings.STAR_ICON_3, AppwallStrings.STAR_ICON_4, AppwallStrings.STAR_ICON_5};
    private TextView submitButton;
    private final RateDialogListener listener;
    private ScaleAnimation scaleAnimation;
    /**
     * True only when the caller asked for a gift and the gift manager's config is enabled.
     */
    private final boolean hasGift;
    /**
     * Null when hasGift is false or the data source returns no gift; setupViews inflates the gift
     * stub only when this is non-null.
     */
    private final GiftEntity gift;
    private boolean darkTheme;
    /**
     * Passed inverted to AdConfig.setRateStoreEnabled when the user leaves with fewer than four
     * stars.
     */
    private boolean storeRate;

    /**
     * Orientation the current layout was inflated for; compared with the live configuration to
     * decide whether setupViews must rerun.
     */
    private boolean landscape;
    private final Activity activity;

    public RateDialog(Activity activity, RateDialogListener listener, boolean darkTheme, boolean hasGift, boolean storeRate) {
        super(activity, AppwallThemes.DIALOG);
        this.listener = listener;
        this.activity = activity;
        this.darkTheme = darkTheme;
        this.hasGift = hasGift && GiftManager.getInstance().getConfig().isEnabled();
        this.storeRate = storeRate;
        gift = this.hasGift ? GiftManager.getInstance().getDataSource().getGift(new GiftQuery(true)) : null;
        Configuration configuration = activity.getResources().getConfiguration();
        landscape = ScreenUtils.isLandscape(configuration);

        // setupViews reads landscape and gift, so it has to run after both are computed.
        setupViews(darkTheme);

        setOnDismissListener(this);
        setOnShowListener(this);
    }

    // 遍历整个视图树，按 id 应用主题样式
    private void styleViews(ViewGroup contentView, boolean darkTheme) {
        // Breadth-first walk: each dequeued group is styled, then its children are styled and
        // child groups queued; views with id 0 are skipped because styleView matches on id alone.
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(contentView);
        while (!queue.isEmpty()) {
            ViewGroup group = queue.remove(0);
            if (group.getId() != 0) {
                styleView(group, group.getId(), darkTheme);
            }

            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = group.getChildAt(i);
                if (child.getId() != 0) {
                    styleView(child, child.getId(), darkTheme);
                }

                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Chooses a theme treatment by view id; ids not matched here keep their inflated look.
     */
    private void styleView(View view, int id, boolean darkTheme) {
        if (id == AppwallIds.TITLE) {
            GradientDrawable titleBg = new GradientDrawable();
            titleBg.setColor(darkTheme ? 0x1AFFFFFF : 0x1A000000);
            int cornerRadius = DensityUtil.dpToPx(view.getContext(), 10);
            // GradientDrawable radii come in x/y pairs starting at the top-left corner, so
            // landscape rounds only the top-left corner and portrait only the top-right; all other
            // radii stay 0.
            float[] radii = new float[8];
            if (landscape) {
                radii[0] = cornerRadius;
                radii[1] = cornerRadius;
            } else {
                radii[2] = cornerRadius;
                radii[3] = cornerRadius;
            }
            titleBg.setCornerRadii(radii);
            ViewUtils.setBackground(view, titleBg);
            ((TextView) view).setTextColor(darkTheme ? 0x66FFFFFF : Color.WHITE);
        } else if (id == AppwallIds.GIFT_TITLE || id == AppwallIds.DESCRIPTION || id == AppwallIds.SUBTITLE || id == AppwallIds.ACTION_LINK) {
            // Gift title and subtitle share the subtitle color, while description and action link
            // share the accent color.
            int colorId;
            if (id == AppwallIds.GIFT_TITLE) {
                colorId = darkTheme ? AppwallColors.SUBTITLE_DARK : AppwallColors.SUBTITLE_LIGHT;
            } else if (id == AppwallIds.DESCRIPTION) {
                colorId = darkTheme ? AppwallColors.ACCENT_DARK : AppwallColors.ACCENT_LIGHT;
            } else if (id == AppwallIds.ACTION_LINK) {
                colorId = darkTheme ? AppwallColors.ACCENT_DARK : AppwallColors.ACCENT_LIGHT;
            } else {
                colorId = darkTheme ? AppwallColors.SUBTITLE_DARK : AppwallColors.SUBTITLE_LIGHT;
            }
            int color = ContextUtil.getColorCompat(view.getContext(), colorId);
            ((TextView) view).setTextColor(color);
        } else if (id == AppwallIds.GIFT_BG) {
            int cornerRadius = DensityUtil.dpToPx(view.getContext(), 40);
            int bgColor = ContextUtil.getColorCompat(view.getContext(), darkTheme ? AppwallColors.GIFT_BG_DARK : AppwallColors.GIFT_BG_LIGHT);
            int strokeColor = 0x26FFFFFF;
            ViewUtils.setBackground(view, ColorUtils.createRoundedDrawable(bgColor, strokeColor, cornerRadius));
        } else if (id == AppwallIds.SUBMIT || id == AppwallIds.CANCEL) {
            // Submit and cancel share one rounded background; their text color depends on the
            // enabled state, which shows on submit because it starts disabled.
            int bgColor = darkTheme ? 0x1AFFFFFF : 0xFFEEEEEE;
            int strokeColor = darkTheme ? 0x1AFFFFFF : 0x1A000000;
            ViewUtils.setBackground(view, ColorUtils.createRoundedDrawable(bgColor, strokeColor, DensityUtil.dpToPx(activity, 8)));
            ColorStateList normalColor = ColorStateUtils.createDisabledEnabledColors(darkTheme ? Color.WHITE : 0xFF4D4D4D, darkTheme ? 0x80FFFFFF : 0x604D4D4D);
            ((TextView) view).setTextColor(normalColor);
        }
    }

    private Animation getBounceAnimation() {
        // Built once and reused, so every star tap restarts the same animation object.
        if (scaleAnimation == null) {
            // Scales from nothing to full size around the view's center over 300 ms; the
            // interpolator splits the input at 0.5, feeding AnimMath values between 1 and 0.5 in
            // the first half and between 0.5 and 1 in the second.
            scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input < 0.5f) {
                        return AnimMath.interpolate(1, 0.5f, AnimMath.progress(0, 0.5f, input));
                    } else {
                        return AnimMath.interpolate(0.5f, 1, AnimMath.progress(0.5f, 1, input));
                    }
                }
            });
            scaleAnimation.setDuration(300);
        }
        return scaleAnimation;
    }

    public static void dismissCurrent() {
        // current is cleared in finally, so even a failing dismiss leaves no stale reference.
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            LogUtils.logException("RateDialog", e);
        } finally {
            current = null;
        }
    }

    public static void dismissFor(Activity activity) {
        try {
            // Closes the dialog only when it belongs to the given activity, leaving one shown for
            // another activity alone.
            if (current != null && current.activity == activity) {
                current.dismiss();
                current = null;
            }
        } catch (Exception e) {
            LogUtils.logException("RateDialog", e);
        }
    }

    private void bindGift(GiftEntity giftEntity, View giftView) {
        final ImageView icon = giftView.findViewById(AppwallIds.GIFT_IMAGE);
        TextView title = giftView.findViewById(AppwallIds.GIFT_TITLE);
        TextView description = giftView.findViewById(AppwallIds.DESCRIPTION);

        BitmapLoader.loadInto(icon, giftEntity.getIconPath());
        title.setText(giftEntity.getTitle());
        description.setText(giftEntity.getDescription());

        // Tagging with the GIFT_IMAGE id lets onClick tell the gift view from the buttons and
        // recover the entity to open.
        giftView.setTag(AppwallIds.GIFT_IMAGE, giftEntity);
        giftView.setOnClickListener(this);
    }

    private void notifyListener(boolean storeRate, boolean cancel) {
        if (listener != null) {
            listener.onRateDialogResult(storeRate, cancel);
        }
    }

    private void notifyListenerDelayed(final boolean storeRate, final boolean cancel) {
        // Posting 50 ms later lets the dismissal run before the listener sees the result.
        UiHandler.getInstance().postDelayed(() -> notifyListener(storeRate, cancel), 50);
    }

    private void setupViews(boolean darkTheme) {
        // Also rerun on orientation change, so the content view, star row and listeners are
        // rebuilt and any star selection is lost.
        int layoutId = landscape ? AppwallLayouts.LANDSCAPE : AppwallLayouts.PORTRAIT;
        setContentView(layoutId);
        this.resultImage = findViewById(AppwallIds.RESULT_IMAGE);
        this.starsView = new RateStarsView(findViewById(AppwallIds.STARS_CONTAINER));
        starsView.setListener(this);
        this.submitButton = findViewById(AppwallIds.SUBMIT);
        // Stays disabled until onStarSelected enables it.
        submitButton.setEnabled(false);
        View cancelButton = findViewById(AppwallIds.CANCEL);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ConfigurationLinearLayout layout = findViewById(AppwallIds.LAYOUT);
        layout.setOnConfigurationChangeListener(this);
        // Syncs with the activity's configuration; since landscape was just set from it, this
        // normally changes nothing, and when it does rebuild, landscape is updated before
        // setupViews is called again, so the recursion stops.
        this.onConfigurationChanged(activity.getResources().getConfiguration());
        if (gift != null) {
            ViewStub giftStub = findViewById(AppwallIds.GIFT_STUB);
            // A stub loses its parent once inflated, so this check keeps it from being inflated
            // twice.
            if (giftStub != null && giftStub.getParent() != null) {
                View giftView = giftStub.inflate();
                if (giftView != null) {
                    bindGift(gift, giftView);
                }
            }
        }
        // Styling runs last so the inflated gift view is themed too.
        styleViews(layout, darkTheme);
    }

    private void styleWindow(Window window) {
        // The final setBackgroundDrawableResource replaces this transparent drawable; the
        // attributes pin the window to the bottom at full width and wrap height, with 60% dim and
        // no window animations.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0f;
        lp.dimAmount = 0.6f;
        lp.windowAnimations = 0;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(darkTheme ? AppwallStrings.DIALOG_BG_DARK : AppwallStrings.DIALOG_BG_LIGHT);
    }

    public static void showRateDialog(Activity activity, RateDialogListener listener, boolean isDarkTheme, boolean forceRate, boolean hasGift, boolean storeRate) {
        // Nothing is shown for a null or finishing activity; otherwise the new dialog becomes
        // current before show.
        if (activity != null && !activity.isFinishing()) {
            current = new RateDialog(activity, listener, isDarkTheme, hasGift, storeRate);
            current.show();
        }
    }

    @Override
    public void onStarSelected(int starIndex) {
        if (LogUtils.debugEnabled) {
            Log.i("RateDialog", "onRate index:" + starIndex);
        }
        // Example: starIndex 2 shows STAR_ICON_3; a negative index falls back to the last icon.
        int resultIcon = starIndex >= 0 ? starIcons[starIndex % starIcons.length] : starIcons[starIcons.length - 1];
        resultImage.setImageResource(resultIcon);
        resultImage.startAnimation(getBounceAnimation());
        submitButton.setEnabled(true);

        Context context = getContext();
        // Indexes 3 and 4 mean four or five stars: the rating counts as done, the store prompt is
        // turned off, and the dialog closes at once with result (true, false), without waiting for
        // submit.
        if (starIndex >= 3) {
            RatePrefs.setRated(true);
            AdConfig.markRated();
            AdConfig.setRateStoreEnabled(false);
            AppwallTracker.getInstance().reportRate(context);
            dismissCurrent();
            notifyListenerDelayed(true, false);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        boolean newLand = ScreenUtils.isLandscape(config);
        if (LogUtils.debugEnabled) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + newLand);
        }
        // Rebuild only on a real orientation change; landscape is updated first so setupViews
        // inflates the matching layout.
        if (landscape != newLand) {
            this.landscape = newLand;
            this.setupViews(darkTheme);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: result (false, true) and no rate bookkeeping.
        dismissCurrent();
        notifyListenerDelayed(false, true);
    }

    @Override
    public void onClick(View v) {
        if (AppwallIds.CANCEL == v.getId()) {
            // Any selection reaching here is under four stars, since four or five close the dialog
            // in onStarSelected; the thanks and rate attempt are recorded only if a star was
            // chosen.
            int selectedIndex = starsView.getSelectedIndex();
            if (selectedIndex >= 0) {
                ToastUtils.showToast(getContext(), AppwallMessages.THANKS);
                RatePrefs.setRated(false);
                AdConfig.recordRateAttempt();
                AdConfig.setRateStoreEnabled(!storeRate);
            }
            dismissCurrent();
            notifyListenerDelayed(false, true);
        } else if (AppwallIds.SUBMIT == v.getId()) {
            // Only fewer than four stars are left to submit, so the user is thanked and not sent to
            // the store.
            ToastUtils.showToast(getContext(), AppwallMessages.THANKS);
            RatePrefs.setRated(false);
            AdConfig.recordRateAttempt();
            AdConfig.setRateStoreEnabled(!storeRate);
            dismissCurrent();
            // Unlike cancel, submit reports cancel as false.
            notifyListenerDelayed(false, false);
        } else {
            // Any other click comes from the gift view set up in bindGift; the dialog stays open
            // after the gift is opened.
            Object tagContent = v.getTag(AppwallIds.GIFT_IMAGE);
            if (tagContent instanceof GiftEntity) {
                GiftEntity giftEntity = (GiftEntity) tagContent;
                GiftManager.getInstance().openGift(giftEntity);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears current for every dismissal, whichever path caused it.
        AdConfig.onRateDialogDismissed();
        current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.onRateDialogShown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Same orientation check as onConfigurationChanged, run each time the dialog regains
        // focus, using the activity's screen state.
        if (hasFocus && this.activity != null) {
            boolean newLand = ScreenUtils.isLandscape(this.activity);
            if (LogUtils.debugEnabled) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + newLand);
            }
            if (landscape != newLand) {
                this.landscape = newLand;
                this.setupViews(darkTheme);
            }
        }
    }

    @Override
    public void show() {
        // The window is styled after super.show, so the attributes apply to the window now
        // showing.
        super.show();
        if (this.getWindow() != null) {
            this.styleWindow(this.getWindow());
        }
    }

    public interface RateDialogListener {
        /**
         * storeRate is true only for a four- or five-star choice; cancel is true for the cancel
         * button and back.
         */
        void onRateDialogResult(boolean storeRate, boolean cancel);
    }
}
